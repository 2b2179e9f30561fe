/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric does not have. It
 * answers only what MediaScannerConnection calls: the scan of one file, with a content uri for
 * that file, numbered in the order the files were first scanned. Robolectric registers it
 * (Robolectric.setupContentProvider); the app's manifest does not declare it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** The paths scanned, in order. */
    public final List<String> scanned = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        if (!scanned.contains(arg)) {
            scanned.add(arg);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external",
                scanned.indexOf(arg) + 1));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
