/*
 * Drives the photo screen under Robolectric on three PNGs that each test writes into the camera
 * folder and registers with the media store stub: two near-identical dark-left images, the newest
 * and the oldest, and a dark-top one between them. Tests tick cells through PhotoFixture.check,
 * confirm deletion with the alert's positive button, then read the report the screen starts for a
 * result. They assert which files are gone, how many bytes were reported freed and what the count
 * label says. The loading-dialog test builds the screen step by step so a key reaches the dialog
 * before start.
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
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dorrerel.similar.photo.util.PhotoRepository;

import org.junit.Before;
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
public class PictureActivityTest {

    private File newest, kept, oldest;

    @Before
    public void writePhotos() throws Exception {
        // The screen lists and deletes files in external storage, so both storage permissions are
        // granted before any test opens it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Modified times of 3,000,000, 2,000,000 and 1,000,000 ms order the grid a, b, c, newest
        // first, so adapter positions 0 and 2 are the two dark-left images.
        newest = image(camera, "a.png", true, 0, 3_000_000);
        kept = image(camera, "b.png", false, 0, 2_000_000);
        oldest = image(camera, "c.png", true, 9, 1_000_000);
        MediaStoreStub.install(camera);
    }

    @Test
    public void checkedPhotosAreDeletedWithTheirRowsAndTheFreedBytesReported() {
        // Lengths are taken before the delete, because File.length returns 0 once the file is
        // gone.
        long freed = newest.length() + oldest.length();
        PictureActivity activity = openAndCheckNewestAndOldest();
        TextView num = activity.findViewById(R.id.pic_num);
        RecyclerView grid = activity.findViewById(R.id.grid);
        assertEquals("2 pics selected", num.getText().toString());

        activity.findViewById(R.id.delete_normal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The report is started only after the delete completes, so the test polls for it rather
        // than reading it at once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeletePhotoDialog.class.getName(), report.getComponent().getClassName());
        // The freed size in the report is the sum of the two deleted files' byte lengths.
        assertEquals(freed, report.getLongExtra("mDeleteSize", 0));
        assertFalse(newest.exists() || oldest.exists());
        // Querying the repository again shows only b.png left, and the label follows the new
        // total.
        assertEquals(1, PhotoRepository.getPhoto(activity).size());
        assertEquals("1 images total", num.getText().toString());

        // Tapping a photo hands the viewer its media store URI.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(kept.getPath(), PhotoRepository.getPhoto(activity).get(0).getPath());

        // Returning from the report, with request code 8226 and no data, ends the photo screen.
        shadowOf(activity).receiveResult(report, 8226, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVolumeKeyOnTheLoadingDialogStillLetsThePhotosShow() {
        ActivityController<PictureActivity> screen = Robolectric.buildActivity(PictureActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The key goes to the dialog after create but before start, so loading must still finish
        // and dismiss the dialog.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        PictureActivity activity = screen.start().resume().visible().get();
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("3 images total"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aPhotoThatCannotBeDeletedStaysListedAndIsNotCountedAsFreed() throws Exception {
        PictureActivity activity = openAndCheckNewestAndOldest();
        TextView num = activity.findViewById(R.id.pic_num);
        // Only the newest photo can go, so only its length should be reported as freed.
        long freed = newest.length();
        // A folder with a file in it now stands where the oldest photo was; no delete removes it.
        oldest.delete();
        // image() calls mkdirs on its directory argument, so the oldest photo's path becomes a
        // folder holding x.png.
        image(oldest, "x.png", true, 0, 0);

        activity.findViewById(R.id.delete_normal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(freed, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("mDeleteSize", 0));
        // The count stays at two: the kept photo plus the undeletable entry.
        assertEquals("2 images total", num.getText().toString());
        assertTrue(oldest.exists());
    }

    /** Opens the screen once the three photos show and checks the newest and the oldest. */
    private static PictureActivity openAndCheckNewestAndOldest() {
        // setupActivity takes the screen through create, start, resume and visible before the
        // thumbnails load.
        PictureActivity activity = Robolectric.setupActivity(PictureActivity.class);
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("3 images total"));
        RecyclerView grid = activity.findViewById(R.id.grid);
        check(grid, 0);
        check(grid, 2);
        return activity;
    }
}
