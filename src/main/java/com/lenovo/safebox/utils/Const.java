/*
 * Holds static final constants for the app: a debug flag, lock-mode codes, the password content
 * URI and change action, intent extra keys, scan-type codes and broadcast actions; the primitive
 * and String ones are compile-time constants inlined into callers, so callers must be rebuilt when
 * they change.
 */
package com.lenovo.safebox.utils;

import android.content.ContentUris;
import android.net.Uri;

public class Const {
	
	 public static final boolean DEBUG=false;
	
	 /**
	  * Lock modes are plain ints 0, 1 and 2, so they must stay distinct.
	  */
	 public static final int APP_LOCK_MODE_SCREEN_OFF = 0;
	 public static final int APP_LOCK_MODE_APP_EXIT = 1;
	 public static final int APP_LOCK_MODE_SCREEN_OFF_WAIT_FIVE_MINUTES = 2;
	
	 /**
	  * Unlike the others this is built once at class load by appending id 1 to the parsed URI, so
	  * it ends in /1.
	  */
	 public static final Uri PASSWORD_URI = ContentUris.withAppendedId(
				Uri.parse("content://com.lenovo.safecenter.private"), 1);
	 public static final String ACTION_PASSWORD_CHANGE = "com.lenovo.safecenter.intent.action.PASSWORD_CHANGE";
	 public static final String MIME_TYPE = "mine_type";
	 public static final String SCAN_TYPE = "scan_type";
	 public static final String PATH_NAME = "path";
	 public static final int ALL_DISK_SCAN = 1;
	 public static final int ABSOLUTE_PATH_SCAN = 2;
	 public static final String MEDIA_SCAN_FINISH = "safecenter.intent.action.MEDIA_SCAN_FINISH";
	 public static final String LOCAL_PACKAGE_REMOVE = "safecenter.intent.action.PACKAGE_REMOVE";
	 public static final String KEY="KEY_PLACEHOLDER";
}
