package cn.dorrerel.similar.photo.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The media store calls of the photo screens.
 */
public class MediaUtils {

    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Opens the image in a viewer. The viewer gets the media store's content URI of the image,
     * since a file:// URI may not leave the app; an image without a row opens nothing.
     */
    public static void openFiles(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(IMAGES_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(ContentUris.withAppendedId(IMAGES_URI, cursor.getLong(0)), cursor.getString(1));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        cursor.close();
    }

    /**
     * After a delete: removes the row of that path from the media store, so a reload no longer
     * lists the file.
     */
    public static void updateMedia(Context context, String path, File file) {
        context.getContentResolver().delete(IMAGES_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{path});
    }
}
