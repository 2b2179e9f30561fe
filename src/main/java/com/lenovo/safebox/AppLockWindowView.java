/*
 * Draws a six-digit PIN screen over a locked app, titled with that app's icon and label. Digit
 * buttons append to the entry field. A text watcher ticks the six indicators and, at exactly six
 * digits, posts a delayed check to the handler. checkSIXPwd compares the entry with the password
 * cached by checkPwd() during setup, or asks checkPwd(String) to query a provider when none is
 * cached. A match, a cancel key or button, or a failed lookup goes through sendMsgToService, which
 * broadcasts the outcome, records analytics and has the callback close the window; a mismatch only
 * resets the entry.
 */
package com.lenovo.safebox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.safebox.interfaces.ILockScreenCallBack;
import com.lenovo.safebox.ui.PwdLayout;
import com.lenovo.safebox.utils.Const;
import com.lenovo.safebox.utils.SafeModeAnalyticsTracker;
import com.lenovo.safebox.utils.Util;

/**
 * Listens for its own keys and for the backspace and home buttons; the digit buttons use
 * KeyboardListener instead.
 */
public class AppLockWindowView extends LinearLayout implements View.OnKeyListener,
		View.OnClickListener {

	private final Context mContext;
	private final String mPackageName;
	private final ILockScreenCallBack mCallBack;
	/**
	 * Stays null when the package lookup fails, and initView then falls back to this app's own
	 * icon.
	 */
	private Drawable icon;

	private Button n1Btn, n2Btn, n3Btn, n4Btn, n5Btn, n6Btn, n7Btn, n8Btn,
			n9Btn, n0Btn, cleanBtn, cancelBtn;

	/**
	 * password is set once by checkPwd(): the stored value, the marker "empty" when the provider
	 * has no row, or null when no provider answered.
	 */
	private String password, appName;

	private EditText numShow;
	private ApplicationInfo appInfo;

	/**
	 * Posted from afterTextChanged with a 100 ms delay, so the check runs after the text-change
	 * callbacks for the sixth digit have returned.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_PASSWORD:
				checkSIXPwd();
				break;
			}
		}
	};

	/**
	 * A non-null cursor from Const.PASSWORD_URI selects the first store, whose column 1 is passed
	 * through Util.jieMi with the fixed key. Otherwise the second URI is queried and its column 1
	 * is used as read. Only the first row counts.
	 */
	private void checkPwd() {
		Cursor mCursor = null;
		Uri mUri = null;
		boolean isNew = false;
		mCursor = mContext.getContentResolver().query(
				Const.PASSWORD_URI, null, null,
				null, null);
		if (mCursor == null) {
			mUri = Uri.parse("content://com.lenovo.safecenter.password/password");
			mCursor = mContext.getContentResolver().query(mUri,
					null, null, null, null);
		} else {
			isNew = true;
		}

		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				if (isNew)
					password = Util.jieMi(mCursor.getString(1),
							"PASSWORD_KEY_PLACEHOLDER");
				else
					password = mCursor.getString(1);
			} else {
				password = "empty";
			}
			mCursor.close();
		} else {
			// With no provider answering, the password stays null and the check below runs at once
			// with a fixed string, its result ignored. If both of its queries also return no
			// cursor, it broadcasts "invalid" and closes the window during setup.
			password = null;

			checkPwd("lenovo");
		}
	}

	/**
	 * Checks one entry against a provider instead of a cached value. For the first store, the
	 * entry goes through Util.jiaMi with the same key and must equal column 1 of the first row.
	 * For the second URI, the entry is the selection argument and the "result" column must be 1.
	 * No cursor from either, or any exception, reports "invalid" and closes the window before
	 * returning false.
	 */
	private boolean checkPwd(String inputStr) {

		boolean result = false;
		Cursor mCursor = null;
		try {


				mCursor = mContext.getContentResolver().query(Const.PASSWORD_URI,
                        null, null, null, null);
				if (mCursor == null) {
					Uri mUri = Uri.parse("content://com.lenovo.safecenter.password/password");
					mCursor = mContext.getContentResolver().query(mUri,
							new String[] { "result" }, null,
							new String[] { inputStr }, null);

					if (mCursor == null) {
						 sendMsgToService("invalid");
						return false;
					} else {
						mCursor.moveToFirst();
						result = mCursor.getInt(0) == 1;
					}

				} else {
					mCursor.moveToFirst();
					String password = mCursor.getString(1);
					String jiami = Util
							.jiaMi(inputStr, "PASSWORD_KEY_PLACEHOLDER");
					result = jiami.equals(password);

				}

			return result;
		} catch (Exception e) {

			if (null != mCursor)
				mCursor.close();
			 sendMsgToService("invalid");
			return false;
		} finally {
			// Also runs after the normal return, so the cursor is closed on the success path as
			// well.
			if (null != mCursor)
				mCursor.close();
		}

	}

	/**
	 * With a cached password, the raw entry is compared as plain text; with null or "empty", the
	 * provider check decides. A match broadcasts the locked package, which closes the window.
	 */
	private void checkSIXPwd() {
		// The length is read again because the entry can change during the 100 ms delay, e.g. a
		// seventh tap makes it 7 and the entry is reset.
		boolean passwordAndLength = numShow.getText().toString().length() == 6;
		final int index = 6;
		if (passwordAndLength) {
			if (password != null && !password.equals("empty")) {
				boolean result = numShow.getText().toString().equals(password);
                if (result) {
					sendMsgToService(mPackageName);
                    numShow.setHint(R.string.input_le_pwd);
                } else {
                    // Clearing six digits fires onTextChanged with before = 6, which unticks index
                    // 5; the loop then unticks all six.
                    numShow.setText("");
					for (int i = 0; i < index; i++) {

						mPwdLayout[i].setChecked(false);
					}
					pwdNotify.setVisibility(VISIBLE);
                    numShow.setHint(R.string.input_again);
				}
			} else {
                if (checkPwd(numShow.getText().toString())) {
					sendMsgToService(mPackageName);
                    numShow.setHint(R.string.input_le_pwd);
                }else {
                    numShow.setText("");
					for (int i = 0; i < index; i++) {

						mPwdLayout[i].setChecked(false);
					}
					pwdNotify.setVisibility(VISIBLE);
                    numShow.setHint(R.string.input_again);
				}
			}
		} else {

            numShow.setText("");
			for (int i = 0; i < index; i++) {

				mPwdLayout[i].setChecked(false);
			}
            pwdNotify.setVisibility(VISIBLE);
            numShow.setHint(R.string.input_again);
		}
	}

	/**
	 * The only message code the handler acts on.
	 */
	private final int MSG_CHECK_PASSWORD = 0;
	private TextView pwdNotify;
	/**
	 * One indicator per digit position, ticked and unticked by the text watcher and all reset on a
	 * failed check.
	 */
	private final PwdLayout[] mPwdLayout = new PwdLayout[6];

	/**
	 * Inflates with the application context and loads the package's icon and label before
	 * initView, which reads them. All three setup steps look views up by id, so they must follow
	 * inflate.
	 */
	public AppLockWindowView(Context context, String mPackageName,
			ILockScreenCallBack callback) {
		super(context);
		mContext = context.getApplicationContext();
		inflate(mContext, R.layout.lockedscreen, this);
		this.mPackageName = mPackageName;
		this.mCallBack = callback;
		PackageManager pm = mContext.getPackageManager();

		try {
			appInfo = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);

			icon = pm.getApplicationIcon(appInfo);
			appName = pm.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		init();
		initView();
		initKeyboard();
	}

	private void init() {
		// Focus is needed for onKey to receive hardware keys.
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.setOnKeyListener(this);
	}

	/**
	 * All ten digit buttons share one listener, which maps the clicked id to its digit.
	 */
	private void initKeyboard() {
		// 点击事件处理
		n1Btn = (Button) findViewById(R.id.num01);
		n2Btn = (Button) findViewById(R.id.num02);
		n3Btn = (Button) findViewById(R.id.num03);
		n4Btn = (Button) findViewById(R.id.num04);
		n5Btn = (Button) findViewById(R.id.num05);
		n6Btn = (Button) findViewById(R.id.num06);
		n7Btn = (Button) findViewById(R.id.num07);
		n8Btn = (Button) findViewById(R.id.num08);
		n9Btn = (Button) findViewById(R.id.num09);
		n0Btn = (Button) findViewById(R.id.num0);
		KeyboardListener keyboardListener = new KeyboardListener();
		n1Btn.setOnClickListener(keyboardListener);
		n2Btn.setOnClickListener(keyboardListener);
		n3Btn.setOnClickListener(keyboardListener);
		n4Btn.setOnClickListener(keyboardListener);
		n5Btn.setOnClickListener(keyboardListener);
		n6Btn.setOnClickListener(keyboardListener);
		n7Btn.setOnClickListener(keyboardListener);
		n8Btn.setOnClickListener(keyboardListener);
		n9Btn.setOnClickListener(keyboardListener);
		n0Btn.setOnClickListener(keyboardListener);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);

		numShow = (EditText) findViewById(R.id.lockedscreen_pwd);

		// 清除和取消
		cleanBtn = (Button) findViewById(R.id.num_clean);
		cancelBtn = (Button) findViewById(R.id.lockedscreen_cancel);
		cancelBtn.setClickable(true);

		mPwdLayout[0] = (PwdLayout) findViewById(R.id.pwdlayout_0);
		mPwdLayout[1] = (PwdLayout) findViewById(R.id.pwdlayout_1);
		mPwdLayout[2] = (PwdLayout) findViewById(R.id.pwdlayout_2);
		mPwdLayout[3] = (PwdLayout) findViewById(R.id.pwdlayout_3);
		mPwdLayout[4] = (PwdLayout) findViewById(R.id.pwdlayout_4);
		mPwdLayout[5] = (PwdLayout) findViewById(R.id.pwdlayout_5);

		pwdNotify = (TextView) findViewById(R.id.textview_input_again);
		// Either icon is bounded to 33 dp square, because setCompoundDrawables draws only within
		// bounds already set.
		if (icon != null) {
			icon.setBounds(0, 0, Util.dip2px(mContext, 33),
					Util.dip2px(mContext, 33));

			title.setCompoundDrawables(icon, null, null, null);

		} else {
			Drawable img = mContext.getResources()
					.getDrawable(R.drawable.icon);
			img.setBounds(0, 0, Util.dip2px(mContext, 33),
					Util.dip2px(mContext, 33));
			title.setCompoundDrawables(img, null, null, null);
		}
		if (appName != null) {

			title.setText(appName
					+ mContext.getResources().getString(R.string.locking));
		} else {
			title.setText(R.string.locking_default);
		}
		// Runs before any digit can arrive, since checkSIXPwd relies on the password field it
		// fills.
		checkPwd();

		// Not focusable, so the entry changes only through the on-screen buttons.
		numShow.setFocusable(false);
		numShow.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An insertion ticks the indicator at its position, e.g. the third digit has start
				// 2. Backspace replaces the whole text, so before is the old length, e.g. 3, and
				// index 2 is unticked.
				if (before == 0) {
					
						if (!"".equals("" + s)) {
							mPwdLayout[start].setChecked(true);
						}
				
				} else if (before > 0) {
					mPwdLayout[before - 1].setChecked(false);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly 6 posts a check.
				if (s.length() == 6) {
					handler.sendEmptyMessageDelayed(MSG_CHECK_PASSWORD, 100);
				}
			}
		});
		cancelBtn.setOnClickListener(this);
		cleanBtn.setOnClickListener(this);

	}

	final class KeyboardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Matched by id; the append goes straight to the Editable, which triggers the text
			// watcher.
			if (v.getId() == n1Btn.getId())
				numShow.getText().append('1');
			if (v.getId() == n2Btn.getId())
				numShow.getText().append('2');
			if (v.getId() == n3Btn.getId())
				numShow.getText().append('3');
			if (v.getId() == n4Btn.getId())
				numShow.getText().append('4');
			if (v.getId() == n5Btn.getId())
				numShow.getText().append('5');
			if (v.getId() == n6Btn.getId())
				numShow.getText().append('6');
			if (v.getId() == n7Btn.getId())
				numShow.getText().append('7');
			if (v.getId() == n8Btn.getId())
				numShow.getText().append('8');
			if (v.getId() == n9Btn.getId())
				numShow.getText().append('9');
			if (v.getId() == n0Btn.getId())
				numShow.getText().append('0');

		}
	}

	@Override
	public void onClick(View v) {
		// cancelBtn acts as backspace, e.g. "1234" becomes "123"; with one character or none, the
		// entry is cleared and the first hint restored.
		if (v == cancelBtn) {
			final String oldText = numShow.getText().toString();
			final int oldTextLength = oldText.length();
			if (oldTextLength > 1) {
				numShow.setText(oldText.subSequence(0, oldTextLength - 1));
			} else {
                numShow.setText("");
                numShow.setHint(R.string.input_le_pwd);
            }
		} else if (v == cleanBtn) {
			// cleanBtn leaves for the home screen and ends the lock as a cancel.
			Util.goHome(mContext);
            numShow.setHint(R.string.input_le_pwd);
			sendMsgToService("invalid");
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key but volume up or down sends the user home and ends the lock as a cancel;
		// returning false leaves the event unconsumed.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP) {

			Util.goHome(mContext);
			sendMsgToService("invalid");

		}

		return false;
	}

	/**
	 * Broadcasts the outcome to this app's own package under "lastPkg": the unlocked package name,
	 * or "invalid". The same value picks the analytics event, and the callback that closes the
	 * window runs last.
	 */
	private void sendMsgToService(String name) {
		Intent intent = new Intent("com.lenovo.safebox.lockscreen");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("lastPkg", name);
		mContext.sendBroadcast(intent);
		if (name.equals("invalid")) {
			SafeModeAnalyticsTracker.reportUserAlZendeRenKeyCancel();
		} else {
			SafeModeAnalyticsTracker.reportUserAlZendeRenKeyOK();
		}

		mCallBack.cancelWindow();
	}

}
