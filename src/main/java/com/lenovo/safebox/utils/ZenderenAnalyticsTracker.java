/*
 * Static wrapper around the SDK AnalyticsTracker singleton. initialize stores the Application,
 * initializes the SDK, caches its instance and turns reporting off for apps installed under
 * /system/app. The tracking methods log each call, because DBG is fixed at true, and forward it to
 * the cached instance, so initialize must run before any of them. trackEvent, the page methods and
 * trackThrowable also read sApplication for their log line. The enable and disable methods call
 * getInstance directly instead of using the cached field.
 */
package com.lenovo.safebox.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ZenderenAnalyticsTracker {
	private static Application sApplication;
	private static final boolean DBG = true;
	private static final String TAG = "AnalyticsTracker";
	private static AnalyticsTracker mAnalyticsTracker;
	
	public static void disableTrack(){
		AnalyticsTracker.getInstance().disableReport();
	}
	
	/**
	 * true turns reporting off and false turns it on, so pass whether the network is disabled, not
	 * whether tracking is wanted.
	 */
	public static void enableOrDisableTrack(boolean isNetDisabled){
		if (isNetDisabled) {
			AnalyticsTracker.getInstance().disableReport();
		}else {
			AnalyticsTracker.getInstance().enableReport();
		}
	}
	
	public static void enableTrack(){
		AnalyticsTracker.getInstance().enableReport();
	}
	
	public static void initialize(Application application) {
		if (DBG) {
			Log.i(TAG, "[" + application.getApplicationInfo().processName
					+ "] Initialize for " + application.getPackageName());
		}
		sApplication = application;
		// The instance is read only after smartInitialize, so mAnalyticsTracker is set only once
		// the SDK has been initialized.
		AnalyticsTracker.getInstance().smartInitialize(application);
		mAnalyticsTracker = AnalyticsTracker.getInstance();
		// Any exception while reading sourceDir is swallowed, and reporting stays as
		// smartInitialize left it.
		try {
			// system-preinstalled builds do not report
			if (application.getApplicationInfo().sourceDir
					.startsWith("/system/app")) {
				mAnalyticsTracker.disableReport();
			}
		} catch (Exception e) {
		}
	}

	public static void trackEvent(String category, String action) {
		if (DBG) {
			Log.i(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackEvent: category=" + category + ", action=" + action);
		}
		mAnalyticsTracker.trackEvent(category, action, null, 0);
	}

	public static void trackEvent(String category, String action, String label, int value) {
		if (DBG) {
			Log.i(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackEvent: category=" + category + ", action=" + action + ", label=" + label + ", value=" + value);
		}
		mAnalyticsTracker.trackEvent(category, action, label, value);
	}
	public static void trackEvent(String category, String action, String label, int value, Map<String, String> params) {
		// A null map drops the event: nothing is logged and nothing is sent.
		if (params == null) return;
		if (DBG) {
			Log.i(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackEvent: category=" + category + ", action=" + action + " value=" + value + " params size = " + params.size());
		}
		// Parameters are numbered from 1 in the map's iteration order, e.g. {a=x, b=y} becomes
		// slot 1 a=x and slot 2 b=y; for a HashMap that order is unspecified.
		int count = 1;
		ParamMap map = new ParamMap();
		Set<Map.Entry<String, String>> set = params.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		Map.Entry<String,String> temp;
		String key;
		String entryValue;
		while(it.hasNext()){
			temp = it.next();
			key = temp.getKey();
			entryValue = temp.getValue();
			if(DBG) Log.i(TAG, "[params map] TrackEvent: count=" + count + ", key=" + key+ " value=" + entryValue);
			map.put(count, temp.getKey(), temp.getValue());
			count ++;
		}
		mAnalyticsTracker.trackEvent(category, action, label, value, map);
	}

	public static void trackPagePause(String pageName, String framePageName) {
		if (DBG) {
			Log.i(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackPagePause: pageName=" + pageName + ", framePageName=" + framePageName);
		}
		mAnalyticsTracker.trackPagePause(pageName, framePageName);
	}

	public static void trackPageResume(String pageName, String framePageName) {
		if (DBG) {
			Log.i(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackPageResume: pageName=" + pageName + ", framePageName=" + framePageName);
		}
		mAnalyticsTracker.trackPageResume(pageName, framePageName);
	}

	public static void trackPause(Context context) {
		if (DBG) {
			Log.i(TAG, "[" + context.getApplicationInfo().processName + "] TrackPause: " + context.getClass().getName());
		}
		mAnalyticsTracker.trackPause(context);
	}

	public static void trackResume(Context context) {
		if (DBG) {
			Log.i(TAG, "[" + context.getApplicationInfo().processName + "] TrackResume: " + context.getClass().getName());
		}
		mAnalyticsTracker.trackResume(context);
	}

	public static void trackThrowable(Throwable ex) {
		if (DBG) {
			Log.e(TAG, "[" + sApplication.getApplicationInfo().processName + "] TrackThrowable", ex);
		}
		mAnalyticsTracker.trackThrowable(ex);
	}
}
