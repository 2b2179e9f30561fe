/*
 * Handles picks from an image-adding dialog. Item 0 reports an auto-scan event and opens the
 * automatic image screen. Item 1 reports a manual-scan event and opens the manual media screen,
 * marked as images. Any other value does nothing.
 */
package com.lenovo.safebox.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lenovo.safebox.AddAutoImageActivity;
import com.lenovo.safebox.AddManualMediaActivity;
import com.lenovo.safebox.utils.SafeModeAnalyticsTracker;

public class ImageDialogListener implements DialogInterface.OnClickListener {
    private final String TAG = "ImageDialogListeneraaaaaaaaaaaaaaaaaaaaa";
    Context mContext;

    public ImageDialogListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                SafeModeAnalyticsTracker.reportPbAutoScanPic();
                Intent intent = new Intent(mContext, AddAutoImageActivity.class);
                // setFlags replaces all earlier flags, so the exclude-from-recents flag must be
                // added after it or it would be wiped.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                mContext.startActivity(intent);
                break;
            case 1:
                SafeModeAnalyticsTracker.reportPbManualScanPic();
                Intent manIntent = new Intent(mContext, AddManualMediaActivity.class);
                manIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                manIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // true tells the shared manual media screen to work on images; the video listener
                // passes false.
                manIntent.putExtra("image", true);
                mContext.startActivity(manIntent);
                break;
        }
    }

}
