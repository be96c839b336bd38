package cn.dorrerel.similar.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the photo tests share: small images they write, and waiting on the screens' threads. */
final class PhotoFixture {

    /** A 64 x 64 PNG, dark on the left half (or the top half); shade shifts its colours slightly. */
    static File image(File dir, String name, boolean darkLeft, int shade, long modified) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean dark = darkLeft ? x < 32 : y < 32;
                bitmap.setPixel(x, y, dark ? Color.rgb(20 + shade, 30, 40) : Color.rgb(220, 230 - shade, 200));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper, with its clock, until done holds; at most about five seconds. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the check box of the cell at that adapter position, on a grid at rest as a user finds
     * it: thumbnails shown and no layout pending.
     */
    static void check(RecyclerView grid, int position) {
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check).performClick();
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
                    return false;
                }
            }
            return !grid.getRootView().isLayoutRequested();
        });
    }
}
