/*
 * Runs the clear-cache screen, reached from the main menu, against real SDK downloads and the
 * app's cache directory. One test fills the downloads row with one finished and one stopped
 * download and clears it; the other writes a 1.5 MB file and clears the picture cache.
 * openClearCache and rowValue use the field main, so they must run after Hosting.start() has set
 * it.
 */
package com.ixnenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.common.util.AppDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheFragmentTest {

    private CDMainActivity main;

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Opens the menu from the main screen and its clear-cache entry. */
    private void openClearCache() throws Exception {
        main.findViewById(R.id.main_menu).performClick();
        Hosting.settle();
        // Checks that the menu is showing before tapping its entry, so a failure points at the
        // menu rather than at the row.
        assertTrue(Hosting.texts(main).contains("菜单"));
        main.findViewById(R.id.menu_clear_cache).performClick();
        Hosting.settle();
    }

    private TextView rowValue(int row) {
        // Each row has its own clear_content_view, so the lookup is scoped to the row to pick the
        // right one.
        return (TextView) main.findViewById(row).findViewById(R.id.clear_content_view);
    }

    @Test
    public void theDownloadsRowCountsFinishedAndUnfinishedDownloadsAndDeletesThemAll() throws Exception {
        main = Hosting.start().get();
        final IxnenexHifi hifi = IxnenexHifi.getInstance();
        hifi.startDownload("m0101");
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the first download to finish, so that the second can be stopped while
                // it is still unfinished.
                return hifi.getDownloadCompletedMusics().size() == 1;
            }
        });
        hifi.startDownload("m0102");
        // Stopping right after starting leaves m0102 among the unfinished downloads, as the next
        // line checks.
        hifi.stopDownload("m0102");
        assertEquals(1, hifi.getUnDownloadCompletedMusics().size());

        openClearCache();
        final TextView downloads = rowValue(R.id.down_clear);
        // 1 finished + 1 unfinished = 2, shown as the count followed by 首.
        assertEquals("2首", downloads.getText().toString());

        main.findViewById(R.id.down_clear).performClick();
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloads.getText().toString().equals("0首");
            }
        });
        assertTrue(hifi.getDownloadCompletedMusics().isEmpty());
        assertTrue(hifi.getUnDownloadCompletedMusics().isEmpty());
    }

    @Test
    public void thePictureRowShowsTheCacheSizeAndTappingItClearsTheCache() throws Exception {
        main = Hosting.start().get();
        File cached = new File(AppDirectories.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(cached);
        // 1536 × 1024 bytes is 1.5 × 1024 KiB, so the row shows 1.5M.
        out.write(new byte[1536 * 1024]);
        out.close();

        openClearCache();
        final TextView pictures = rowValue(R.id.pic_clear);
        assertEquals("1.5M", pictures.getText().toString());

        main.findViewById(R.id.pic_clear).performClick();
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pictures.getText().toString().equals("1.5M");
            }
        });
        assertFalse(cached.exists());
        // After clearing, the size only has to start with 0., which allows a small remainder in
        // the cache directory.
        assertTrue(pictures.getText().toString(), pictures.getText().toString().startsWith("0."));
    }
}
