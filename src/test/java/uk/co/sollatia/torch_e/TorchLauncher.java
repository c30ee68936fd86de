/*
 * Holds the device setup that TorchActivityTest reuses and runs the activity once to draw it.
 * setUpDevice turns on the camera and flash features, adds torch to the camera's flash modes and
 * gives media players their info. setBatteryLevel posts the charge as a sticky broadcast. Both
 * must run before the activity is built, which launch does in that order before drawing and
 * tearing the activity down.
 */
package uk.co.sollatia.torch_e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import uk.co.sollatia.torch_e.activities.TorchActivity;

/**
 * The app's start: the host's part of a device that can run the torch, then TorchActivity through
 * its lifecycle, with a screenshot of its window in target/torch.png. Run it with
 * mvn test -Dtest=TorchLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorchLauncher {

    /**
     * A camera with a flash that lists torch among its modes, and media info for the click sound.
     * Returns a camera whose parameters every later open shares.
     */
    public static Camera setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        Camera camera = Camera.open();
        shadowOf(camera.getParameters()).setSupportedFlashModes("auto", "on", "off", "torch");
        // Released right after its modes are set, so the activity later opens the camera itself.
        camera.release();

        // Every data source gets default media info; without a provider, Robolectric's
        // ShadowMediaPlayer fails on a source it does not know, such as the click sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return camera;
    }

    public static void setBatteryLevel(int percent) {
        // A scale of 100 makes the level the percentage, e.g. 14 gives 14/100; being sticky, it
        // reaches receivers registered after it was sent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                        .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void launch() throws Exception {
        setUpDevice();
        setBatteryLevel(80);
        ActivityController<TorchActivity> controller =
                Robolectric.buildActivity(TorchActivity.class).setup();

        View window = controller.get().getWindow().getDecorView();
        // The decor view's size comes from the layout pass setup ran; a zero width or height would
        // make createBitmap throw, and NATIVE graphics mode is what gives draw real pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                                                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The target folder must already exist or the stream throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/torch.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Finishes the lifecycle in order, so the activity's pause, stop and destroy code also
        // runs.
        controller.pause().stop().destroy();
    }
}
