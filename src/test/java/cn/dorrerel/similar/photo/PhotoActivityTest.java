/*
 * Before each test, writes four photos in two folders and installs MediaStoreStub on the storage
 * root. The tests then read PhotoActivity's header and the three pages of its WorkSpace, which are
 * all photos, folders and look-alike groups. One test deletes photos checked on the first page and
 * checks that the other pages and the header follow. Another shows that checks survive cell
 * recycling during a scroll.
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
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorrerel.similar.photo.util.PhotoRepository;

import com.pridatra.cute.adview.view.workspace.WorkSpace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import host.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Written anew by writePhotos before each test.
     */
    private File a, b, c, d;

    /** Camera: a and b look alike, c does not; Screens: d looks like c. Newest first: a, b, c, d. */
    @Before
    public void writePhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "DCIM/Camera");
        a = image(camera, "a.png", true, 0, 4_000_000);
        b = image(camera, "b.png", true, 6, 3_000_000);
        c = image(camera, "c.png", false, 0, 2_000_000);
        d = image(new File(root, "Pictures/Screens"), "d.png", false, 6, 1_000_000);
        // Installed on the root so that both Camera and Screens are covered.
        MediaStoreStub.install(root);
    }

    @Test
    public void headerCountsAndSizesThePhotos() {
        PhotoActivity activity = Robolectric.setupActivity(PhotoActivity.class);
        long size = a.length() + b.length() + c.length() + d.length();
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("4 images total"));
        // The header shows the total size in bytes followed by a space, with the unit in a
        // separate view; for these files the test expects that unit to be B.
        assertEquals(size + " ", ((TextView) activity.findViewById(R.id.pic_size)).getText().toString());
        assertEquals("B", ((TextView) activity.findViewById(R.id.pic_unit)).getText().toString());
    }

    @Test
    public void deletingTwoInTheAllTabReachesTheOtherTabsAndTheHeader() {
        PhotoActivity activity = Robolectric.setupActivity(PhotoActivity.class);
        TextView num = activity.findViewById(R.id.pic_num);
        WorkSpace workspace = activity.findViewById(R.id.workspace);
        // The WorkSpace children 0, 1 and 2 are the all-photos, folders and similar pages.
        RecyclerView all = workspace.getChildAt(0).findViewById(R.id.grid);
        RecyclerView folders = workspace.getChildAt(1).findViewById(R.id.grid);
        RecyclerView similar = workspace.getChildAt(2).findViewById(R.id.grid);
        // The similar page holds two groups, a with b and c with d.
        await(() -> num.getText().toString().equals("4 images total") && similar.getAdapter().getItemCount() == 2);
        // In the newest-first list, positions 0 and 2 are a and c.
        long freed = a.length() + c.length();
        check(all, 0);
        check(all, 2);

        workspace.getChildAt(0).findViewById(R.id.delete_normal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeletePhotoDialog.class.getName(), report.getComponent().getClassName());
        assertEquals(freed, report.getLongExtra("mDeleteSize", 0));
        assertFalse(a.exists() || c.exists());
        assertEquals(2, PhotoRepository.getPhoto(activity).size());

        // Each look-alike pair lost one photo, so the Similar tab has no group left.
        await(() -> num.getText().toString().equals("2 images total") && similar.getAdapter().getItemCount() == 0);
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).performClick();
        // Indicator child 1 switches to the folders page; the test waits for its first row to be
        // bound.
        await(() -> folders.findViewHolderForAdapterPosition(0) != null);
        View camera = folders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.folder_name)).getText().toString());
        // Only b is left in Camera.
        await(() -> ((TextView) camera.findViewById(R.id.folder_count)).getText().toString().equals("1"));
    }

    @Test
    public void checksInTheAllTabOutlastAScrollAndTheDeleteRemovesThosePhotos() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Adds 27 photos, so 4 + 27 = 31 in all; the boolean alternates with i and the int cycles
        // through 0 to 6.
        for (int i = 0; i < 27; i++) {
            image(new File(root, "Pictures/More"), "m" + i + ".png", i % 2 == 0, i % 7, 900_000 - i);
        }
        // Installed again so the stub also lists Pictures/More.
        MediaStoreStub.install(root);
        PhotoActivity activity = Robolectric.setupActivity(PhotoActivity.class);
        TextView num = activity.findViewById(R.id.pic_num);
        WorkSpace workspace = activity.findViewById(R.id.workspace);
        RecyclerView all = workspace.getChildAt(0).findViewById(R.id.grid);
        await(() -> num.getText().toString().equals("31 images total"));
        // The test expects a and b still to lead the list, at positions 0 and 1.
        long freed = a.length() + b.length();
        check(all, 0);
        check(all, 1);

        // Step by step to the end and back, so the cells of a and b show other photos on the way.
        for (int i = 0; i < 40; i++) {
            all.scrollBy(0, 50);
        }
        // Waits until the last position, 30, is bound, proving the end was reached.
        await(() -> all.findViewHolderForAdapterPosition(30) != null);
        for (int i = 0; i < 40; i++) {
            all.scrollBy(0, -50);
        }
        await(() -> all.findViewHolderForAdapterPosition(0) != null);
        // After the scroll back, the boxes must show the stored selection, not whatever their
        // reused cells last showed.
        for (int position : new int[]{0, 1}) {
            assertTrue(((CheckBox) all.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check)).isChecked());
        }
        View delete = workspace.getChildAt(0).findViewById(R.id.delete_normal);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(freed, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("mDeleteSize", 0));
        assertFalse(a.exists() || b.exists());
        // 31 photos less the 2 deleted leaves 29.
        assertEquals(29, PhotoRepository.getPhoto(activity).size());
    }
}
