/*
 * Writes three 64 x 64 PNGs into the camera folder, lists them through PhotoRepository and runs
 * SimilarPhoto.find on that list. a and c share the dark-left layout and differ only by a shade of
 * 9, while b is dark on top, so one group of two is expected, with a before c as their modified
 * times run newest first.
 */
package cn.dorrerel.similar.photo;

import static cn.dorrerel.similar.photo.PhotoFixture.image;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import cn.dorrerel.similar.photo.entry.Group;
import cn.dorrerel.similar.photo.entry.Photo;
import cn.dorrerel.similar.photo.util.PhotoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import host.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class SimilarPhotoTest {

    @Test
    public void groupsNearIdenticalImagesAndLeavesADifferentOneOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File a = image(camera, "a.png", true, 0, 3_000_000);
        image(camera, "b.png", false, 0, 2_000_000);
        File c = image(camera, "c.png", true, 9, 1_000_000);
        MediaStoreStub.install(camera);

        // b has no near twin, so it forms no group of its own.
        List<Group> groups = SimilarPhoto.find(context, PhotoRepository.getPhoto(context));
        assertEquals(1, groups.size());
        List<Photo> photos = groups.get(0).getPhotos();
        assertEquals(2, photos.size());
        assertEquals(a.getPath(), photos.get(0).getPath());
        assertEquals(c.getPath(), photos.get(1).getPath());
    }
}
