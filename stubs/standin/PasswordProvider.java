/*
 * Stand-in for the companion app's password provider, which is not to be had here. It holds one
 * password, set through insert with the value "password". Under the authority of
 * Const.PASSWORD_URI it answers with that password as the companion app stores it (Util.jiaMi with
 * the key the app passes); under the older authority, com.lenovo.safecenter.password, with the
 * password itself, or with the result of a check when the column "result" is asked for with the
 * input as the one selection argument (1 right, 0 wrong). Robolectric registers it under either
 * authority (Robolectric.setupContentProvider); the app's manifest does not declare it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lenovo.safebox.utils.Util;

public class PasswordProvider extends ContentProvider {
    private static final String OLD_AUTHORITY = "com.lenovo.safecenter.password";
    private String mPassword;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        boolean old = OLD_AUTHORITY.equals(uri.getAuthority());
        if (old && projection != null && projection.length == 1 && "result".equals(projection[0])) {
            MatrixCursor result = new MatrixCursor(projection);
            boolean right = mPassword != null && selectionArgs != null
                    && mPassword.equals(selectionArgs[0]);
            result.addRow(new Object[] { right ? 1 : 0 });
            return result;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "password" });
        if (mPassword != null) {
            cursor.addRow(new Object[] { 1,
                    old ? mPassword : Util.jiaMi(mPassword, "PASSWORD_KEY_PLACEHOLDER") });
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mPassword = values.getAsString("password");
        return uri;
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
