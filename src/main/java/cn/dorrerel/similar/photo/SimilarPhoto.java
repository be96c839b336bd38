package cn.dorrerel.similar.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.dorrerel.similar.photo.entry.Group;
import cn.dorrerel.similar.photo.entry.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds look-alike photos. A photo's fingerprint has one bit for each pixel of the image scaled
 * down to 8 x 8 in grey: set where the pixel is at least as light as their average. Photos whose
 * fingerprints differ in at most MAX_DISTANCE bits share a group.
 */
public class SimilarPhoto {

    private static final int SIDE = 8;
    private static final int MAX_DISTANCE = 5;

    /**
     * Returns the groups of two or more photos; a photo that cannot be decoded joins none.
     */
    public static List<Group> find(Context context, List<Photo> photos) {
        List<Photo> printed = new ArrayList<>();
        for (Photo photo : photos) {
            Bitmap bitmap = decode(photo.getPath());
            if (bitmap != null) {
                photo.setFinger(fingerprint(bitmap));
                printed.add(photo);
            }
        }

        List<Group> groups = new ArrayList<>();
        while (!printed.isEmpty()) {
            Photo first = printed.remove(0);
            Group group = new Group();
            group.getPhotos().add(first);
            for (int i = 0; i < printed.size(); i++) {
                if (Long.bitCount(first.getFinger() ^ printed.get(i).getFinger()) <= MAX_DISTANCE) {
                    group.getPhotos().add(printed.remove(i));
                    i--;
                }
            }
            if (group.getPhotos().size() > 1) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Decodes the file at a sample size that keeps both sides at 32 pixels or more, then scales
     * it to 8 x 8.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 32 && options.outHeight / (sample * 2) >= 32) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        if (small != bitmap) {
            bitmap.recycle();
        }
        return small;
    }

    private static long fingerprint(Bitmap bitmap) {
        int[] pixels = new int[SIDE * SIDE];
        bitmap.getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        bitmap.recycle();
        int[] grey = new int[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            sum += grey[i];
        }
        long average = sum / grey.length;
        long finger = 0;
        for (int i = 0; i < grey.length; i++) {
            if (grey[i] >= average) {
                finger |= 1L << i;
            }
        }
        return finger;
    }
}
