/*
 * Receives broadcasts and takes no action on them.
 */
package com.lenovo.safebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PrivacySpaceReceiver extends BroadcastReceiver {

    public PrivacySpaceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
