/*
 * Reads and writes a few flags, strings and a counter in one SharedPreferences file opened in
 * multi-process mode. Each public accessor is static and synchronized on the class. Each one gets
 * the shared handle through getSharedPreferences, then either reads with a fixed default or writes
 * with commit. The handle is cached in a static field across calls; passing refresh as true
 * reopens the file, so values written by another process are picked up.
 */
package com.lenovo.safebox.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceFile {
    private static final String SHARED_PREFERENCES_FILE_NAME = "main_safebox";

    private static final String USER = "user";
    private static final String PASSWORD_CHANGE = "password_change";
    private static final String NEW_INSTALL = "new_install_safecenter";
    private static final String LOGIN = "login";
    private static final String SERVICE_OCCUR = "service_restart_occur";

    /**
     * Cached file handle shared by every accessor; it is only assigned inside
     * getSharedPreferences, which runs under the class lock held by its synchronized callers.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * The only id getSharedPreferences acts on.
     */
    private static final int SHARED_PREFERENCES_FILE_ID = 0;

    public static synchronized boolean getIsNewInstallSafeCenter(Context context, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        return cached.getBoolean(PreferenceFile.NEW_INSTALL, false);
    }

    public static synchronized String getLoginUser(Context context, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        // Returns null when no login has been stored.
        return cached.getString(PreferenceFile.LOGIN, null);
    }

    public static synchronized boolean getPasswordChange(Context context, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        return cached.getBoolean(PreferenceFile.PASSWORD_CHANGE, false);
    }

    public static synchronized int getServiceStartOccur(Context context, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        return cached.getInt(PreferenceFile.SERVICE_OCCUR, 0);
    }

    /**
     * Opens the file on first use or whenever refresh is true. For any other id the cached handle
     * is returned as it stands.
     */
    private static final SharedPreferences getSharedPreferences(Context context, int id,
            boolean refresh) {
        switch (id) {
            case SHARED_PREFERENCES_FILE_ID:
                if (null == mSharedPreferences || refresh)
                    mSharedPreferences = context.getSharedPreferences(
                            PreferenceFile.SHARED_PREFERENCES_FILE_NAME, Context.MODE_MULTI_PROCESS);
                break;
            default:
                break;
        }
        return mSharedPreferences;
    }

    public static synchronized String getUser(Context context, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        return cached.getString(PreferenceFile.USER, null);
    }

    public static synchronized void setLoginUser(Context context, String login, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        // commit writes synchronously before returning, so a read right after this call sees the
        // new value.
        cached.edit().putString(PreferenceFile.LOGIN, login).commit();
    }

    public static synchronized void setNewInstallSafeCenter(Context context,
            boolean newInstaller, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        cached.edit().putBoolean(PreferenceFile.NEW_INSTALL, newInstaller).commit();
    }

    public static synchronized void setPasswordChange(Context context, boolean passwordChange, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        cached.edit().putBoolean(PreferenceFile.PASSWORD_CHANGE, passwordChange).commit();
    }

    public static synchronized void setServiceStartOccur(Context context, int occur, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        // Non-positive occur resets the count to zero and positive occur adds to it. For example,
        // a stored 2 with occur 3 gives 5, and occur 0 gives 0.
        int serviceOccur = cached.getInt(PreferenceFile.SERVICE_OCCUR, 0);
        if (occur <= 0) {
            serviceOccur = 0;
        } else {
            serviceOccur += occur;
        }

        // This check runs after the branch above, so -1 overrides that reset and stores exactly 1
        // whatever the old count was.
        if (occur == -1) {
            serviceOccur = 1;
        }
        cached.edit().putInt(PreferenceFile.SERVICE_OCCUR, serviceOccur).commit();
    }

    public static synchronized void setUser(Context context, String user, boolean refresh) {
        SharedPreferences cached = getSharedPreferences(context,
                PreferenceFile.SHARED_PREFERENCES_FILE_ID, refresh);
        cached.edit().putString(PreferenceFile.USER, user).commit();
    }
}
