/*
 * Stand-in for the analytics SDK's tracker, which is not to be had here. It sends nothing: it keeps
 * in memory, in the order given, what it was told while reporting is on, and drops it while off.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /** What was reported, one line each, such as "event CG_PRIVATE AlZendeRenKeyOK". */
    public final List<String> reported = new ArrayList<String>();
    private boolean mReport = true;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void smartInitialize(Context context) {
        mReport = true;
    }

    public void enableReport() {
        mReport = true;
    }

    public void disableReport() {
        mReport = false;
    }

    public void trackEvent(String category, String action, String label, int value) {
        keep("event " + category + " " + action + (label == null ? "" : " " + label + " " + value));
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap params) {
        keep("event " + category + " " + action + " " + label + " " + value + " " + params);
    }

    public void trackPagePause(String pageName, String framePageName) {
        keep("pagePause " + pageName + " " + framePageName);
    }

    public void trackPageResume(String pageName, String framePageName) {
        keep("pageResume " + pageName + " " + framePageName);
    }

    public void trackPause(Context context) {
        keep("pause " + context.getClass().getName());
    }

    public void trackResume(Context context) {
        keep("resume " + context.getClass().getName());
    }

    public void trackThrowable(Throwable ex) {
        keep("throwable " + ex);
    }

    private synchronized void keep(String line) {
        if (mReport) {
            reported.add(line);
        }
    }
}
