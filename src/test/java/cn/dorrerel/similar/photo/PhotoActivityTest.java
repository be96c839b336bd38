package cn.dorrerel.similar.photo;

import static cn.dorrerel.similar.photo.PhotoFixture.await;
import static cn.dorrerel.similar.photo.PhotoFixture.image;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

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
        MediaStoreStub.install(root);
    }

    @Test
    public void headerCountsAndSizesThePhotos() {
        PhotoActivity activity = Robolectric.setupActivity(PhotoActivity.class);
        long size = a.length() + b.length() + c.length() + d.length();
        TextView num = activity.findViewById(R.id.pic_num);
        await(() -> num.getText().toString().equals("4 images total"));
        assertEquals(size + " ", ((TextView) activity.findViewById(R.id.pic_size)).getText().toString());
        assertEquals("B", ((TextView) activity.findViewById(R.id.pic_unit)).getText().toString());
    }
}
