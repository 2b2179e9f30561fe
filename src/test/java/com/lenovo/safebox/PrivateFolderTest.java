/*
 * Tests the private folder's main screen and its add screens under Robolectric, using two picture
 * files and one video created under external storage before each test. Main-screen tests click a
 * page's add button, pick an item from its dialog and check which screen was started next.
 * Add-screen tests build the screen directly, check a file in its list and import it. They then
 * check that the file moved into the app's private directory, that a media scan started for its
 * old path and which analytics lines were recorded. Tab colouring and pause and resume reporting
 * are covered as well.
 */
package com.lenovo.safebox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.safebox.service.MediaScanService;
import com.lenovo.safebox.service.MonitorAppService;
import com.lenovo.safebox.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenderen.widgets.CustomTabPage;

/** The main screen, its add dialogs and the add screens of the private folder. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    private Application app;
    /**
     * External storage folders filled in setUp: Pictures holds a.jpg and b.png, and Movies holds
     * c.mp4. Tests look in them for files that should have moved away.
     */
    private File pictures;
    private File movies;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tracker is one static instance for the whole run, so lines reported by earlier tests
        // are dropped first.
        AnalyticsTracker.getInstance().reported.clear();
        pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        pictures.mkdirs();
        movies.mkdirs();
        new File(pictures, "a.jpg").createNewFile();
        new File(pictures, "b.png").createNewFile();
        new File(movies, "c.mp4").createNewFile();
    }

    /**
     * Builds, starts and resumes the main activity, then drains the main looper so posted work has
     * run before tests look at views or started intents.
     */
    private MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The add dialog of the page whose button reads the text. */
    private ShadowAlertDialog addDialog(MainActivity main, int addText) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Every page of the pager is searched, and each page whose add button text matches is
        // clicked. The latest shown dialog is returned, so if no text matches it is whatever
        // dialog appeared last.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button add = (Button) pager.getChildAt(i).findViewById(R.id.btn_AddMedia);
            if (add.getText().toString().equals(main.getString(addText))) {
                add.performClick();
            }
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Intent nextScreen() {
        // Each call takes the next started activity off Robolectric's queue, so consecutive calls
        // see consecutive starts and get null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the file name of each adapter item in order. Scan grids hold MediaInfo items and the
     * manual list holds FileInfo items; any other type fails the cast.
     */
    private static List<String> listed(AdapterView<?> list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(new File(item instanceof MediaInfo ? ((MediaInfo) item).getFilePath()
                    : ((FileInfo) item).getFilePath()).getName());
        }
        return names;
    }

    private static void tap(AdapterView<?> list, int position) {
        // Clicks the item as a tap would, with the child view at that index. This matches the
        // adapter position only while the list's first row is on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static List<String> names(String... names) {
        return java.util.Arrays.asList(names);
    }

    @Test
    public void pictureDialogOpensTheScanOrTheManualPickInImageMode() {
        MainActivity main = mainScreen();
        // Creating the main screen starts the monitor service, the first service in the queue.
        assertEquals(MonitorAppService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Item 0 of the picture dialog opens the automatic scan and records its analytics event.
        addDialog(main, R.string.addImage).clickOnItem(0);
        assertEquals(AddAutoImageActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE PbAutoScanPic"));

        // Item 1 opens the manual pick. The extra defaults to false here, so true proves the
        // dialog set image mode.
        addDialog(main, R.string.addImage).clickOnItem(1);
        Intent manual = nextScreen();
        assertEquals(AddManualMediaActivity.class.getName(), manual.getComponent().getClassName());
        assertTrue(manual.getBooleanExtra("image", false));
    }

    @Test
    public void videoDialogOpensTheScanOrTheManualPickInVideoModeAndItsThirdItemNothing() {
        MainActivity main = mainScreen();
        addDialog(main, R.string.addVideo).clickOnItem(0);
        assertEquals(AddAutoVideoActivity.class.getName(), nextScreen().getComponent().getClassName());
        addDialog(main, R.string.addVideo).clickOnItem(1);
        Intent manual = nextScreen();
        assertEquals(AddManualMediaActivity.class.getName(), manual.getComponent().getClassName());
        // The default here is true, so false proves the video dialog sets the extra itself.
        assertFalse(manual.getBooleanExtra("image", true));
        // The third item starts no screen at all.
        addDialog(main, R.string.addVideo).clickOnItem(2);
        assertNull(nextScreen());
    }

    @Test
    public void scanListsThePicturesAndAddsTheCheckedOnesThenOffersToContinue() {
        AddAutoImageActivity scan = Robolectric.buildActivity(AddAutoImageActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) scan.findViewById(R.id.gridview);
        // Only the picture files are listed; c.mp4 in Movies is left out.
        assertEquals(names("a.jpg", "b.png"), listed(grid));
        // Checks a.jpg, the first item, then imports it.
        tap(grid, 0);
        scan.findViewById(R.id.btn_import).performClick();

        // Importing moves the file: it leaves Pictures and appears in the app's private directory,
        // while the unchecked b.png stays.
        assertFalse(new File(pictures, "a.jpg").exists());
        assertTrue(new File(app.getDir("private", 0), "a.jpg").exists());
        assertTrue(new File(pictures, "b.png").exists());
        Intent mediaScan = shadowOf(app).getNextStartedService();
        assertEquals(MediaScanService.class.getName(), mediaScan.getComponent().getClassName());
        // The scan service gets the moved file's old path with the absolute-path type, the kind
        // that sends no finish broadcast.
        assertEquals(new File(pictures, "a.jpg").getPath(), mediaScan.getStringArrayExtra(Const.PATH_NAME)[0]);
        assertEquals(Const.ABSOLUTE_PATH_SCAN, mediaScan.getIntExtra(Const.SCAN_TYPE, 0));
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE SbAddPic"));

        // After the import a dialog offers to add more; its positive button finishes this screen
        // and starts a fresh scan.
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        Intent again = nextScreen();
        assertEquals(AddAutoImageActivity.class.getName(), again.getComponent().getClassName());
        // A new scan built from that intent lists only b.png, since a.jpg has left Pictures.
        AddAutoImageActivity next = Robolectric.buildActivity(AddAutoImageActivity.class, again).setup().get();
        assertEquals(names("b.png"), listed((AdapterView<?>) next.findViewById(R.id.gridview)));
    }

    @Test
    public void checkHolderKeepsTheStateItIsGiven() {
        MediaInfo picture = new MediaInfo("/a.jpg", null);
        FileInfo file = new FileInfo("/a.jpg", "image/jpeg");
        picture.setCheckHolder(true);
        file.setCheckHolder(true);
        assertTrue(picture.getCheckHolder() && file.getCheckHolder());
    }

    @Test
    public void addingWithNothingCheckedMovesNothingAndSaysSo() {
        // With nothing checked, the import click must leave a.jpg in place, show the select prompt
        // toast and start no service.
        AddAutoImageActivity scan = Robolectric.buildActivity(AddAutoImageActivity.class).setup().get();
        scan.findViewById(R.id.btn_import).performClick();
        assertTrue(new File(pictures, "a.jpg").exists());
        assertEquals(app.getString(R.string.select_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void videoScanListsOnlyVideos() {
        // Only c.mp4 is listed; the picture files are skipped.
        AddAutoVideoActivity scan = Robolectric.buildActivity(AddAutoVideoActivity.class).setup().get();
        assertEquals(names("c.mp4"), listed((AdapterView<?>) scan.findViewById(R.id.gridview)));
    }

    @Test
    public void manualPickInVideoModeOpensAFolderAndAddsItsVideo() {
        AddManualMediaActivity pick = Robolectric.buildActivity(AddManualMediaActivity.class,
                new Intent(app, AddManualMediaActivity.class).putExtra("image", false)).setup().get();
        shadowOf(getMainLooper()).idle();
        // The first listing contains a Movies entry, and its position is found by name rather than
        // assumed.
        AdapterView<?> list = (AdapterView<?>) pick.findViewById(R.id.lv_temp);
        tap(list, listed(list).indexOf("Movies"));
        shadowOf(getMainLooper()).idle();
        // Opening the folder shows its path in the path label and lists only its one video.
        assertEquals(movies.getPath(), ((TextView) pick.findViewById(R.id.tv_Path)).getText().toString());
        assertEquals(names("c.mp4"), listed(list));

        // Checks c.mp4 and imports it, which moves it into the private directory.
        tap(list, 0);
        pick.findViewById(R.id.btn_import).performClick();
        assertTrue(new File(app.getDir("private", 0), "c.mp4").exists());
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE SbAddVideo"));
        // Accepting the offer to add more starts another manual pick that keeps video mode.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent again = nextScreen();
        assertEquals(AddManualMediaActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("image", true));
    }

    @Test
    public void tabsTurnThePagerAndThePagerColoursTheTabs() {
        MainActivity main = mainScreen();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The tab row is the first child of the custom tab page. Tab 0 is pictures and tab 1 is
        // videos, and the pictures tab starts selected.
        ViewGroup tabs = (ViewGroup) ((CustomTabPage) main.findViewById(R.id.notification_tab_radiogroup)).getChildAt(0);
        TextView picturesTab = (TextView) tabs.getChildAt(0);
        TextView videosTab = (TextView) tabs.getChildAt(1);
        int selected = app.getResources().getColor(R.color.tab_text_selected);
        assertEquals(selected, picturesTab.getCurrentTextColor());

        // Clicking a tab turns the pager, and the page change recolours both tabs.
        videosTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, videosTab.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.tab_text_unselected), picturesTab.getCurrentTextColor());

        // Turning the pager directly recolours the tabs back the other way.
        pager.setCurrentItem(0);
        assertEquals(selected, picturesTab.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.tab_text_unselected), videosTab.getCurrentTextColor());
    }

    @Test
    public void screensReportPauseAndResumeWhileReportingIsOn() {
        // setup resumes the screen, which reports a resume line, and pause reports a pause line;
        // both lines carry the activity class name.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        List<String> reported = AnalyticsTracker.getInstance().reported;
        assertTrue(reported.contains("resume " + MainActivity.class.getName()));
        assertTrue(reported.contains("pause " + MainActivity.class.getName()));

        // Called with true, this stops reporting, so the resume that follows records nothing.
        com.lenovo.safebox.utils.ZenderenAnalyticsTracker.enableOrDisableTrack(true);
        reported.clear();
        main.resume();
        assertTrue(reported.isEmpty());
        // Turns reporting back on, so later tests in the same run, which share the tracker, still
        // see their lines.
        com.lenovo.safebox.utils.ZenderenAnalyticsTracker.enableTrack();
    }
}
