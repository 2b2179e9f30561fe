/*
 * Scans the file paths named in a start intent with the system media scanner and reports when a
 * whole-disk scan ends. onStartCommand builds a ScanInfo from the intent's extras and hands it to
 * a new MediaScannerNotifier, which connects, scans every path and posts completion messages to
 * mHandler. Only a whole-disk scan's final completion is acted on: the handler clears
 * isAllScanProcess and broadcasts MEDIA_SCAN_FINISH. That flag blocks a second whole-disk scan
 * while one runs; path scans are never blocked.
 */
package com.lenovo.safebox.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lenovo.safebox.data.PreferenceFile;
import com.lenovo.safebox.utils.Const;

public class MediaScanService extends Service {
    private static final int ABSOLUTE_PATH_SCAN_SUCCESS = 2;
    private static final int ALL_DISK_SCAN_SUCCESS = 1;
    /**
     * Set when a whole-disk scan starts and cleared by the handler when it finishes; while set,
     * new whole-disk requests are dropped, not queued.
     */
    private boolean isAllScanProcess = false;
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only a whole-disk finish clears the busy flag and broadcasts; a path scan's falls
                // to default and does nothing.
                case ALL_DISK_SCAN_SUCCESS:
                    synchronized (MediaScanService.this) {
                        isAllScanProcess = false;
                    }
                    sendBroadcast(new Intent(Const.MEDIA_SCAN_FINISH));
                default:
            }
        }
    };

    /**
     * Holds one request; when mMimeType is given it is read by the same index as mPath, so it
     * needs at least as many entries.
     */
    class ScanInfo {
        String[] mMimeType;
        String[] mPath;
        int mScanType;

        ScanInfo() {
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // onDestroy writes 0 through the same call, so the two writes bracket this service's
        // lifetime.
        PreferenceFile.setServiceStartOccur(this, 1, false);
        startForegroundCompat();
    }

    public void onDestroy() {
        stopForegroundCompat();
        PreferenceFile.setServiceStartOccur(this, 0, false);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent throws on the first extra read, and the empty catch drops that request
        // without scanning.
        try {
            ScanInfo info = new ScanInfo();
            info.mMimeType = intent.getStringArrayExtra(Const.MIME_TYPE);
            info.mPath = intent.getStringArrayExtra(Const.PATH_NAME);
            // A missing scan_type counts as a whole-disk scan; a path scan skips the single-scan
            // guard.
            info.mScanType = intent.getIntExtra(Const.SCAN_TYPE, Const.ALL_DISK_SCAN);
            // No paths means no scan and no broadcast, even for a whole-disk request.
            if (info.mPath != null && info.mPath.length > 0) {
                if (info.mScanType == Const.ABSOLUTE_PATH_SCAN) {
                    new MediaScannerNotifier(this, info, this.mHandler);
                } else if (!this.isAllScanProcess) {
                    synchronized (this) {
                        this.isAllScanProcess = true;
                    }
                    new MediaScannerNotifier(this, info, this.mHandler);
                }
            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each request gets its own notifier with its own connection and completion count, so
     * overlapping requests never mix their progress.
     */
    private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private final Handler mCallback;
        private final MediaScannerConnection mConnection;
        private final Context mContext;
        private final ScanInfo mScanInfo;
        private int mCompleted;

        public MediaScannerNotifier(Context context, ScanInfo scanInfo, Handler callback) {
            this.mContext = context;
            this.mScanInfo = scanInfo;
            this.mCallback = callback;
            this.mConnection = new MediaScannerConnection(this.mContext, this);
            // Connecting is asynchronous; scanning begins only in onMediaScannerConnected.
            this.mConnection.connect();
        }

        public void onMediaScannerConnected() {
            for (int i = 0; i < this.mScanInfo.mPath.length; i++) {
                this.mConnection.scanFile(this.mScanInfo.mPath[i], this.mScanInfo.mMimeType == null ? null : this.mScanInfo.mMimeType[i]);
            }
        }

        public void onScanCompleted(String path, Uri uri) {
            // Completions are counted, not matched to paths: with three paths, the third callback
            // brings mCompleted to 3 and marks the request done.
            boolean allCompleted = ++this.mCompleted == this.mScanInfo.mPath.length;
            try {
                // The message code copies the scan type so the handler can tell the two kinds
                // apart; a whole-disk scan is finished once its last path completes.
                if (this.mScanInfo.mScanType == Const.ALL_DISK_SCAN) {
                    if (allCompleted) {
                        Message msg = Message.obtain();
                        msg.setTarget(this.mCallback);
                        msg.what = ALL_DISK_SCAN_SUCCESS;
                        msg.obj = uri;
                        msg.sendToTarget();
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.setTarget(this.mCallback);
                    msg.what = ABSOLUTE_PATH_SCAN_SUCCESS;
                    msg.obj = uri;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
            } finally {
                // Disconnecting before the last path completes would fail the scans still queued.
                if (allCompleted) {
                    this.mConnection.disconnect();
                }
            }
        }
    }

    private void stopForegroundCompat() {
    }

    private void startForegroundCompat() {
    }
}
