// Stand-in, for the tests and the start example only: the media provider that Android has and
// Robolectric lacks (authority "media"). install() registers it and lists the image files under
// the given folders as rows with MediaStore's image columns (_id, _data, _display_name, mime_type,
// _size, datetaken, date_added). Queries and deletes run their projection, selection and order on
// those rows as MediaStore does, whatever the URI under the authority.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreStub extends ContentProvider {

    /** One database for the process, as a device has one media store; install() empties it. */
    private static SQLiteDatabase db;

    public static MediaStoreStub install(File... folders) {
        MediaStoreStub stub = Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        db.delete("images", null, null);
        for (File folder : folders) {
            stub.scan(folder);
        }
        return stub;
    }

    /** Adds a row for each image file under the folder, as the media scanner does. */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                scan(file);
            } else if (type != null && type.startsWith("image/")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, type);
                values.put(MediaStore.Images.Media.SIZE, file.length());
                values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
                values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
                db.insert("images", null, values);
            }
        }
    }

    @Override
    public boolean onCreate() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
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
}
