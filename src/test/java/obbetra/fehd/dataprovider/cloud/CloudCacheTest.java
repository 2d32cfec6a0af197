package obbetra.fehd.dataprovider.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Yandex Disk listing cache, read by a page's load while a folder job writes it. */
@RunWith(RobolectricTestRunner.class)
public class CloudCacheTest {

	@Test
	public void twoThreadsUseOneCacheAtOnce() throws Exception {
		CloudCache cache = new CloudCache(RuntimeEnvironment.getApplication());
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 2; t++) {
			String path = "/" + t;
			threads.add(new Thread(() -> {
				try {
					cache.putCachedData("ann", path, "");
					for (int i = 0; i < 100; i++) {
						cache.updateCachedData("ann", path, "v" + i);
						cache.getCachedData("ann", path);
					}
				} catch (Throwable e) {
					failures.add(e);
				}
			}));
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertTrue(String.valueOf(failures), failures.isEmpty());
		assertEquals("v99", cache.getCachedData("ann", "/1"));
	}
}
