/*
 * Turns each user action in the private-space features into one analytics event under the single
 * category CG_PRIVATE. Every method is static and holds no state: it passes CATEGORY and a fixed
 * action string to ZenderenAnalyticsTracker.trackEvent, which logs the call and forwards it to the
 * SDK tracker. Five methods (add video, file and picture; check-all picture and video) also write
 * a Log.i line under TAG before sending, whatever Const.DEBUG says. trackResume and trackPause
 * forward lifecycle calls to the same tracker without change.
 */
package com.lenovo.safebox.utils;

import android.content.Context;
import android.util.Log;

/**现建立用户跟踪CG_PRIVATE，根据功能模块对应跟踪以下动作*/
public class SafeModeAnalyticsTracker {
	/*分类*/
	private static final String CATEGORY = "CG_PRIVATE";
	
	/*动作*/
	private static final String AL_LOCK_APP = "AlLockApp";
	private static final String AL_UNLOCK_APP = "AlUnlockApp";
	private static final String AL_ZENDEREN_KEY_OK = "AlZendeRenKeyOK";
	private static final String AL_ZENDEREN_KEY_CANCEL = "AlZendeRenKeyCancel";
	private static final String PB_LEAD_IN_CONTACT = "PbLeadInContact";
	private static final String PB_LEAD_IN_SMS_REC = "PbLeadInSmsRec";
	private static final String PB_LEAD_IN_CALL_REC = "PbLeadInCallRec";
	private static final String PB_AUTO_SCAN_PIC = "PbAutoScanPic";
	private static final String PB_MANUAL_SCAN_PIC = "PbManualScanPic";
	private static final String PB_CLEAR_CALL_OK = "PbClearCallOK";
	private static final String PB_CLEAR_CALL_CANCEL = "PbClearCallCancel";
	private static final String PB_CLEAR_SMS_OK = "PbClearSmsOK";
	private static final String PB_CLEAR_SMS_CANCEL = "PbClearSmsCancel";
	private static final String PB_SCAN_PIC = "PbScanPic";
	private static final String PB_SEL_PIC = "PbSelPic";
	private static final String PB_MANUL_ADD_OK = "PbManulAddOK";
	private static final String PB_MANUL_ADD_CANCEL = "PbManulAddCancel";
	private static final String PB_ADD_PIC_FINISH = "PbAddPicFinish";
	private static final String PB_DESTROY_PIC_OK = "PbDestroyPicOK";
	private static final String PB_DESTROY_PIC_CANCEL = "PbDestroyPicCancel";
	private static final String PC_ADD_CONTACT = "PcAddContact";
	private static final String PC_CLEAR_PRI_SMS = "PcClearPriSms";
	private static final String PC_CLEAR_PRI_PBOOK = "PcClearPriPBook";
	private static final String PRI_CONTACT = "PriContact";
	/**
	 * The value sent is SbRestorePic, not the constant's name, so reportUserSbReturnPic shows up
	 * as SbRestorePic in the reports.
	 */
	private static final String SB_RETURN_PIC = "SbRestorePic";
	private static final String SB_DESTROY_PIC = "SbDestroyPic";
	private static final String SB_DESTROY_VIDEO = "SbDestroyVideo";
	private static final String PRI_SAFE_BOX = "PriSafeBox";
	private static final String PS_MOD_ENTRY_FINISH = "PsModEntryFinish";
	private static final String PS_SET_FALSE_KEY_FINISH = "PsSetFalseKeyFinish";
	private static final String PS_SET_FALSE_KEY = "PsSetFalseKey";
	private static final String PS_MASK_ENTRY = "PsMaskEntry";
	private static final String SB_ADD_VIDEO = "SbAddVideo";
	private static final String SB_ADD_FILE = "SbAddFile";
	private static final String SB_ADD_PIC = "SbAddPic";
	/**
	 * Likewise reportUserSbReturnVideo sends SbRestoreVideo.
	 */
	private static final String SB_RETURN_VIDEO = "SbRestoreVideo";
	private static final String SB_ENCRYPT_FILE = "SbEncryptFile";
	private static final String SAFE_MAIN_PRIVATE_SPACE = "SafeMainPrivateSpace";
	private static final String SET_SMS_NOTI_OK = "SetSmsNotiOK";
	private static final String SMS_NO_NOTI_OK = "SmsNoNotiOK";
	private static final String SMS_NOTI_TONE_OK = "SmsNotiToneOK";
	private static final String SMS_NOTI_VIBRATE_OK = "SmsNotiVibrateOK";
	private static final String SB_CHECK_ALL_PIC="SbCheckAllPic";
	private static final String SB_CHECK_ALL_VIDEO="SbCheckAllVideo";
	private static final String SB_CHECK_ALL_FILE="SbCheckAllFile";
	
	private static final String MOD_CALL_FOR_NOTI = "ModCallForNoti";
	private static final String MOD_CALL = "ModCall";
	private static final String MOD_SMS_NOTI = "ModSmsNoti";
	private static final String MOD_SMS_FOR_NOTI = "ModSmsForNoti";
	private static final String MOD_FALSE_KEY_OK = "ModFalseKeyOK";
	private static final String MOD_FALSE_KEY_CANCEL = "ModFalseKeyCancel";
	
	private static final String EDIT_HANG_UP_SMS = "EditHangUpSms";
	/**
	 * EditHuSmsOK and EditHangUpSmsOK are different strings, so reportUserEditHuSmsOK and
	 * reportUserEditHangUpSmsOK produce two separate events.
	 */
	private static final String EDIT_HU_SMS_OK = "EditHuSmsOK";
	private static final String EDIT_HANG_UP_SMS_OK = "EditHangUpSmsOK";
	private static final String EDIT_HU_SMS_CANCEL = "EditHuSmsCancel";
	private static final String HANG_UP_OK = "HangUpOK";
	private static final String HANG_UP_REPLY_SMS_OK = "HangUpReplySmsOK";
	private static final String NORMAL_ANSWER_OK = "NormalAnswerOK";
	private static final String APP_LOCK = "AppLock";
	/**
	 * TAG is only used for the local Log.i lines; it is never sent to the tracker.
	 */
	private static final String TAG="SafeModeAnalyticsTracker";

	
	
	/**
	 * Every reportUser method sends a two-argument event, so label is null and value is 0.
	 * ZenderenAnalyticsTracker.initialize must have run before any of them is called.
	 */
	public static void reportUserPriContact(){
		// CATEGORY is the same for every event in this class, so the action string alone tells one
		// report from another.
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PRI_CONTACT);
	} 
	
	/**
	 * It lacks the User prefix, but it sends the same two-argument event as the reportUser
	 * methods.
	 */
	public static void reportPbAutoScanPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_AUTO_SCAN_PIC);
	}
	
	public static void reportPbManualScanPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_MANUAL_SCAN_PIC);
	}
	public static void reportUserPriSafeBox(){
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PRI_SAFE_BOX);
	}
	public static void reportUserAlLockApp() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, AL_LOCK_APP);
	}

	public static void reportUserAlUnlockApp() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, AL_UNLOCK_APP);
	}

	public static void reportUserAlZendeRenKeyOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, AL_ZENDEREN_KEY_OK);
	}
	public static void reportUserSbDestroyPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_DESTROY_PIC);
	}
	public static void reportUserSbDestroyVideo() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_DESTROY_VIDEO);
	}
	public static void reportUserAlZendeRenKeyCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, AL_ZENDEREN_KEY_CANCEL);
	}

	public static void reportUserPbLeadInContact() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_LEAD_IN_CONTACT);
	}

	public static void reportUserPbLeadInSmsRec() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_LEAD_IN_SMS_REC);
	}

	public static void reportUserPbLeadInCallRec() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_LEAD_IN_CALL_REC);
	}

	public static void reportUserPbClearCallOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_CLEAR_CALL_OK);
	}

	public static void reportUserPbClearCallCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_CLEAR_CALL_CANCEL);
	}

	public static void reportUserPbClearSmsOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_CLEAR_SMS_OK);
	}

	public static void reportUserPbClearSmsCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_CLEAR_SMS_CANCEL);
	}

	public static void reportUserPbScanPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_SCAN_PIC);
	}

	public static void reportUserPbSelPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_SEL_PIC);
	}

	public static void reportUserPbManulAddOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_MANUL_ADD_OK);
	}

	public static void reportUserPbManulAddCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_MANUL_ADD_CANCEL);
	}

	public static void reportUserPbAddPicFinish() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_ADD_PIC_FINISH);
	}

	public static void reportUserPbDestroyPicOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_DESTROY_PIC_OK);

	}

	public static void reportUserPbDestroyPicCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PB_DESTROY_PIC_CANCEL);
	}

	public static void reportUserPcAddContact() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PC_ADD_CONTACT);
	}

	public static void reportUserPcClearPriSms() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PC_CLEAR_PRI_SMS);
	}

	public static void reportUserPcClearPriPBook() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PC_CLEAR_PRI_PBOOK);
	}

	public static void reportUserSbReturnPic() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_RETURN_PIC);
	}

	public static void reportUserPsModEntryFinish() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PS_MOD_ENTRY_FINISH);
	}

	public static void reportUserPsSetFalseKeyFinish() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PS_SET_FALSE_KEY_FINISH);
	}

	public static void reportUserPsSetFalseKey() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PS_SET_FALSE_KEY);
	}

	public static void reportUserPsMaskEntry() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, PS_MASK_ENTRY);
	}

	public static void reportUserSbAddVideo() {
		// Logs the action string itself (SbAddVideo) before sending it; the log line is not gated
		// by Const.DEBUG.
		Log.i(TAG, SB_ADD_VIDEO);
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_ADD_VIDEO);
	}

	public static void reportUserSbAddFile() {
		// Same pattern: logs SbAddFile, then sends it.
		Log.i(TAG, SB_ADD_FILE);
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_ADD_FILE);
	}

	public static void reportUserSbAddPic() {
		// Same pattern: logs SbAddPic, then sends it.
		Log.i(TAG, SB_ADD_PIC);
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_ADD_PIC);
	}

	public static void reportUserSbEncryptFile() {
		// No log line here, unlike the three add methods above; only the event is sent.
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_ENCRYPT_FILE);
	}

	public static void reportUserSbReturnVideo() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_RETURN_VIDEO);
	}

	public static void reportUserSafeMainPrivateSpace() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SAFE_MAIN_PRIVATE_SPACE);
	}

	public static void reportUserSmsNoNotiOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SMS_NO_NOTI_OK);
	}

	public static void reportUserSetSmsNotiOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SET_SMS_NOTI_OK);
	}

	public static void reportUserSmsNotiToneOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SMS_NOTI_TONE_OK);
	}

	public static void reportUserSmsNotiVibrateOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SMS_NOTI_VIBRATE_OK);
	}
	
	public static void reportUserSbCheckAllPic(){
		// Logs the method name rather than the action, so logcat shows reportUserSbCheckAllPic
		// while the event action is SbCheckAllPic.
		Log.i(TAG, "reportUserSbCheckAllPic");
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_CHECK_ALL_PIC);
	}
	
	public static void reportUserSbCheckAllVideo(){
		// Same as the picture case: logcat shows the method name, the event carries
		// SbCheckAllVideo.
		Log.i(TAG, "reportUserSbCheckAllVideo");
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_CHECK_ALL_VIDEO);
	}
	
	public static void reportUserSbCheckAllFile(){
		// Unlike the picture and video variants, no log line is written for files.
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, SB_CHECK_ALL_FILE);
	}
	
	/**
	 * Passes the Context through unchanged; ZenderenAnalyticsTracker also uses it for its own log
	 * line.
	 */
	public static void trackResume(Context context) {
		ZenderenAnalyticsTracker.trackResume(context);
	}

	/**
	 * Counterpart of trackResume; it hands the Context straight to ZenderenAnalyticsTracker, which
	 * calls its cached SDK instance, so initialize must already have run.
	 */
	public static void trackPause(Context context) {
		ZenderenAnalyticsTracker.trackPause(context);
	}
	
	/**
	 * The remaining methods follow the same one-line pattern with no local logging.
	 */
	public static void reportUserModCallForNoti() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_CALL_FOR_NOTI);
	}
	public static void reportUserModCall() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_CALL);
	}
	public static void reportUserModSmsNoti() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_SMS_NOTI);
	}
	public static void reportUserModSmsForNoti() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_SMS_FOR_NOTI);
	}
	public static void reportUserModFalseKeyOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_FALSE_KEY_OK);
	}
	public static void reportUserModFalseKeyCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, MOD_FALSE_KEY_CANCEL);
	}
	
	public static void reportUserEditHuSmsOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, EDIT_HU_SMS_OK);
	}
	public static void reportUserEditHangUpSmsOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, EDIT_HANG_UP_SMS_OK);
	}
	public static void reportUserEditHuSmsCancel() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, EDIT_HU_SMS_CANCEL);
	}
	public static void reportUserHangUpOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, HANG_UP_OK);
	}
	public static void reportUserHangUpReplySmsOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, HANG_UP_REPLY_SMS_OK);
	}
	public static void reportUserNormalAnswerOK() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, NORMAL_ANSWER_OK);
	}
	/**
	 * Sends EditHangUpSms, the action without the OK suffix, which is a different event from
	 * reportUserEditHangUpSmsOK.
	 */
	public static void reportUserEditHangUpSms() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, EDIT_HANG_UP_SMS);
	}
	/**
	 * Sends AppLock, a different action from the AlLockApp sent by reportUserAlLockApp.
	 */
	public static void reportUserAppLock() {
		ZenderenAnalyticsTracker.trackEvent(CATEGORY, APP_LOCK);
	}
	
}
