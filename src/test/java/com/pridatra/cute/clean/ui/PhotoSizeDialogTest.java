/*
 * Checks the photo size prompt, which reads a byte count from the PhotoSize extra. A nonzero size
 * is shown with its unit, and the confirm button starts two screens, the photo screen and the home
 * screen with its task cleared, then finishes the prompt. A size of zero closes the prompt at
 * once.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dust.clear.ola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorrerel.similar.photo.PhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoSizeDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the prompt with the size as a long extra; setup brings the activity to resumed so its
     * views can be read and clicked.
     */
    private PhotoSizeDialog start(long size) {
        Intent intent = new Intent(context, PhotoSizeDialog.class).putExtra("PhotoSize", size);
        return Robolectric.buildActivity(PhotoSizeDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheSizeWithItsUnitAndConfirmOpensHomeThenPhotos() {
        // 1536 bytes is 1.5 × 1024, so the text must contain "1.5 KB".
        PhotoSizeDialog dialog = start(1536);
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content, content.contains("1.5 KB"));
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.clean_tv).performClick();
        // Two started intents are consumed in turn: first the photo screen, then the home screen.
        assertEquals(PhotoActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is tested as a single bit, so other flags on the home intent do
        // not matter.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aZeroSizeCloses() {
        // A size of 0 finishes the prompt during setup, with no tap needed.
        assertTrue(start(0).isFinishing());
    }
}
