/*
 * Robolectric tests drive TorchActivity through an ActivityController on a device that
 * TorchLauncher.setUpDevice prepares. Each test launches with a battery level, then acts through
 * the switch, the torch image, lifecycle calls or broadcasts. It checks the camera's flash mode,
 * the image background, the MediaPlayers created, and any dialog, notification or toast. setUp
 * must run before launch, and launch before any view field is read.
 */
package uk.co.sollatia.torch_e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.sollatia.torch_e.activities.TorchActivity;
import uk.co.sollatia.torch_e.torch.LowBatteryReceiver;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the shadow of every MediaPlayer created, in creation order; JUnit builds a new
     * instance per test, so each test starts from zero players.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private Camera camera;
    private ActivityController<TorchActivity> controller;
    private ImageView image;
    private Switch toggle;

    @Before
    public void setUp() {
        // The returned camera shares its parameters with the one the activity opens, so reading
        // its flash mode shows the activity's changes.
        camera = TorchLauncher.setUpDevice();
        // Registered before launch so players created while the activity starts are also counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** Launches as the launcher does; a null battery level leaves the device with no reading. */
    private void launch(Integer batteryLevel) {
        if (batteryLevel != null) {
            // Sent before setup, which runs create, start and resume, so the level is in place
            // whenever the activity reads it.
            TorchLauncher.setBatteryLevel(batteryLevel);
        }
        controller = Robolectric.buildActivity(TorchActivity.class).setup();
        image = controller.get().findViewById(R.id.imageViewTorch);
        toggle = controller.get().findViewById(R.id.switchTorchToggle);
    }

    /**
     * Gives null both when no dialog was made and when the latest one was dismissed, so assertNull
     * covers "no warning showing".
     */
    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                ? shadowOf(dialog).getMessage().toString() : null;
    }

    /**
     * soundsPlayed must be at least 1, since sounds.get(soundsPlayed - 1) throws on 0; after the
     * second toggle there are 2 players and the second must hold button_click.
     */
    private void assertTorch(boolean on, int soundsPlayed) {
        assertEquals(on, toggle.isChecked());
        assertEquals(on ? "torch" : "off", camera.getParameters().getFlashMode());
        assertEquals(on ? R.drawable.torch_on : R.drawable.torch_off,
                     shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(soundsPlayed, sounds.size());
        assertEquals(R.raw.button_click, sounds.get(soundsPlayed - 1).getSourceResId());
    }

    private List<Notification> sendBatteryLow() {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // The broadcast is only delivered once the main looper runs, so the notifications are read
        // after idling it.
        ShadowLooper.idleMainLooper();
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void launchesReadyOnATorchDevice() {
        launch(80);
        assertTrue(image.isEnabled());
        assertTrue(toggle.isEnabled());
        assertFalse(toggle.isChecked());
        assertNull(dialogMessage());
    }

    @Test
    public void switchTurnsTheTorchOnAndOff() {
        launch(80);
        toggle.setChecked(true);
        assertTorch(true, 1);
        toggle.setChecked(false);
        assertTorch(false, 2);
    }

    @Test
    public void tappingTheImageTogglesTheTorch() {
        launch(80);
        image.performClick();
        assertTorch(true, 1);
        image.performClick();
        assertTorch(false, 2);
    }

    /**
     * Reads private fields by name: after pause the flashlight holds no camera yet still has
     * torchOn true, which resume uses to light the torch again.
     */
    @Test
    public void pauseTurnsTheFlashOffAndResumeTurnsItBackOn() {
        launch(80);
        toggle.setChecked(true);
        controller.pause();
        Object flashlight = ReflectionHelpers.getField(controller.get(), "flashlight");
        assertEquals("off", camera.getParameters().getFlashMode());
        assertNull(ReflectionHelpers.getField(flashlight, "camera"));
        assertTrue(ReflectionHelpers.<Boolean>getField(flashlight, "torchOn"));
        // No notification while paused means the low-battery receiver is not active between pause
        // and resume.
        assertTrue(sendBatteryLow().isEmpty());

        controller.resume();
        assertEquals("torch", camera.getParameters().getFlashMode());
    }

    @Test
    public void warnsOfLowBatteryOnReturn() {
        launch(14);
        // Level 14 of scale 100 warns while 15 does not, so the warning starts below 15 percent.
        assertEquals(app.getString(R.string.error_power_low), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Idling lets the dismissal from the positive button take effect before the dialog is
        // checked again.
        ShadowLooper.idleMainLooper();
        assertNull(dialogMessage());
    }

    @Test
    public void noBatteryWarningAtFifteenPercent() {
        launch(15);
        assertNull(dialogMessage());
    }

    @Test
    public void warnsWithNoBatteryReading() {
        launch(null);
        assertEquals(app.getString(R.string.error_power_low), dialogMessage());
    }

    @Test
    public void lowBatteryBroadcastInFrontNotifiesAndToasts() {
        launch(80);
        List<Notification> posted = sendBatteryLow();
        assertEquals(1, posted.size());
        Uri sound = posted.get(0).sound;
        assertEquals("android.resource://uk.co.sollatia.torch_e/" + R.raw.button_click, sound.toString());
        // The URI's last segment must parse to a resource id whose type is raw, not just match the
        // expected text.
        assertEquals("raw", app.getResources().getResourceTypeName(
                Integer.parseInt(sound.getLastPathSegment())));
        assertEquals(app.getString(R.string.error_power_low), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each launch builds a new activity; resuming it again must still register no
     * LowBatteryReceiver while the torch is unavailable.
     */
    private void assertShortOfTorch(int message) {
        launch(80);
        assertEquals(app.getString(message), dialogMessage());
        assertFalse(image.isEnabled());
        assertFalse(toggle.isEnabled());
        controller.pause().resume();
        shadowOf(app).getRegisteredReceivers().forEach(
                wrapper -> assertFalse(wrapper.broadcastReceiver instanceof LowBatteryReceiver));
    }

    @Test
    public void saysWhichTorchSupportIsMissing() {
        // Each step keeps the earlier ones, so the third launch lacks the camera, the flash and
        // torch mode yet must report error_no_camera: the most basic missing piece decides the
        // message.
        shadowOf(camera.getParameters()).setSupportedFlashModes("auto", "on", "off");
        assertShortOfTorch(R.string.error_torch_mode_unavailable);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", false);
        assertShortOfTorch(R.string.error_no_flash);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", false);
        assertShortOfTorch(R.string.error_no_camera);
    }

    @Test
    public void torchImageSlidesInOnFocus() {
        launch(80);
        // With the choreographer paused the animation holds its first frame, 40 pixels above rest;
        // after resuming, it must settle at 0 within one second.
        ShadowChoreographer.setPaused(true);
        controller.windowFocusChanged(true);
        assertEquals(-40f, image.getTranslationY(), 0f);
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, image.getTranslationY(), 0f);
    }
}
