/*
 * Runs the offline map library end to end against a fresh temporary folder: it finds Ningbo
 * (330200) in the province list as not present, downloads it, and then finds it present with its
 * full size. Progress arrives through a CTBOfflineListener, and a latch ends the wait once
 * downloaded equals total.
 */
package com.norveren.android.maps.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norveren.android.manager.CTBSDKManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline maps: the city list, a city's download progress to its end, and the city then present. */
@RunWith(RobolectricTestRunner.class)
public class CTBOfflineMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A fresh offline folder: the library's state lasts as long as the test JVM.
        String dir = folder.newFolder("mapnew").getPath() + "/";
        new CTBSDKManager(RuntimeEnvironment.getApplication())
                .CreateSDKManager("", "", "", "", "", dir, dir, false, null, false);
    }

    /**
     * Depth-first search through provinces and their childCities; returns the first item with the
     * code, or null when none has it.
     */
    private static CityItem find(CityItem[] items, int code) {
        for (CityItem item : items) {
            if (item.cityCode == code) return item;
            if (item.childCities != null) {
                CityItem child = find(item.childCities, code);
                if (child != null) return child;
            }
        }
        return null;
    }

    @Test
    public void cityIsListedDownloadedAndThenPresent() throws Exception {
        // A thread-safe list and a latch are used because progress may be reported from another
        // thread.
        final List<int[]> progress = new CopyOnWriteArrayList<int[]>();
        final CountDownLatch done = new CountDownLatch(1);
        CTBOfflineMap offline = new CTBOfflineMap(new CTBOfflineListener() {
            @Override
            public void onProgressUpdate(int code, int downloaded, int total, int theme) {
                progress.add(new int[] {code, downloaded, total});
                // The latch opens on the first report whose downloaded count equals the total.
                if (downloaded == total) done.countDown();
            }

            @Override public void onCheckDataUpdate(boolean found) {}
            @Override public void onUpdateSuccess() {}
        });

        CityItem[] provinces = offline.getProvinceList();
        assertNotNull(find(provinces, 0)); // the nationwide package
        CityItem ningbo = find(provinces, 330200);
        assertEquals("宁波市", ningbo.cityName);
        assertEquals(0, ningbo.isExist);

        offline.startDownLoadCity(330200);
        // Fails if the download has not completed within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(progress.size() > 1);
        for (int[] p : progress) assertEquals(330200, p[0]);
        // The first report is partial, so progress was reported before the end and not only at it.
        assertTrue(progress.get(0)[1] < progress.get(0)[2]);

        ningbo = find(offline.getProvinceList(), 330200);
        assertEquals(1, ningbo.isExist);
        // Once present, the city's downloaded size equals its full size.
        assertEquals(ningbo.size, ningbo.downloadedSize);
    }
}
