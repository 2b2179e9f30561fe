/*
 * Resets the service start counter to zero whenever any broadcast reaches this receiver.
 */
package com.lenovo.safebox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.safebox.data.PreferenceFile;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent action is not checked.
        PreferenceFile.setServiceStartOccur(context, 0, false);
    }

}
