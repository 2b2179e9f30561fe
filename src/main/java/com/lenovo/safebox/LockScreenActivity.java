/*
 * Hosts the app-lock overlay for the package named by the "pkg" extra. onCreate posts a show
 * message, and the handler builds an AppLockWindowViewImpl and adds its view to the WindowManager,
 * finishing the activity if that fails. A phone-state broadcast or the user leaving posts the
 * clean message, which unregisters the receiver, removes the view and finishes; it also broadcasts
 * "incomingcall" or "invalid". When the view itself ends the lock, ILockScreenCallBackImpl removes
 * it and finishes.
 */
package com.lenovo.safebox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.lenovo.safebox.interfaces.ILockScreenCallBack;
import com.lenovo.safebox.utils.SafeModeAnalyticsTracker;

public class LockScreenActivity extends Activity {

	private static final int MSG_CLEAN_VIEW = 2;

	private static final int MSG_SHOW_VIEW = 1;

	private IncomingCall mIncomingCall;

	private WindowManager mWindowManager = null;

	private AppLockWindowViewImpl mAppLockViewImpl;

	private String pkgName;

	/**
	 * It reads no extras, so any phone-state change, not only ringing, ends the lock and reports
	 * "incomingcall".
	 */
	class IncomingCall extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(MSG_CLEAN_VIEW);
			sendMsgToService("incomingcall");
		}

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkgName = getIntent().getStringExtra("pkg");
        handler.sendEmptyMessage(MSG_SHOW_VIEW);
        mIncomingCall = new IncomingCall();
        registerReceiver( mIncomingCall,
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        );

    }

	@Override
	protected void onDestroy() {
		// Null once the clean message has already unregistered it, so it is not unregistered
		// twice.
		if (mIncomingCall != null) {
			unregisterReceiver(mIncomingCall);
			mIncomingCall = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		handler.sendEmptyMessage(MSG_CLEAN_VIEW);
		sendMsgToService("invalid");

		super.onUserLeaveHint();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_VIEW:
                // The view is built only here, using pkgName read in onCreate.
                mWindowManager = (WindowManager) getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE);
                mAppLockViewImpl =
                        new AppLockWindowViewImpl(getApplicationContext(), pkgName,
                                new ILockScreenCallBackImpl());

                try {
                    mWindowManager.addView(mAppLockViewImpl.getView(),
                            mAppLockViewImpl.getLayoutParams());
                } catch (Exception e) {
                    // If the overlay cannot be added, the activity just closes.
                    finish();
                }

				break;
			case MSG_CLEAN_VIEW:
                if (mIncomingCall != null) {
                    try {
                        unregisterReceiver(mIncomingCall);
                        mIncomingCall = null;
                    } catch (Exception e) {

                    }
                }

                if(mAppLockViewImpl!=null){
                    try{
                        mWindowManager.removeView(mAppLockViewImpl.getView());
                    } catch (Exception e) {
                    }
                }

                finish();
				break;
			}
		}
	};

	/**
	 * Unlike the view's version, this always reports the cancel analytics event and closes no
	 * window itself.
	 */
	private void sendMsgToService(String name) {
		Intent intent = new Intent("com.lenovo.safebox.lockscreen");
		intent.setPackage(getPackageName());
		intent.putExtra("lastPkg", name);
		sendBroadcast(intent);
		SafeModeAnalyticsTracker.reportUserAlZendeRenKeyCancel();
	}

	class ILockScreenCallBackImpl implements ILockScreenCallBack {
		public ILockScreenCallBackImpl() {

		}

		@Override
		public void cancelWindow() {

				// The fields are cleared after removal so a repeated call skips it; finish runs
				// either way.
				if (mWindowManager != null) {
                    try{
                        mWindowManager.removeView(mAppLockViewImpl.getView());
                    } catch (Exception e) {
                    }
					mWindowManager = null;
                      mAppLockViewImpl =null;
                }

			finish();

		}
	}

}
