/*
 * Handles picks from a video-adding dialog and logs each index. Item 1 opens the manual media
 * screen marked as video. Item 2 does nothing. Every other value opens the automatic video screen.
 */
package com.lenovo.safebox.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.lenovo.safebox.AddAutoVideoActivity;
import com.lenovo.safebox.AddManualMediaActivity;

public class VideoDialogListener implements DialogInterface.OnClickListener {
    private String TAG = "VideoDialogListener vvvvvvvvvvvvvvvvvvvvvvvvv";
    Context mContext;

    public VideoDialogListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i(TAG, "onClick which is " + which);
        switch (which) {
            case 1:
                Intent manIntent = new Intent(mContext, AddManualMediaActivity.class);
                manIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                manIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                manIntent.putExtra("image", false);
                mContext.startActivity(manIntent);
                break;
            // Only this index returns without starting an activity.
            case 2:
                break;
            // Catches index 0 as well as any other unmatched value, such as a negative button id,
            // so those all open the automatic screen.
            default:
                Intent intent = new Intent(mContext, AddAutoVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
                break;
        }
    }

}
