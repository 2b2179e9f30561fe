/*
 * Builds the lock view for one package together with the parameters a caller passes to
 * WindowManager.addView: a full-screen, centred system-alert window, dimmed behind at half
 * strength and held in portrait. It only creates and holds both objects; adding and removing the
 * window is left to its user.
 */
package com.lenovo.safebox;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lenovo.safebox.interfaces.ILockScreenCallBack;

public class AppLockWindowViewImpl {

	private final AppLockWindowView mView;
	private final WindowManager.LayoutParams mLayoutParams;

	public AppLockWindowViewImpl(Context context, String packagename,
			ILockScreenCallBack callBack) {
		this.mView = new AppLockWindowView(context, packagename, callBack);
		this.mLayoutParams = new WindowManager.LayoutParams();
		// 窗口的类型，TYPE_SYSTEM_ALERT指系统提示,总是出现在应用程序窗口之上
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// 窗口显示的位置,居中
		mLayoutParams.gravity = Gravity.CENTER;
		// 窗口高度填满屏幕
		mLayoutParams.height = LayoutParams.MATCH_PARENT;

		// 窗口宽度填满屏幕
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		
		mLayoutParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows behind it;
		// FLAG_DIM_BEHIND applies dimAmount.
		mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_DIM_BEHIND;
		mLayoutParams.dimAmount =0.5f; // 背景昏暗度
		mLayoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        //设备竖屏
        
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return this.mLayoutParams;
	}

	public AppLockWindowView getView() {
		return this.mView;
	}
}
