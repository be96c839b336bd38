/*
 * Starts DeletePhotoDialog as an activity carrying an mDeleteSize extra. The tests check the
 * freed-size text, the result code of the cancel button and that a zero size closes the screen at
 * once.
 */
package cn.dorrerel.similar.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeletePhotoDialogTest {

    private DeletePhotoDialog start(long size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeletePhotoDialog.class)
                .putExtra("mDeleteSize", size);
        // setup runs create, start and resume, so the views exist and are filled before the test
        // reads them.
        return Robolectric.buildActivity(DeletePhotoDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheFreedSizeAndCancelReturns8226() {
        DeletePhotoDialog dialog = start(1536);
        // 1536 bytes are shown as 1.5 KB.
        assertEquals("1.5 KB of space freed", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.cancle_tv).performClick();
        // 8226 is the result code the calling screen reacts to by finishing.
        assertEquals(8226, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void zeroSizeClosesIt() {
        // With size 0 the screen is already finishing by the end of setup.
        assertTrue(start(0).isFinishing());
    }
}
