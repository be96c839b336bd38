/*
 * Writes a 300-byte file under the phone's DCIM and a 200-byte one under a cache folder standing
 * in for an SD card, and registers both with the stub. The app context is wrapped so its second
 * external files dir lies inside the card folder. getPhoto should then return only the phone file,
 * while getPhotoSize counts both, 300 + 200 = 500.
 */
package cn.dorrerel.similar.photo.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import cn.dorrerel.similar.photo.entry.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class PhotoRepositoryTest {

    @Test
    public void photosOnARemovableCardAreLeftOutButCountInTheTotalSize() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        File phone = new File(Environment.getExternalStorageDirectory(), "DCIM");
        final File card = new File(app.getCacheDir(), "card");
        File onPhone = new File(phone, "a.jpg");
        File onCard = new File(card, "DCIM/b.jpg");
        onPhone.getParentFile().mkdirs();
        onCard.getParentFile().mkdirs();
        // The byte counts are what the size checks below compare against.
        Files.write(onPhone.toPath(), new byte[300]);
        Files.write(onCard.toPath(), new byte[200]);
        MediaStoreStub.install(phone, card);
        // The card is the second of the external files dirs, as on a phone with an SD card.
        Context withCard = new ContextWrapper(app) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The first entry stays the app's own dir; only the second is moved under the card
                // folder.
                return new File[]{app.getExternalFilesDir(type), new File(card, "Android/data/com.dust.clear.ola/files")};
            }
        };

        // Both calls receive the wrapped context, so both see the card dir.
        List<Photo> photos = PhotoRepository.getPhoto(withCard);
        assertEquals(1, photos.size());
        assertEquals(onPhone.getPath(), photos.get(0).getPath());
        assertEquals(300, photos.get(0).getSize());
        assertEquals(500, PhotoRepository.getPhotoSize(withCard));
    }
}
