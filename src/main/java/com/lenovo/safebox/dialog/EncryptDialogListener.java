/*
 * Starts the activity class given to the constructor, passing the stored flag as the boolean extra
 * "image". The same launch happens whichever dialog button was pressed.
 */
package com.lenovo.safebox.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class EncryptDialogListener implements DialogInterface.OnClickListener {
    private String TAG = "EncryptDialogListener  aaaaaaaaaaaaaaaaaaaaaa";
    boolean mFlag;
    Context mContext;
    Class mClass;

    public EncryptDialogListener(Context context, boolean flag, Class clss) {
        mContext = context;
        mClass = clss;
        mFlag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The which argument is ignored, so every button launches the same screen.
        Intent manIntent = new Intent(mContext, mClass);
        manIntent.putExtra("image", mFlag);
        manIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(manIntent);

    }

}
