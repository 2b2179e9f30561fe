/*
 * Tests the media scan service and the package and shutdown receivers under Robolectric. Scan
 * tests start the service with file paths and let its background work run for about a second while
 * draining the main looper. They then count the scan-finished broadcasts and read the paths the
 * registered media provider saw. Receiver tests hand intents straight to the manifest's receivers,
 * then check the service start count and the companion install flag kept in the app's preferences.
 */
package com.lenovo.safebox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.safebox.data.PreferenceFile;
import com.lenovo.safebox.service.MediaScanService;
import com.lenovo.safebox.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Arrays;

import standin.MediaProvider;

/** MediaScanService and the package and shutdown receivers. */
@RunWith(RobolectricTestRunner.class)
public class MediaScanAndReceiversTest {
    private Application app;
    /**
     * Registered under the "media" authority in each setUp. Its scanned list holds each path once,
     * in first-scan order, so the whole-disk test can compare it with the created files.
     */
    private MediaProvider mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mediaStore = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The cached preferences handle may be an earlier test's.
        PreferenceFile.getServiceStartOccur(app, true);
    }

    /**
     * Creates empty files with the given names in the app's external files directory and returns
     * their canonical paths in the order given; a file that already exists is kept. The canonical
     * form matters because the whole-disk test compares these strings exactly with what the
     * provider recorded.
     */
    private String[] files(String... names) throws Exception {
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = new File(app.getExternalFilesDir(null), names[i]);
            file.createNewFile();
            paths[i] = file.getCanonicalPath();
        }
        return paths;
    }

    /**
     * Starts the service with the intent and returns how many scan-finished broadcasts the app has
     * sent. The scan runs off the main thread, so this sleeps 50 ms and idles the main looper
     * twenty times, roughly one second in all. Work slower than that is not counted.
     */
    private int finishBroadcasts(Intent start) throws Exception {
        Robolectric.buildService(MediaScanService.class, start).create().startCommand(0, 1);
        int count = 0;
        for (int wait = 0; wait < 20; wait++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Counts every matching broadcast sent so far in the test, not only those sent after this
        // start.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Const.MEDIA_SCAN_FINISH.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void wholeDiskScanBroadcastsOnceAllItsFilesComplete() throws Exception {
        String[] paths = files("a.jpg", "b.mp4");
        // No scan type is given, so the service takes its default whole-disk path. Both files are
        // scanned in order and exactly one finish broadcast is sent, not one per file.
        Intent start = new Intent(app, MediaScanService.class).putExtra(Const.PATH_NAME, paths);
        assertEquals(1, finishBroadcasts(start));
        assertEquals(Arrays.asList(paths), mediaStore.scanned);
    }

    @Test
    public void pathScanBroadcastsNothing() throws Exception {
        // With the absolute-path scan type, the same kind of start must send no finish broadcast.
        Intent start = new Intent(app, MediaScanService.class)
                .putExtra(Const.PATH_NAME, files("a.jpg"))
                .putExtra(Const.SCAN_TYPE, Const.ABSOLUTE_PATH_SCAN);
        assertEquals(0, finishBroadcasts(start));
    }

    @Test
    public void intentWithoutPathsScansNothing() throws Exception {
        // Without the path extra the service must neither scan nor broadcast.
        assertEquals(0, finishBroadcasts(new Intent(app, MediaScanService.class)));
        assertTrue(mediaStore.scanned.isEmpty());
    }

    @Test
    public void serviceCreationsCountUntilShutdownResetsThem() {
        // Each creation raises the stored count by one, so two creations give 2; the shutdown
        // broadcast puts it back to 0.
        Robolectric.buildService(MediaScanService.class).create();
        Robolectric.buildService(MediaScanService.class).create();
        assertEquals(2, PreferenceFile.getServiceStartOccur(app, false));
        deliver(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(0, PreferenceFile.getServiceStartOccur(app, false));

        // A creation followed by destroy leaves the count at 0, so destroy takes back the
        // creation's increment.
        Robolectric.buildService(MediaScanService.class).create().destroy();
        assertEquals(0, PreferenceFile.getServiceStartOccur(app, false));
    }

    @Test
    public void serviceStartCountFollowsItsRule() {
        // Positive arguments add: 3 then 2 give 5. Negative ones do not simply subtract: from 5,
        // -1 leaves 1 rather than 4, and from 1, -2 leaves 0 rather than -1.
        PreferenceFile.setServiceStartOccur(app, 3, false);
        PreferenceFile.setServiceStartOccur(app, 2, false);
        assertEquals(5, PreferenceFile.getServiceStartOccur(app, false));
        PreferenceFile.setServiceStartOccur(app, -1, false);
        assertEquals(1, PreferenceFile.getServiceStartOccur(app, false));
        PreferenceFile.setServiceStartOccur(app, -2, false);
        assertEquals(0, PreferenceFile.getServiceStartOccur(app, false));
    }

    /**
     * Hands the intent to the manifest's receivers for its action as Android does. Robolectric
     * registers them by action alone, so its own delivery would miss an intent with a package uri.
     */
    private void deliver(Intent intent) {
        // Matches on action only, so a receiver's data filters, such as a package scheme, play no
        // part here.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(intent.getAction())) {
                receiver.broadcastReceiver.onReceive(app, intent);
            }
        }
        // Runs whatever the receivers posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a package broadcast whose data uri names pkg, plus the replacing extra that receivers
     * read to tell an update from a first install or a full removal.
     */
    private Intent packageIntent(String action, String pkg, boolean replacing) {
        return new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
    }

    @Test
    public void freshInstallOfTheCompanionSetsTheFlagAndEveryChangeIsPassedOn() {
        // A replacing add of the companion package is an update, so the new-install flag stays
        // false. The change is still passed on as the local package broadcast.
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.lenovo.safecenter", true));
        assertFalse(PreferenceFile.getIsNewInstallSafeCenter(app, false));
        assertEquals(Const.LOCAL_PACKAGE_REMOVE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A non-replacing add is a fresh install and sets the flag.
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.lenovo.safecenter", false));
        assertTrue(PreferenceFile.getIsNewInstallSafeCenter(app, false));
    }

    @Test
    public void updateOfThisAppResetsTheCountAndAnUninstallDoesNot() {
        PreferenceFile.setServiceStartOccur(app, 3, false);
        // A plain removal of this app's own package keeps the count at 3 but is still passed on. A
        // replacing removal, as during an update, resets the count to 0.
        deliver(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.lenovo.safebox", false));
        assertEquals(3, PreferenceFile.getServiceStartOccur(app, false));
        assertEquals(Const.LOCAL_PACKAGE_REMOVE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        deliver(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.lenovo.safebox", true));
        assertEquals(0, PreferenceFile.getServiceStartOccur(app, false));
    }
}
