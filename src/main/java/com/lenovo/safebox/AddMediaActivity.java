/*
 * Holds what the add screens have in common: the picture-or-video switch, the extension-based type
 * test that filters their lists, and add, where each screen's import button ends. add moves the
 * checked files into the app's private folder and passes the paths that moved to MediaScanService.
 * It then logs an analytics event for the kind and asks whether to keep adding. The screen
 * finishes when that dialog closes.
 */
package com.lenovo.safebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lenovo.safebox.base.BaseActivity;
import com.lenovo.safebox.dialog.EncryptDialogListener;
import com.lenovo.safebox.service.MediaScanService;
import com.lenovo.safebox.utils.Const;
import com.lenovo.safebox.utils.SafeModeAnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the add screens share: pictures or videos (mImage), and adding the checked files to the
 * private folder.
 */
public abstract class AddMediaActivity extends BaseActivity {
    private static final String TAG = "AddMediaActivity";
    protected boolean mImage = true;

    /**
     * The MIME type by the file's extension; null when it is not known.
     */
    static String mimeOf(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased with the root locale so the lookup does
        // not vary with the device language. For example, photo.Backup.JPG gives jpg and so
        // image/jpeg, while a name with no dot gives null.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    boolean isWanted(String mime) {
        return mime != null && mime.startsWith(mImage ? "image/" : "video/");
    }

    /**
     * Moves the files into the private folder, has the media scanner drop their old paths, and
     * offers to go on adding.
     */
    void add(List<String> paths) {
        if (paths.isEmpty()) {
            Toast.makeText(this, R.string.select_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        File privateDir = getDir("private", MODE_PRIVATE);
        ArrayList<String> moved = new ArrayList<String>();
        for (String path : paths) {
            File file = new File(path);
            try {
                // The target keeps the file's name. If that name already exists in the private
                // folder, or the move fails for another reason, the IOException is logged and the
                // path is left out of moved.
                Files.move(file.toPath(), new File(privateDir, file.getName()).toPath());
                moved.add(path);
            } catch (IOException e) {
                Log.w(TAG, "not moved: " + path, e);
            }
        }
        Intent scan = new Intent(this, MediaScanService.class);
        // Only the paths that really moved are handed to the scanner service.
        scan.putExtra(Const.PATH_NAME, moved.toArray(new String[0]));
        scan.putExtra(Const.SCAN_TYPE, Const.ABSOLUTE_PATH_SCAN);
        startService(scan);
        if (mImage) {
            SafeModeAnalyticsTracker.reportUserSbAddPic();
        } else {
            SafeModeAnalyticsTracker.reportUserSbAddVideo();
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.continue_add)
                .setPositiveButton(R.string.continue_, new EncryptDialogListener(this, mImage, getClass()))
                .setNegativeButton(R.string.complete, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after either button and after back, so the screen closes whatever
                        // the choice.
                        finish();
                    }
                })
                .show();
    }
}
