/*
 * Reads image rows from the MediaStore external images table, newest taken first, and either
 * builds Photo objects from them or adds up their byte sizes. getPhoto copies each row into a
 * Photo and keeps it only when its path is non-null and FileUtil reports it as not on the external
 * SD card. getPhotoSize sums the size column of every row with no path filter. Both methods query
 * with the same projection, so their column indexes 0 to 4 follow the order of STORE_IMAGES.
 */
package cn.dorrerel.similar.photo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.dorrerel.similar.photo.entry.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo Repository.
 */
public class PhotoRepository{

    private static final String TAG = PhotoRepository.class.getSimpleName();

    /**
     * Projection shared by both queries. The cursor reads below use positions in this array (0 id,
     * 1 data path, 2 display name, 3 MIME type, 4 size), so reordering it changes what each getter
     * returns.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };

    public static List<Photo> getPhoto(Context c) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = c.getContentResolver();
        // The query may return null; the loop condition and the close below both check for that,
        // and the result is then an empty list.
        Cursor cursor = contentResolver.query(uri, STORE_IMAGES, null,
                null, "datetaken desc");
        List<Photo> photos = new ArrayList<Photo>();
        while (cursor != null && cursor.moveToNext()) {
            Photo photo = new Photo();
            String path = cursor.getString(1);
            photo.setId(cursor.getLong(0));
            photo.setPath(path);
            photo.setName(cursor.getString(2));
            photo.setMimetype(cursor.getString(3));
            photo.setSize(cursor.getLong(4));
            // A row with a null path is dropped entirely rather than added without a path.
            if (path != null) {
                File file = new File(path);
                //只保留不在外置SD卡上的图片
                boolean isOnExtSdCard = FileUtil.isOnExtSdCard(file, c);
                Log.d("-------------", "        path: " + path + "  =========  "+isOnExtSdCard);
                if (!isOnExtSdCard) {
                    photos.add(photo);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d(TAG, "getPhoto: size="+photos.size());
        return photos;
    }
    /**
     * Returns 0 when there are no rows. Any exception is logged, and the total reached before it
     * is returned.
     */
    public static long getPhotoSize(Context c) {
        long totalSize = 0;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = c.getContentResolver();
            Cursor cursor = contentResolver.query(uri, STORE_IMAGES, null,
                    null, "datetaken desc");
            while (cursor != null && cursor.moveToNext()) {
                // Only column 4 (size) is used; for example, rows of 1000 and 2500 bytes give
                // 3500.
                totalSize += cursor.getLong(4);
                Log.d("-------------", "  size ========="+totalSize);
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.d(TAG, "getPhoto: size="+totalSize);

        } catch (Exception e) {
            Log.d("-----------------", " PhotoRepository getPhotoSize:" + e.getMessage());
        }
        return totalSize;
    }
}
