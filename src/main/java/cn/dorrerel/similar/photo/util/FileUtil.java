package cn.dorrerel.similar.photo.util;

import android.content.Context;

import java.io.File;

/**
 * File checks for PhotoRepository.
 */
public class FileUtil {

    /**
     * True when the file lies on a removable card: the app's external files dirs after the first
     * (the primary storage) are on such cards, and the part before "/Android/data" is the card.
     */
    public static boolean isOnExtSdCard(File file, Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        String path = file.getAbsolutePath();
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            int index = dir.lastIndexOf("/Android/data");
            String root = index < 0 ? dir : dir.substring(0, index);
            if (path.startsWith(root + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
