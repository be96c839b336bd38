/*
 * Writes test images into the emulated external storage with PhotoFixture.image and exposes them
 * through MediaStoreStub, then runs GroupActivity over them. await waits for the screen's text or
 * views to reach the expected state. The tests cover deleting checked look-alikes, the search
 * dialog after a volume key, and selections kept apart between groups.
 */
package cn.dorrerel.similar.photo;

import static cn.dorrerel.similar.photo.PhotoFixture.await;
import static cn.dorrerel.similar.photo.PhotoFixture.check;
import static cn.dorrerel.similar.photo.PhotoFixture.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.pridatra.cute.adview.ui.CustomViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    @Test
    public void checkedLookAlikesAreDeletedAndTheFreedBytesReported() throws Exception {
        // Grants storage access up front so the screen reads photos instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File[] alike = new File[4];
        for (int i = 0; i < alike.length; i++) {
            // Four images with the same boolean and small differences in the other arguments,
            // which the screen should put in one group.
            alike[i] = image(camera, i + ".png", true, i * 3, 4_000_000 - i * 1000);
        }
        // Written with the boolean false; the total of 4 asserted below shows it joins no group.
        image(camera, "other.png", false, 0, 1_000_000);
        // Expected report size: the two files the test checks, at positions 0 and 1 of the first
        // group.
        long freed = alike[0].length() + alike[1].length();
        // Installed after the files exist, so the stub covers all five.
        MediaStoreStub.install(camera);

        GroupActivity activity = Robolectric.setupActivity(GroupActivity.class);
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("4 pics total"));
        RecyclerView groups = activity.findViewById(R.id.grid);
        await(() -> groups.findViewHolderForAdapterPosition(0) != null);
        // Each group card holds its own RecyclerView of photos; this is the first card's.
        RecyclerView group = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_group_recyclerView);
        check(group, 0);
        check(group, 1);
        // Once something is checked, the header counts the selection instead of the total.
        assertEquals("2 pics selected", num.getText().toString());

        activity.findViewById(R.id.delete_normal).performClick();
        // The delete button asks for confirmation first, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion finishes by starting DeletePhotoDialog for a result, so the test waits for
        // that start.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeletePhotoDialog.class.getName(), report.getComponent().getClassName());
        assertEquals(freed, report.getLongExtra("mDeleteSize", 0));
        assertFalse(alike[0].exists() || alike[1].exists());
        // Five files written less two deleted leaves 3, the unlike image included.
        assertEquals(3, PhotoRepository.getPhoto(activity).size());
        // The remaining two look-alikes still make a group, so the header counts 2.
        assertEquals("2 pics total", num.getText().toString());

        // The report's 8226 closes the screen; with no interstitial loaded, the own ad screen opens.
        shadowOf(activity).receiveResult(report, 8226, null);
        assertTrue(activity.isFinishing());
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), ad.getComponent().getClassName());
        // The extra names the screen the ad is opened from.
        assertEquals("GroupActivity", ad.getStringExtra("CustomViewActivity"));
    }

    /** Creates the screen on two look-alike pairs, the one dark on the left, the other dark on top. */
    private static ActivityController<GroupActivity> createOnTwoPairs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 4; i++) {
            // i = 0 to 3 gives (true, 0), (true, 3), (false, 0), (false, 3): two pairs, each
            // differing by 3 in the int argument.
            image(camera, i + ".png", i < 2, i % 2 * 3, 4_000_000 - i * 1000);
        }
        MediaStoreStub.install(camera);
        // Only create is run, so a test can reach the search dialog before the screen starts and
        // resumes.
        return Robolectric.buildActivity(GroupActivity.class).create();
    }

    @Test
    public void aVolumeKeyOnTheSearchDialogStillLetsTheGroupsShow() throws Exception {
        ActivityController<GroupActivity> screen = createOnTwoPairs();
        // The latest dialog is the search dialog, shown during create.
        Dialog searching = ShadowDialog.getLatestDialog();
        // Sends a volume key while searching; the grouping must still finish and the dialog close.
        searching.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        GroupActivity activity = screen.start().resume().visible().get();
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("4 pics total"));
        assertFalse(searching.isShowing());
    }

    @Test
    public void photosCheckedAtTheSamePlaceInTwoGroupsStaySelectedApart() throws Exception {
        GroupActivity activity = createOnTwoPairs().start().resume().visible().get();
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("4 pics total"));
        RecyclerView groups = activity.findViewById(R.id.grid);
        RecyclerView[] group = new RecyclerView[2];
        for (int g = 0; g < 2; g++) {
            // Copied into a variable that never changes, so the lambda can capture it.
            int position = g;
            await(() -> groups.findViewHolderForAdapterPosition(position) != null);
            group[g] = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.item_group_recyclerView);
            // Checks position 0 in each of the two groups, which gives two selected photos.
            check(group[g], 0);
        }
        // Clicking the same cell again unchecks group 0's photo only; a selection kept by position
        // alone would clear group 1 too, and the count would not read 1.
        check(group[0], 0);
        assertEquals("1 pics selected", num.getText().toString());
        // One photo is still selected, so the delete button stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_normal).getVisibility());
    }
}
