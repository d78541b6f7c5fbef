package app.fileui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.fragment.add.LocalPhotoListShowFragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static testhost.TestHost.find;

import testhost.TestHost;

/** The photo details of the image viewer: EXIF date, size and the place of its GPS position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagePreviewFragmentTest.PlaceGeocoder.class)
public class ImagePreviewFragmentTest {

    /** The platform's geocoder (a network service): names a place by its coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.ROOT);
            place.setAddressLine(0, String.format(Locale.ROOT, "%.1f N %.1f E", latitude, longitude));
            return Collections.singletonList(place);
        }
    }

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void showsTheDateSizeAndPlaceFromThePhotosExif() throws Exception {
        TestHost.chooseDevice();
        File photo = new File(Files.createTempDirectory("phone").toFile(), "photo.jpg");
        try (InputStream in = getClass().getResourceAsStream("/photo.jpg")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SelectImageSectionItem item = new SelectImageSectionItem();
        item.setFilePath(photo.getAbsolutePath());
        item.setDisplayName(photo.getName());

        // as the transfer list opens a finished upload's photo
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startFragment(LocalPhotoListShowFragment.newInstance(Collections.singletonList(item), 0));
        String place = main.getString(R.string.label_position) + " 31.2 N 121.5 E";
        ImagePreviewFragment[] preview = new ImagePreviewFragment[1];
        TestHost.awaitMain(() -> (preview[0] = find(main.getSupportFragmentManager().getFragments(), ImagePreviewFragment.class)) != null
                && preview[0].binding.captionText.getText().toString().contains(place));

        String details = preview[0].binding.captionText.getText().toString();
        assertTrue(details, details.contains(main.getString(R.string.info_phototime) + " 2020-05-01 10:00:00"));
        assertTrue(details, details.contains(main.getString(R.string.label_photo_resolution) + " 64x48"));
    }

    @Test
    public void showsTheNameOfAPhotoThatHasNoPath() throws Exception {
        TestHost.chooseDevice();
        SelectImageSectionItem item = new SelectImageSectionItem();
        item.setDisplayName("photo.jpg");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startFragment(LocalPhotoListShowFragment.newInstance(Collections.singletonList(item), 0));
        String name = main.getString(R.string.info_filename) + " photo.jpg";
        ImagePreviewFragment[] preview = new ImagePreviewFragment[1];
        TestHost.awaitMain(() -> (preview[0] = find(main.getSupportFragmentManager().getFragments(), ImagePreviewFragment.class)) != null
                && preview[0].binding.captionText.getText().toString().contains(name));
    }

    /** The system recreates the screen (e.g. after the app was in the background) while the viewer is open. */
    @Test
    public void viewerSurvivesTheSystemRecreatingTheScreen() throws Exception {
        TestHost.chooseDevice();
        SelectImageSectionItem item = new SelectImageSectionItem();
        item.setFilePath(new File(Files.createTempDirectory("phone").toFile(), "photo.jpg").getAbsolutePath());
        item.setDisplayName("photo.jpg");
        List<Runnable> decodes = new ArrayList<>(); // the viewer's photo decode ends after the recreation
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startFragment(LocalPhotoListShowFragment.newInstance(Collections.singletonList(item), 0));
        TestHost.awaitMain(() -> find(controller.get().getSupportFragmentManager().getFragments(), LocalPhotoListShowFragment.class) != null);

        controller.recreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
        decodes.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(find(controller.get().getSupportFragmentManager().getFragments(), LocalPhotoListShowFragment.class));
    }
}
