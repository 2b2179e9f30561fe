/*
 * Reacts to package install and removal broadcasts. For either one it sends the local
 * package-change broadcast. A fresh install of the safecenter package sets its new-install flag.
 * Removing the safebox package as part of a replacement resets the service start counter.
 */
package com.lenovo.safebox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.safebox.data.PreferenceFile;
import com.lenovo.safebox.utils.Const;

public class PackageReceiver extends BroadcastReceiver {
    private final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
    private final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ADD_APP.equals(action)) {
            String packageName = intent.getDataString();

            if (packageName != null) {
                // The data string has the form package:name, so element 1 after splitting on the
                // colon is the package name.
                packageName = packageName.split(":")[1];
                context.sendBroadcast(new Intent(Const.LOCAL_PACKAGE_REMOVE));
                if ("com.lenovo.safecenter".equals(packageName)) {
                    boolean isReplace = intent.getBooleanExtra(
                            Intent.EXTRA_REPLACING, false);
                    // EXTRA_REPLACING is true when an update reinstalls the package, so the flag
                    // is only set for a first install.
                    if (!isReplace) {
                        PreferenceFile.setNewInstallSafeCenter(context, true, false);
                    }
                }
            }
        }

        if (REMOVE_APP.equals(action)) {
            String packageName = intent.getDataString();

            if (packageName != null) {
                context.sendBroadcast(new Intent(Const.LOCAL_PACKAGE_REMOVE));

                packageName = packageName.split(":")[1];
                if (packageName != null
                        && "com.lenovo.safebox".equals(packageName)) {
                    boolean isReplace = intent.getBooleanExtra(
                            Intent.EXTRA_REPLACING, false);
                    // Only the removal half of an update resets the count; a plain uninstall
                    // leaves it unchanged.
                    if (isReplace) {
                        PreferenceFile.setServiceStartOccur(context, 0, false);
                    }
                }

            }
        }
    }

}
