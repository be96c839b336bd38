package cn.dorrerel.similar.photo.util;

/**
 * Sizes for display: convertFileSize gives the number, getUnit the unit that goes with it.
 */
public class FormatUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Uses 1024-based steps and returns only the number plus a trailing space. Values above 100
     * lose the decimal. Examples: 500 gives "500 ", 1536 gives "1.5 ", and 157286400 gives "150 ".
     * Formatting follows the default locale, so the decimal separator may be a comma.
     */
    public static String convertFileSize(long size) {
        if (size >= GB) {
            return String.format("%.1f ", (float) size / GB);
        } else if (size >= MB) {
            float f = (float) size / MB;
            return String.format(f > 100 ? "%.0f " : "%.1f ", f);
        } else if (size >= KB) {
            float f = (float) size / KB;
            return String.format(f > 100 ? "%.0f " : "%.1f ", f);
        } else
            return String.format("%d ", size);
    }

    /**
     * The unit of convertFileSize's number for the same size, given as a decimal string.
     */
    public static String getUnit(String size) {
        long bytes = Long.parseLong(size);
        if (bytes >= GB) {
            return "GB";
        } else if (bytes >= MB) {
            return "MB";
        } else if (bytes >= KB) {
            return "KB";
        }
        return "B";
    }
}
