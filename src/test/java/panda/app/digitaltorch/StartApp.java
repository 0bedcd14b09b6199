/*
 * Sets up the shared test device and a smoke test that renders the launcher screen to a PNG. Every
 * test class calls device() in setUp so each test starts from the same hardware: a back-facing
 * camera and the flash feature. device() also resets the static TorchTileService.torchOn flag, so
 * torch state from an earlier test does not carry over. The start test uses native graphics so
 * that drawing the decor view produces real pixels.
 */
package panda.app.digitaltorch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: a device with a back camera that has a flash,
 * then the launcher activity, and a screenshot of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The device: a back camera "0" that has a flash, with the torch off. */
    static void device() {
        Context context = RuntimeEnvironment.getApplication();
        // Only LENS_FACING is set on these characteristics; every other key is left unset.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // torchOn is static and so outlives a single test. Resetting it here keeps one test's
        // torch from leaking into the next.
        TorchTileService.torchOn = false;
    }

    @Test
    public void start() throws Exception {
        device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. If setup left a zero width or height,
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
