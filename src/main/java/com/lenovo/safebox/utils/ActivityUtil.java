package com.lenovo.safebox.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ActivityUtil {

    /**
     * Lets the content reach under a translucent status bar; setPaddingAsStatusBarHeight then
     * keeps the title bar clear of it.
     */
    public static void configureStatusBarStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Pads the top of the view with the given id by the status bar's height.
     */
    public static void setPaddingAsStatusBarHeight(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
