/*
 * Runs the app under Robolectric and prints what a user would see, asserting nothing. It stores a
 * test password, locks one app and prints the main screen's title, tab labels and page add
 * buttons. It then brings the locked app to the front, starts the monitor service and waits for
 * the lock window. Finally it types the password, prints whether the window closed, sends a
 * screen-off broadcast and prints the window the lock screen activity shows.
 */
package com.lenovo.safebox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.safebox.service.MonitorAppService;
import com.lenovo.safebox.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenderen.widgets.CustomTabPage;

/**
 * Starts the app in Robolectric and prints what it shows: mvn test -Dtest=StartApp. Not a test: it
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the password provider under the password uri's authority with the test
        // password and marks the mail app as locked, so both are in place before the monitor
        // service starts below.
        AppLockTest.passwordProvider(app, Const.PASSWORD_URI.getAuthority(), "123456");
        AppLockTest.lockApp(app, AppLockTest.MAIL, "Mail");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("Main screen: " + ((TextView) main.findViewById(R.id.title_bar)).getText());
        ViewGroup tabs = (ViewGroup) ((CustomTabPage) main.findViewById(R.id.notification_tab_radiogroup)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("  tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("  page button: " + ((Button) pager.getChildAt(i).findViewById(R.id.btn_AddMedia)).getText());
        }

        AppLockTest.front(app, AppLockTest.MAIL);
        Robolectric.buildService(MonitorAppService.class).create().startCommand(0, 1);
        // The service reacts off the main thread, so this polls up to 50 times, 100 ms apart, for
        // about five seconds. It idles the main looper each time until a lock window appears.
        for (int wait = 0; wait < 50 && AppLockTest.window(app) == null; wait++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // print reads the window's views, so it needs the window to have appeared within that
        // wait.
        print("Lock window over " + AppLockTest.MAIL, AppLockTest.window(app));
        AppLockTest.type(AppLockTest.window(app), "123456");
        System.out.println("After 123456: lock window " + (AppLockTest.window(app) == null ? "closed" : "open"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        // The pkg extra tells the lock screen activity which app it guards.
        Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class).putExtra("pkg", AppLockTest.MAIL)).setup();
        shadowOf(getMainLooper()).idle();
        print("LockScreenActivity", AppLockTest.window(app));
    }

    /**
     * Prints the window's title text and the hint of its password field.
     */
    private static void print(String what, AppLockWindowView window) {
        System.out.println(what + ": title \"" + ((TextView) window.findViewById(R.id.title)).getText()
                + "\", hint \"" + ((TextView) window.findViewById(R.id.lockedscreen_pwd)).getHint() + "\"");
    }
}
