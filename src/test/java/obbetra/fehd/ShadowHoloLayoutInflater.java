package obbetra.fehd;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Android's class loaders define a package the first time it is asked for, the
 * JVM's return null for a package none of whose classes is loaded yet. HoloEverywhere's
 * registerPackage relies on Android's way; this keeps the package name as Android would.
 */
@Implements(LayoutInflater.class)
public class ShadowHoloLayoutInflater {

    @Implementation
    protected static void registerPackage(String packageName) {
        List<String> packages = ReflectionHelpers.getStaticField(LayoutInflater.class, "sPackages");
        if (!packages.contains(packageName)) {
            packages.add(packageName);
        }
    }
}
