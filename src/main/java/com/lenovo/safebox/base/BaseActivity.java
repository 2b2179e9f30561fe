package com.lenovo.safebox.base;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.safebox.R;
import com.lenovo.safebox.utils.ActivityUtil;
import com.lenovo.safebox.utils.SafeModeAnalyticsTracker;

/**
 * Subclasses must call setView before super.onCreate, because onCreate inflates mLayoutId; if it
 * was never set, the id passed is 0.
 */
public class BaseActivity extends Activity {

    private int mLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.configureStatusBarStyle(this);
        setContentView(mLayoutId);
        // The title bar comes from the layout set just above, so this must run after
        // setContentView.
        ActivityUtil.setPaddingAsStatusBarHeight(this, R.id.title_bar);
    }

    @Override
    protected void onPause() {
        SafeModeAnalyticsTracker.trackPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        SafeModeAnalyticsTracker.trackResume(this);
        super.onResume();
    }

    /**
     * Sets the layout resource used as content view in onCreate.
     *
     * @param layoutId layout resource id
     */
    public void setView(int layoutId) {
        mLayoutId = layoutId;
    }
}
