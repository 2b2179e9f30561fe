/*
 * Runs as a started service that puts a lock window over protected apps when they come to the
 * foreground. The protected package names come from the app_lock table of a local database, and
 * they are only loaded when a password provider reports stored rows. A timer task polls the top
 * running task every 200 ms and, for a protected package, posts a message to the main-thread
 * handler that adds the lock window. The window's callback, an answer broadcast, a trip to a home
 * screen or an incoming call clears the waiting flag and removes the window. Three maps, one per
 * lock mode, record packages already unlocked, and each is reset by its mode's event: another app
 * coming to the front, screen off, or five minutes after screen off.
 */
package com.lenovo.safebox.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.lenovo.safebox.AppLockWindowViewImpl;
import com.lenovo.safebox.PrivateSpaceHelper;
import com.lenovo.safebox.interfaces.ILockScreenCallBack;
import com.lenovo.safebox.utils.Const;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Returns no binder, so it is only started; its fields are shared between the timer threads, the
 * broadcast receiver and the main-thread handler.
 */
public class MonitorAppService extends Service {
    /**
     * When true, isRightVersioncode returns true without a lookup and every poll logs the
     * foreground package.
     */
    private static boolean DEBUG = false;

    /**
     * Codes for mHandler; a show message carries the package name in obj.
     */
    private static final int MSG_SHOW_VIEW = 1;
    private static final int MSG_CLEAN_VIEW = 2;
    // Only this app's lock window may report that it was answered.
    private static final String LOCKSCREEN_PERMISSION = "com.lenovo.safebox.permission.LOCKSCREEN";
    static boolean windowShow = false;
    public static boolean isLocked = false;
    /**
     * Protected packages read by the polling thread, while onStartCommand replaces the whole list
     * on the main thread.
     */
    private CopyOnWriteArrayList<String> mMonitorApp;
    /**
     * Home-screen packages, null until the first background load in onCreate finishes.
     */
    private CopyOnWriteArrayList<String> mLauncherList;
    private Timer mMonitorAppTaskTimer;
    private MonitorAppTask mMonitorAppTask;
    private Timer mMonitorScreenOffTimeoutTimer;
    private MonitorScreenOffTimeoutTask mMonitorScreenOffTimeoutTask;
    public static boolean needPwd = true;
    PrivateSpaceHelper mHelper;
    SQLiteDatabase db;
    private WindowManager mWindowManager;
    private AppLockWindowViewImpl mAppLockViewImpl;
    private Context mContext;
    private MainReceiver mMainReceiver;
    /**
     * Built with no Looper argument during service creation, so it runs on the main thread and
     * every window add and remove happens there; its synchronized blocks lock the handler instance
     * itself.
     */
    private final Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case MSG_SHOW_VIEW:
                    synchronized (this) {
                        String pkgName = (String) msg.obj;

                        if (mWindowManager == null) {
                            mWindowManager = (WindowManager) getApplicationContext()
                                    .getSystemService(Context.WINDOW_SERVICE);
                        }
                        // A new view is built for each show, and its callback schedules the clean
                        // message.
                        mAppLockViewImpl = new AppLockWindowViewImpl(
                                getApplicationContext(), pkgName,
                                new ILockScreenCallBackImpl());
                        try {
                            mWindowManager.addView(mAppLockViewImpl.getView(),
                                    mAppLockViewImpl.getLayoutParams());
                        } catch (Exception e) {
                            Log.i("AppLockMonitor", "exception e " + e);
                            // If adding fails, the reference and the waiting flag are cleared so a
                            // later poll can ask for the window again.
                            mAppLockViewImpl = null;
                            mIsWaitResult.set(false);
                        }
                    }
                    break;
                case MSG_CLEAN_VIEW:
                    synchronized (this) {
                        // Removal errors are ignored and the reference is cleared anyway, so the
                        // next show message builds a fresh view.
                        if (mAppLockViewImpl != null) {
                            try {
                                mWindowManager.removeView(mAppLockViewImpl
                                        .getView());
                            } catch (Exception e) {

                            }
                        }
                        mAppLockViewImpl = null;
                       
                    }
                    // Clearing the flag lets the polling task resume its lock checks.
                    mIsWaitResult.set(false);
                    break;
                default:
            }
        };
    };
    /**
     * Set from the version check when the first password query returns rows.
     */
    private boolean getBroadcast = false;
    /**
     * True from startLockScreen until the window is answered or removed; while true, each poll
     * only watches for a home-screen package.
     */
    private final AtomicBoolean mIsWaitResult = new AtomicBoolean(false);
    /**
     * Set when the phone rings; the next poll sleeps three seconds, then clears it.
     */
    private volatile AtomicBoolean mIncomingCall = new AtomicBoolean(false);
    /**
     * Packages unlocked in screen-off mode, mapped to 1; a missing entry or 0 means lock, and
     * screen off clears the map.
     */
    private final ConcurrentHashMap<String, Integer> mScreenOffQuery = new ConcurrentHashMap<String, Integer>();
    /**
     * Packages unlocked in app-exit mode; cleared once a package outside the map reaches the
     * foreground.
     */
    private final ConcurrentHashMap<String, Integer> mProcessQuery = new ConcurrentHashMap<String, Integer>();
    /**
     * Packages unlocked in the five-minute mode; cleared by the timeout task, or when the mode
     * changes.
     */
    private final ConcurrentHashMap<String, Integer> mScreenOffTimeoutQuery = new ConcurrentHashMap<String, Integer>();
    private PowerManager mPowermanager = null;
    PowerManager.WakeLock mWakeLock = null;
    /**
     * Last mode seen by onStartCommand; a different reading clears all three maps.
     */
    private int mSaveMode = -1;

    private enum PreInstallCheck {
        CHECK_DEFAULT, CHECK_FALSE, CHECK_TRUE
    }
    private PreInstallCheck mCheck = PreInstallCheck.CHECK_DEFAULT;
    /**
     * Caches only a true answer: a version name containing either listed substring, or a failed
     * lookup such as a missing package, sets CHECK_TRUE. Any other outcome leaves CHECK_DEFAULT,
     * so the next call looks the package up again.
     */
    public boolean checkPreInstall() {
        if (mCheck == PreInstallCheck.CHECK_DEFAULT) {
            PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.lenovo.safecenter", 0);
                String versionName = packageInfo.versionName;

                if (versionName != null) {
                    if (versionName.contains("5.0.6")
                            || versionName.contains("4.1.6")) {

                        mCheck = PreInstallCheck.CHECK_TRUE;

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                mCheck = PreInstallCheck.CHECK_TRUE;

            }

        }

        return mCheck == PreInstallCheck.CHECK_TRUE;
    }
    /**
     * Collects the package of every activity that handles MAIN with the HOME category, one entry
     * per activity, so a package with two home activities appears twice. An exception returns
     * whatever was gathered so far, possibly nothing.
     */
    public CopyOnWriteArrayList<String> getLauncherList(Context context) {
        CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<String>();
        try {
            PackageManager pkgMgt = context.getPackageManager();
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> ra = pkgMgt.queryIntentActivities(it, 0);
            for (int i = 0; i < ra.size(); i++) {
                ActivityInfo ai = ra.get(i).activityInfo;
                list.add(ai.packageName);
            }

        } catch (Exception e) {
        }
        return list;

    }

    /**
     * Returns true when the first or fallback password provider gives a cursor with rows, and then
     * records the version check in getBroadcast. A cursor with no rows or any exception gives
     * false. When both queries return null, the answer comes from checkNewPwdExist, which repeats
     * the same two queries.
     */
    private boolean canGetPassword() {
        Cursor mCursor = null;
        Uri uri;
        try {
            mCursor = mContext.getContentResolver().query(Const.PASSWORD_URI,
                    null, null, null, null);

            // The fallback provider is only queried when the first query returns null.
            if (mCursor == null) {
                uri = Uri.parse("content://com.lenovo.safecenter.password/password");
                mCursor = mContext.getContentResolver().query(uri, null, null,
                        null, null);
            }
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    getBroadcast = isRightVersioncode();
                } else {
                    // The finally block still closes the cursor on this early return.
                    return false;
                }
            } else {
                return checkNewPwdExist("lenovo");
            }
            return true;
        } catch (Exception e) {
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return false;
    }

    /**
     * True only when one of the two password providers returns a cursor with at least one row;
     * null cursors and exceptions give false.
     */
    private boolean checkNewPwdExist(String retvel) {
        Cursor mCursor = null;
        Uri uri;
        try {
            mCursor = mContext.getContentResolver().query(Const.PASSWORD_URI,
                    null, null, null, null);

            if (mCursor == null) {
                uri = Uri.parse("content://com.lenovo.safecenter.password/password");
                mCursor = mContext.getContentResolver().query(uri, null, null,
                        null, null);

            }
            if (mCursor != null && mCursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {

        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return false;

    }

    /**
     * Reads the distinct protected package names, but only after the same password check
     * canGetPassword makes. No password, an empty provider or any error yields an empty list, and
     * callers treat an empty list as nothing to monitor.
     */
    private CopyOnWriteArrayList<String> getLockedApp() {
        Cursor mCursor = null;
        CopyOnWriteArrayList<String> retvel = new CopyOnWriteArrayList<String>();
        Uri uri;
        try {
            mCursor = mContext.getContentResolver().query(Const.PASSWORD_URI,
                    null, null, null, null);

            if (mCursor == null) {
                uri = Uri.parse("content://com.lenovo.safecenter.password/password");
                mCursor = mContext.getContentResolver().query(uri, null, null,
                        null, null);
            }

            if (mCursor != null) {
                if (mCursor.getCount() != 0) {
                    // The provider cursor is closed and cleared before the same variable is reused
                    // for the database query.
                    mCursor.close();
                    mCursor = null;
                    try {
                        mHelper = new PrivateSpaceHelper(mContext,
                                "from.db", null, 2);
                        db = mHelper.getReadableDatabase();
                        // distinct is true, so a package stored in several rows is returned once.
                        mCursor = db.query(true, "app_lock", new String[] { "pkg" },
                                null, null, null, null, null, null);
                        if (mCursor != null && mCursor.getCount() > 0) {
                            mCursor.moveToFirst();
                            while (!mCursor.isAfterLast()) {
                                retvel.add(mCursor.getString(mCursor
                                        .getColumnIndex("pkg")));
                                mCursor.moveToNext();
                            }
                        }

                    } catch (Exception e) {

                    } finally {
                        if (mCursor != null) {
                            mCursor.close();
                        }
                        if (db != null) {
                            db.close();
                        }

                    }

                }

            } else {
                // With no provider cursor and no stored password, an empty list is returned and no
                // monitoring starts.
                if (!checkNewPwdExist("lenovo"))
                    return retvel;

                try {
                    mHelper = new PrivateSpaceHelper(mContext,
                            "from.db", null, 2);
                    db = mHelper.getReadableDatabase();
                    mCursor = db.query(true, "app_lock", new String[] { "pkg" },
                            null, null, null, null, null, null);
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        while (!mCursor.isAfterLast()) {
                            retvel.add(mCursor.getString(mCursor
                                    .getColumnIndex("pkg")));
                            mCursor.moveToNext();
                        }
                    }

                } catch (Exception e) {

                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }

                }
            }
        } catch (Exception e) {

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return retvel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getBroadcast = false;
        mContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Const.LOCAL_PACKAGE_REMOVE);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        startForegroundCompat();
        // Daemon timers, so their threads don't keep the process alive.
        mMonitorAppTaskTimer = new Timer(true);
        mMonitorScreenOffTimeoutTimer = new Timer(true);
        mMonitorApp = getLockedApp();
        // A missing setting counts as app-exit mode.
        mSaveMode = Settings.System.getInt(mContext.getContentResolver(),
                "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
        // Receivers are only registered when there is something to protect; the lockscreen action
        // is accepted only from senders that hold the permission.
        if (mMonitorApp.size() > 0) {
            mMainReceiver = new MainReceiver();
            registerReceiver(mMainReceiver, filter);
            registerReceiver(mMainReceiver, new IntentFilter("com.lenovo.safebox.lockscreen"),
                    LOCKSCREEN_PERMISSION, null);
        }

        // Polling starts only when a password exists and no task is already running.
        if (canGetPassword() && mMonitorAppTask == null) {
            if (mMonitorApp.size() > 0) {
                startMonitorAppTimeTask();
            }
        }

        // The home-screen list is loaded off the main thread; until it arrives, mLauncherList is
        // null.
        new Thread() {
            @Override
            public void run() {
                mLauncherList = getLauncherList(MonitorAppService.this);
            }
        }.start();
    }

    /**
     * Cancelling the timers drops their tasks and makes the timers unusable afterwards. After
     * cleanup, a service is started through an action intent limited to this package.
     */
    @Override
    public void onDestroy() {
        stopForegroundCompat();
        mMonitorAppTaskTimer.cancel();
        mMonitorScreenOffTimeoutTimer.cancel();
        releaseWakeLock();
        if (mMainReceiver != null) {
            unregisterReceiver(mMainReceiver);
            mMainReceiver = null;
        }
        Intent mIntent = new Intent("com.lenovo.safebox.WATCH_APP_SERVICE");
        mIntent.setPackage(getPackageName());
        getApplicationContext().startService(mIntent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting from an empty list means that, without a password, the else branch below
        // unregisters the receiver and stops polling.
        mMonitorApp = new CopyOnWriteArrayList<String>();
        if (canGetPassword()) {
            mMonitorApp = getLockedApp();
            int mode = Settings.System.getInt(mContext.getContentResolver(),
                    "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
            // A mode change clears every unlocked record, so protected apps lock again under the
            // new mode.
            if (mode != mSaveMode) {
                mProcessQuery.clear();
                mScreenOffTimeoutQuery.clear();
                mScreenOffQuery.clear();
                mSaveMode = mode;
            }
            // Example: a password exists, three packages are protected, no task is running and the
            // keyguard is not up, so polling starts; with the keyguard up, it waits for screen on.
            if (mMonitorAppTask == null && mMonitorApp.size() > 0
                    && !isScreenLocked(this)) {
                startMonitorAppTimeTask();
            }
        }

        if (mMonitorApp.size() > 0) {
            // The null check keeps the receiver from being registered twice when onCreate or an
            // earlier start already did it.
            if (mMainReceiver == null) {
                mMainReceiver = new MainReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Const.LOCAL_PACKAGE_REMOVE);
                filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(mMainReceiver, filter);
                registerReceiver(mMainReceiver, new IntentFilter("com.lenovo.safebox.lockscreen"),
                        LOCKSCREEN_PERMISSION, null);
            }

        } else {
            if (mMainReceiver != null) {
                unregisterReceiver(mMainReceiver);
                mMainReceiver = null;

            }
            if (mMonitorAppTask != null) {
                cancelMonitorAppTimeTask();
            }
        }

        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    /**
     * True while the keyguard restricts input, meaning the lock screen is showing.
     */
    public boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();

    }

    /**
     * True when the checked package's versionCode is at or above the fixed threshold; a missing
     * package gives false.
     */
    private boolean isRightVersioncode() {
        if (DEBUG) {
            return true;
        } else {
            PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.lenovo.safecenter", 0);
                int versionCode = packageInfo.versionCode;
                if (versionCode >= 3830876) {
                    return true;
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }

        }
    }

    /**
     * Releases only a lock this service acquired, and clears the power manager so acquireWakeLock
     * fetches it again.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mPowermanager != null) {
            mPowermanager = null;
        }
    }

    /**
     * Cancels only the task; the timer stays usable for a later start.
     */
    private void cancelMonitorAppTimeTask() {
        if (mMonitorAppTaskTimer != null) {
            if (mMonitorAppTask != null) {
                mMonitorAppTask.cancel();
                mMonitorAppTask = null;
            }
        }
    }

    /**
     * A cancelled TimerTask can't be scheduled again, so a new one replaces any old one, with its
     * first run after 500 ms and then one every 200 ms.
     */
    private void startMonitorAppTimeTask() {
        if (mMonitorAppTaskTimer != null) {
            if (mMonitorAppTask != null) {
                mMonitorAppTask.cancel();
                mMonitorAppTask = null;
            }
            mMonitorAppTask = new MonitorAppTask(this);
            mMonitorAppTaskTimer.schedule(mMonitorAppTask, 500,
                    200);
        }
    }

    /**
     * Stops a pending timeout, so unlocked records in five-minute mode survive a screen-on before
     * the delay ends.
     */
    private void cancelMonitorScreenOffTimeoutTask() {
        if (mMonitorScreenOffTimeoutTimer != null
                && mMonitorScreenOffTimeoutTask != null) {
            mMonitorScreenOffTimeoutTask.cancel();
        }
    }

    /**
     * One-shot run 300000 ms after screen off; an earlier pending run is cancelled first.
     */
    private void startMonitorScreenOffTimeoutTask() {
        if (mMonitorScreenOffTimeoutTimer != null) {
            if (mMonitorScreenOffTimeoutTask != null) {
                mMonitorScreenOffTimeoutTask.cancel();
            }
            mMonitorScreenOffTimeoutTask = new MonitorScreenOffTimeoutTask();
            mMonitorScreenOffTimeoutTimer.schedule(mMonitorScreenOffTimeoutTask,
                    300000); // 5 min

        }
    }

    private void startForegroundCompat() {
    }

    private void stopForegroundCompat() {

    }

    /**
     * A partial wake lock keeps the CPU running, so the five-minute task can fire while the screen
     * is off.
     */
    private void acquireWakeLock() {
        mPowermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mPowermanager != null) {
            mWakeLock = mPowermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MonitorAppService");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Called by the lock view; removes it after 350 ms through the handler.
     */
    class ILockScreenCallBackImpl implements ILockScreenCallBack {
        @Override
        public void cancelWindow() {
            mHandler.sendEmptyMessageDelayed(MSG_CLEAN_VIEW, 350);
        }
    }

    class MonitorAppTask extends TimerTask {
        private final KeyguardManager mKeyguardManager;
        private final Context mContext;
        ActivityManager am;
        private int mPreMode = -1;

        /**
         * Keeps the application context for settings reads and the keyguard service for its lock
         * check.
         */
        public MonitorAppTask(Context context) {
            am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            

            mKeyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            mContext = context.getApplicationContext();

        }

        @Override
        public void run() {

            try {
                if (am == null) {
                    am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                }
                if (am != null) {
                    // Only the most recent task is asked for; its top activity gives the
                    // foreground package.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am
                            .getRunningTasks(1);

                    if (taskInfo == null || taskInfo.size() == 0) {
                        return;
                    }
                    ComponentName cn = taskInfo.get(0).topActivity;
                    int mode = Settings.System.getInt(mContext
                            .getContentResolver(),
                            "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
                    // The first run records the mode, and a later change clears all three maps,
                    // just as onStartCommand does between starts.
                    if (mPreMode == -1) {
                        mPreMode = mode;
                    } else if (mPreMode != mode) {
                        mProcessQuery.clear();
                        mScreenOffTimeoutQuery.clear();
                        mScreenOffQuery.clear();
                        mPreMode = mode;
                    }

                    if (cn != null) {
                        String packagename = cn.getPackageName();
                        if (packagename != null) {
                            if(DEBUG)
                            Log.i("AppLockMonitor", "packagename = " + packagename);

                            // Locks the task instance. While a window is pending, reaching a home
                            // screen removes it after 350 ms; either way this poll makes no lock
                            // check.
                            synchronized (this) {
                                if (mIsWaitResult.get()) {
                                    if (mLauncherList
                                            .contains(packagename)) {
                                        mIsWaitResult.set(false);
                                        mHandler.sendEmptyMessageDelayed(
                                                MSG_CLEAN_VIEW, 350);
                                    }
                                    return;
                                }
                            }

                            // No lock window is requested while the keyguard is showing.
                            if (!mKeyguardManager
                                    .inKeyguardRestrictedInputMode()) {
                                // After a ring, one poll sleeps 3000 ms on the timer thread, which
                                // delays later polls, then clears the flag and skips its check.
                                if (mIncomingCall.get()) {
                                    try {

                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {

                                    }
                                    mIncomingCall.set(false);
                                    return;
                                }

                                // Screen-off mode: a protected package locks unless unlocked since
                                // the last screen off.
                                if (mode == Const.APP_LOCK_MODE_SCREEN_OFF && mMonitorApp.contains(packagename)
                                        && (mScreenOffQuery.get(packagename) == null || mScreenOffQuery
                                        .get(packagename) == 0)) {

                                    startLockScreen(packagename);

                                }

                                // Example: A is unlocked, giving {A:1}; polls with A on top return
                                // early; when B comes to the front the map is cleared and B is
                                // checked; going back to A locks it again.
                                if (mode == Const.APP_LOCK_MODE_APP_EXIT) {
                                    if (mProcessQuery.size() > 0) {
                                        Set<String> name = mProcessQuery
                                                .keySet();
                                        if (name.contains(packagename)) {
                                            return;
                                        } else {
                                            mProcessQuery.clear();
                                        }
                                    }
                                    if (mMonitorApp.contains(packagename)
                                            && (mProcessQuery
                                            .get(packagename) == null || mProcessQuery
                                            .get(packagename) == 0)) {
                                        startLockScreen(packagename);
                                    }
                                }

                                // This map is cleared only by the timeout task or a mode change,
                                // so an unlocked app stays unlocked through screen-off spells
                                // shorter than five minutes.
                                if (mode == Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES) {

                                    if (mMonitorApp.contains(packagename)
                                            && (mScreenOffTimeoutQuery
                                            .get(packagename) == null || mScreenOffTimeoutQuery
                                            .get(packagename) == 0)) {
                                        startLockScreen(packagename);
                                    }
                                }

                            }

                        }

                    }
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Fires five minutes after screen off in five-minute mode, releasing the wake lock and
     * dropping every unlocked record.
     */
    class MonitorScreenOffTimeoutTask extends TimerTask {

        @Override
        public void run() {
            releaseWakeLock();
            if (mScreenOffTimeoutQuery != null) {
                mScreenOffTimeoutQuery.clear();
            }
            // The task cancels itself and clears the field so a later start creates a fresh one.
            mMonitorScreenOffTimeoutTask.cancel();
            mMonitorScreenOffTimeoutTask = null;
        }

    }

    /**
     * Each action is tested separately; only ACTION_SCREEN_OFF, ACTION_SCREEN_ON,
     * LOCAL_PACKAGE_REMOVE, phone state changes and the lockscreen answer are handled.
     */
    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                handleScreenOffAction(context);
            }

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                handleScreenOn(context);
            }

            // Answer from the lock window: lastPkg is stored with value 1 in the map for the
            // current mode, so polling stops locking it. A missing or "invalid" package records
            // nothing, but the waiting flag is cleared in every case.
            if (action.equals("com.lenovo.safebox.lockscreen")) {
                String packagename = intent.getStringExtra("lastPkg");
                int mode = Settings.System.getInt(mContext
                        .getContentResolver(),
                        "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
                if (packagename != null && !"invalid".equals(packagename)) {
                    if (mode == Const.APP_LOCK_MODE_SCREEN_OFF) {
                        mScreenOffQuery.put(packagename, 1);
                    } else if (mode == Const.APP_LOCK_MODE_APP_EXIT) {
                        mProcessQuery.put(packagename, 1);
                    } else if (mode == Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES) {
                        mScreenOffTimeoutQuery.put(packagename, 1);
                    }
                }
                mIsWaitResult.set(false);
            }

            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Only the ringing state removes the window and pauses the next poll; other phone
                // states change nothing.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    mHandler.sendEmptyMessage(MSG_CLEAN_VIEW);
                    mIsWaitResult.set(false);
                    mIncomingCall.set(true);
                }
            }

            if (Const.LOCAL_PACKAGE_REMOVE.equals(action)) {
                if (mLauncherList != null) {
                    // Cleared first, so no package counts as a home screen until the reload
                    // finishes.
                    mLauncherList.clear();
                }
                new Thread() {
                    @Override
                    public void run() {
                        mLauncherList = getLauncherList(MonitorAppService.this);
                    }
                }.start();
            }
        }
    }

    /**
     * Stops polling while the screen is off. In five-minute mode, with at least one unlocked
     * package, it holds a wake lock and starts the timeout; otherwise the screen-off and app-exit
     * records are dropped at once, so those apps lock at the next screen on.
     */
    private void handleScreenOffAction(Context context) {
        cancelMonitorAppTimeTask();
        int mode = Settings.System.getInt(context.getContentResolver(),
                "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
        if (mode == Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES) {
            if (mScreenOffTimeoutQuery.size() > 0) {
                acquireWakeLock();
                startMonitorScreenOffTimeoutTask();
            }
        } else {
            if (mScreenOffQuery != null) {
                mScreenOffQuery.clear();
            }
            if (mProcessQuery != null) {
                mProcessQuery.clear();
            }
        }
    }

    /**
     * Restarts polling when there are protected apps; polling itself skips lock checks until the
     * keyguard is dismissed. In five-minute mode, a pending timeout is cancelled, so apps unlocked
     * less than five minutes before screen off stay unlocked.
     */
    private void handleScreenOn(Context context) {
        releaseWakeLock();
        if (mMonitorApp.size() > 0) {
            startMonitorAppTimeTask();
        }
        int mode = Settings.System.getInt(context.getContentResolver(),
                "app_lock_mode", Const.APP_LOCK_MODE_APP_EXIT);
        if (mode == Const.APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES) {
            cancelMonitorScreenOffTimeoutTask();
        }
    }

    /**
     * The waiting flag is set before anything is posted, so later polls stop asking; a show
     * message is sent only when no view exists, and the check is made without the handler's lock.
     */
    private void startLockScreen(String packagename) {
        mIsWaitResult.set(true);
        if (mAppLockViewImpl == null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = packagename;
            msg.what = MSG_SHOW_VIEW;

            mHandler.sendMessage(msg);
        }
    }
}
