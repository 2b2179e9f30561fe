/*
 * Robolectric tests of the app lock, run against the shadowed package manager, activity manager,
 * window manager and main looper. Each test starts with a package listed in app_lock of from.db,
 * sets a PIN through a provider, fakes the front task and starts MonitorAppService. It then
 * alternates real sleeps, for the service's timer, with idling the main looper, and checks whether
 * an AppLockWindowView is attached to the window manager. Helpers type digits by clicking key
 * views, switch the relock mode in system settings, and read the lockscreen broadcasts and
 * analytics events sent. The screen-off in teardown must run after each test so the timer stops.
 */
package com.lenovo.safebox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.safebox.service.MonitorAppService;
import com.lenovo.safebox.ui.PwdLayout;
import com.lenovo.safebox.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PasswordProvider;

/** The app lock: MonitorAppService watching the front app, and the lock window over it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Installed with the label Mail, which is why the window title reads "Mail is locked".
     */
    static final String MAIL = "com.example.mail";
    /**
     * The index is the digit: type maps '7' to KEYS[7].
     */
    private static final int[] KEYS = { R.id.num0, R.id.num01, R.id.num02, R.id.num03, R.id.num04,
            R.id.num05, R.id.num06, R.id.num07, R.id.num08, R.id.num09 };
    private Application app;
    /**
     * The service from the latest watch call; timeoutTask and the wake-lock test reach into it.
     */
    private MonitorAppService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tracker is one shared instance, so its reported list is cleared to keep earlier
        // tests' events out of the contains checks.
        AnalyticsTracker.getInstance().reported.clear();
        // Every test starts with Mail installed and locked.
        lockApp(app, MAIL, "Mail");
    }

    @After
    public void stopWatch() {
        // Screen off cancels the service's watch timer, which nothing else stops.
        broadcast(Intent.ACTION_SCREEN_OFF);
    }

    private void broadcast(String action) {
        // Delivery is queued on the main looper; idling runs the receivers before the caller
        // checks anything.
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    /** Installs the package under the label and lists it in app_lock of from.db. */
    static void lockApp(Context context, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ContentValues row = new ContentValues();
        row.put("pkg", pkg);
        // The helper's onCreate creates app_lock when the database is new, so the insert succeeds
        // on a fresh test database.
        PrivateSpaceHelper helper = new PrivateSpaceHelper(context, "from.db", null, 2);
        helper.getWritableDatabase().insert("app_lock", null, row);
        helper.close();
    }

    /** Registers the companion app's provider under the authority, holding the PIN if one is given. */
    static void passwordProvider(Context context, String authority, String pin) {
        Robolectric.setupContentProvider(PasswordProvider.class, authority);
        // With no PIN the provider is registered but empty, which is the case
        // noPasswordSetLocksNothing checks.
        if (pin != null) {
            ContentValues values = new ContentValues();
            values.put("password", pin);
            context.getContentResolver().insert(Uri.parse("content://" + authority), values);
        }
    }

    static void front(Context context, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The fake task list holds just this one task, so pkg is what the activity manager reports
        // in front.
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    static AppLockWindowView window(Context context) {
        // The shadow window manager lists every view attached through it; a null return means no
        // lock window is up.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof AppLockWindowView) {
                return (AppLockWindowView) view;
            }
        }
        return null;
    }

    /** Lets the watch's timer run for the time, then the main thread's work that it posted. */
    private AppLockWindowView watchFor(long millis) throws InterruptedException {
        // A real sleep, because the watch's timer does not follow the looper's fake clock.
        Thread.sleep(millis);
        // Then 400 ms of fake main-looper time runs what the timer posted, such as adding or
        // removing the window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        return window(app);
    }

    /** Waits up to five seconds for the lock window to be shown, or to be gone. */
    private AppLockWindowView await(boolean shown) throws InterruptedException {
        AppLockWindowView window = watchFor(200);
        // At most 26 checks 200 ms apart, about 5.2 seconds of sleep. The loop stops as soon as
        // the window's presence matches shown, and the last result is returned either way.
        for (int i = 0; i < 25 && (window != null) != shown; i++) {
            window = watchFor(200);
        }
        return window;
    }

    /** PIN 123456 set under the authority, the package in front and the watch started. */
    private ServiceController<MonitorAppService> watch(String authority, String pkg) {
        passwordProvider(app, authority, "123456");
        front(app, pkg);
        ServiceController<MonitorAppService> watch =
                Robolectric.buildService(MonitorAppService.class).create().startCommand(0, 1);
        service = watch.get();
        return watch;
    }

    static void type(AppLockWindowView window, String digits) {
        for (char digit : digits.toCharArray()) {
            window.findViewById(KEYS[digit - '0']).performClick();
        }
        // 500 ms of fake time lets the check after a sixth digit finish before the caller looks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void setMode(int mode) {
        // Writes the relock mode into system settings; tests that skip this run under mode 1.
        Settings.System.putInt(app.getContentResolver(), "app_lock_mode", mode);
    }

    /** Mail in front, PIN 123456 set and the watch started: the lock window over Mail. */
    private AppLockWindowView lockMail() throws InterruptedException {
        return lockMail(Const.PASSWORD_URI.getAuthority());
    }

    private AppLockWindowView lockMail(String authority) throws InterruptedException {
        watch(authority, MAIL);
        return await(true);
    }

    private static void unlock(AppLockWindowView window) {
        assertNotNull(window);
        type(window, "123456");
        // The window's own context is used because this static helper has no app field.
        assertNull(window(window.getContext()));
    }

    @Test
    public void lockedAppInFrontGetsTheLockWindowAndTheRightPinOpensIt() throws Exception {
        AppLockWindowView window = lockMail();
        assertNotNull(window);
        assertEquals("Mail is locked", ((TextView) window.findViewById(R.id.title)).getText().toString());

        type(window, "123456");
        assertNull(window(app));
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE AlZendeRenKeyOK"));
        // Mode 1 (the default): the app stays open while it is in front.
        assertNull(watchFor(600));
    }

    @Test
    public void wrongPinClearsTheDotsAndShowsTheNotice() throws Exception {
        AppLockWindowView window = lockMail();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.textview_input_again).getVisibility());
        // Five digits fill dots 0 to 4, so dot 4 is checked.
        type(window, "65432");
        assertTrue(((PwdLayout) window.findViewById(R.id.pwdlayout_4)).isChecked());
        // The sixth digit completes 654321, a wrong PIN. The input and all dots are cleared, the
        // retry notice shows and the window stays.
        type(window, "1");

        assertEquals("", ((EditText) window.findViewById(R.id.lockedscreen_pwd)).getText().toString());
        assertFalse(((PwdLayout) window.findViewById(R.id.pwdlayout_0)).isChecked());
        assertFalse(((PwdLayout) window.findViewById(R.id.pwdlayout_5)).isChecked());
        assertEquals(View.VISIBLE, window.findViewById(R.id.textview_input_again).getVisibility());
        assertEquals(window, window(app));
    }

    @Test
    public void cancelDeletesTheLastDigitAndExitGoesHome() throws Exception {
        AppLockWindowView window = lockMail();
        type(window, "12");
        window.findViewById(R.id.lockedscreen_cancel).performClick();
        // 12 minus its last digit leaves 1, so only dot 0 stays checked.
        assertEquals("1", ((EditText) window.findViewById(R.id.lockedscreen_pwd)).getText().toString());
        assertTrue(((PwdLayout) window.findViewById(R.id.pwdlayout_0)).isChecked());
        assertFalse(((PwdLayout) window.findViewById(R.id.pwdlayout_1)).isChecked());

        // Going home brings the launcher to the front; else the watch would lock again.
        front(app, "com.example.home");
        // num_clean is the exit key: it sends the home intent and takes the window down.
        window.findViewById(R.id.num_clean).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(window(app));
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE AlZendeRenKeyCancel"));
    }

    @Test
    public void anyKeyButVolumeGoesHome() throws Exception {
        AppLockWindowView window = lockMail();
        // Volume keys are passed over: nothing is started and the window stays.
        window.onKey(window, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(window, window(app));

        front(app, "com.example.home");
        // Back, like any key other than volume, goes home and removes the window.
        window.onKey(window, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(window(app));
    }

    @Test
    public void modeOneLocksAgainOnceAnotherAppWasInFront() throws Exception {
        unlock(lockMail());
        // 600 ms with another app in front lets the watch see that Mail has left.
        front(app, "com.example.other");
        assertNull(watchFor(600));
        front(app, MAIL);
        // Back in front, Mail is locked again under mode 1.
        assertNotNull(await(true));
    }

    @Test
    public void modeZeroLocksAgainOnlyAfterScreenOff() throws Exception {
        setMode(Const.APP_LOCK_MODE_SCREEN_OFF);
        unlock(lockMail());
        front(app, "com.example.other");
        // Leaving Mail for 600 ms is not enough to relock under mode 0.
        watchFor(600);
        front(app, MAIL);
        assertNull(watchFor(600));

        broadcast(Intent.ACTION_SCREEN_OFF);
        // Only a screen off-and-on cycle relocks Mail.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNotNull(await(true));
    }

    @Test
    public void modeTwoLocksAgainFiveMinutesAfterScreenOff() throws Exception {
        setMode(Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES);
        unlock(lockMail());
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        // A short screen-off does not relock under mode 2.
        assertNull(watchFor(900));

        broadcast(Intent.ACTION_SCREEN_OFF);
        // Five minutes with the screen off.
        timeoutTask().run();
        // With the timeout run, turning the screen on relocks Mail.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNotNull(await(true));
    }

    @Test
    public void aSeventhDigitTypedBeforeTheCheckIsIgnored() throws Exception {
        // The sixth digit already opens the lock, so after the seventh the window is still gone.
        type(lockMail(), "1234567");
        assertNull(window(app));
    }

    @Test
    public void onlyThisAppsLockWindowCanReportAnAppUnlocked() throws Exception {
        // The watch starts with another app in front, so Mail is not yet locked.
        watch(Const.PASSWORD_URI.getAuthority(), "com.example.other");
        // Another app reports Mail answered, and a report names no package: neither counts.
        app.createPackageContext(MAIL, 0).sendBroadcast(
                new Intent("com.lenovo.safebox.lockscreen").putExtra("lastPkg", MAIL));
        // Sent by this app, but with no lastPkg extra.
        app.sendBroadcast(new Intent("com.lenovo.safebox.lockscreen"));
        shadowOf(getMainLooper()).idle();
        front(app, MAIL);
        // Neither report counted, so Mail in front still gets the lock window.
        assertNotNull(await(true));
    }

    @Test
    public void aLockWindowThatFailsToOpenIsTriedAgain() throws Exception {
        final WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        final AtomicInteger adds = new AtomicInteger();
        // Wraps the real window manager so that the first addView throws and every later call goes
        // through.
        shadowOf(app).setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(
                WindowManager.class.getClassLoader(), new Class<?>[] { WindowManager.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("addView") && adds.getAndIncrement() == 0) {
                        throw new IllegalStateException("window refused");
                    }
                    return method.invoke(windows, args);
                }));
        watch(Const.PASSWORD_URI.getAuthority(), MAIL);
        // 700 ms of real time gives the watch a chance to try opening the window, which fails.
        Thread.sleep(700);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(adds.get() > 0);
        shadowOf(app).setSystemService(Context.WINDOW_SERVICE, windows);
        // With the real window manager back, the watch opens the window on a later try.
        assertNotNull(await(true));
    }

    @Test
    public void destroyedServiceStopsWatching() throws Exception {
        // Destroyed straight after starting, while another app is in front.
        watch(Const.PASSWORD_URI.getAuthority(), "com.example.other").destroy();
        // A screen-on after destroy must not restart the watch.
        broadcast(Intent.ACTION_SCREEN_ON);
        front(app, MAIL);
        assertNull(watchFor(900));
    }

    @Test
    public void destroyedServiceLetsItsWakeLockGo() throws Exception {
        setMode(Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES);
        unlock(lockMail());
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Under mode 2 the screen-off takes a wake lock, which is the latest one made.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Called directly so the wake lock is checked right after onDestroy.
        service.onDestroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void ringingCallTakesTheWindowDown() throws Exception {
        assertNotNull(lockMail());
        // A ringing phone state takes the window down at once.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(getMainLooper()).idle();
        assertNull(window(app));
    }

    @Test
    public void packageChangeRefreshesTheLaunchersThatCloseTheWindow() throws Exception {
        assertNotNull(lockMail());
        // The launcher is registered only after the window is up, so the launchers already read do
        // not include it.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        front(app, "com.example.home");
        // Home is in front but not yet known as a launcher, so the window stays.
        assertNotNull(watchFor(600));

        // The package-removed broadcast refreshes the launchers; Home is now one of them, so the
        // window closes.
        broadcast(Const.LOCAL_PACKAGE_REMOVE);
        assertNull(await(false));
    }

    @Test
    public void olderPasswordProviderIsTheFallback() throws Exception {
        // The PIN is held only under the older authority; unlocking with it shows the lock falls
        // back to that provider.
        unlock(lockMail("com.lenovo.safecenter.password"));
    }

    @Test
    public void noPasswordSetLocksNothing() throws Exception {
        passwordProvider(app, Const.PASSWORD_URI.getAuthority(), null);
        front(app, MAIL);
        // No window comes up within 900 ms when the provider holds no PIN.
        Robolectric.buildService(MonitorAppService.class).create().startCommand(0, 1);
        assertNull(watchFor(900));
    }

    @Test
    public void lockScreenActivityShowsTheWindowAndAnIncomingCallClosesIt() {
        passwordProvider(app, Const.PASSWORD_URI.getAuthority(), "123456");
        // Shown for pkg Mail, so the window title comes from its label.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class).putExtra("pkg", MAIL)).setup().get();
        shadowOf(getMainLooper()).idle();
        AppLockWindowView window = window(app);
        assertEquals("Mail is locked", ((TextView) window.findViewById(R.id.title)).getText().toString());

        // This phone-state broadcast carries no state extra, yet it still closes the window and
        // finishes the activity.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertNull(window(app));
        assertTrue(activity.isFinishing());
        assertEquals("incomingcall", lastLockscreenReport());
    }

    @Test
    public void leavingTheLockScreenActivityClosesItAsInvalid() {
        passwordProvider(app, Const.PASSWORD_URI.getAuthority(), "123456");
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(
                LockScreenActivity.class, new Intent(app, LockScreenActivity.class).putExtra("pkg", MAIL)).setup();
        shadowOf(getMainLooper()).idle();
        // userLeaving delivers the user-leave hint, as when the user presses home.
        controller.userLeaving();
        shadowOf(getMainLooper()).idle();
        assertNull(window(app));
        assertTrue(controller.get().isFinishing());
        assertEquals("invalid", lastLockscreenReport());
        assertTrue(AnalyticsTracker.getInstance().reported.contains("event CG_PRIVATE AlZendeRenKeyCancel"));
    }

    private String lastLockscreenReport() {
        // Keeps the lastPkg of the latest lockscreen broadcast; it is null when none was sent.
        String last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.lenovo.safebox.lockscreen".equals(intent.getAction())) {
                last = intent.getStringExtra("lastPkg");
            }
        }
        return last;
    }

    private Runnable timeoutTask() throws Exception {
        // Reflection reaches the private timeout task on the service that watch started, so watch
        // or lockMail must have run first.
        Field task = MonitorAppService.class.getDeclaredField("mMonitorScreenOffTimeoutTask");
        task.setAccessible(true);
        return (Runnable) task.get(service);
    }
}
