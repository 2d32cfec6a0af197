package com.valvolio.fejmdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.dataprovider.dns.DnsFileItem;
import obbetra.fehd.servlet.getpermission;
import obbetra.fehd.webserver.WebShareTest;

/**
 * A DNS device page's category (job 64): JmdnsManager.listFiles posts to another device's explorer
 * servlet. The other device is this app's own web server pipeline on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsDeviceListingTest {

    private ServerSocket server;

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** The web server's request pipeline behind a loopback socket; returns "host:port". */
    private String peer() throws Exception {
        server = WebShareTest.serve("/");
        return "127.0.0.1:" + server.getLocalPort();
    }

    @Test
    public void aGrantedDeviceListsThePeersAppsAndAnUngrantedOneGetsNothing() throws Exception {
        AppScreen.start();
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.notes";
        app.versionName = "2.1";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.sourceDir = "/nonexistent/notes.apk";
        Shadows.shadowOf(FeApp.getInstance().getPackageManager()).installPackage(app);
        String event = peer();

        JmdnsManager.dnsSession = "session-not-granted";
        assertNull(JmdnsManager.listFiles(event, 7));

        JmdnsManager.dnsSession = "session-granted";
        getpermission.getList().add("session-granted");
        List<DnsFileItem> items = JmdnsManager.listFiles(event, 7);
        DnsFileItem notes = null;
        for (DnsFileItem item : items) {
            if (app.packageName.equals(item.getPath())) {
                notes = item;
            }
        }
        assertEquals("2.1", notes.getVersion());
    }
}
