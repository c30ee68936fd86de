/*
 * Checks through the package manager and the camera whether the device can run a torch, and checks
 * the battery level, reporting any problem in a MessageDialog. isTorchAvailable tests camera,
 * flash and torch mode in that order and shows the message for the first check that fails. Dialogs
 * are shown through the stored context's fragment manager, so that context must be a
 * TorchActivity.
 */
package uk.co.sollatia.torch_e.torch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;

import java.util.List;

import uk.co.sollatia.torch_e.R;
import uk.co.sollatia.torch_e.activities.TorchActivity;
import uk.co.sollatia.torch_e.dialogs.MessageDialog;

@SuppressWarnings("deprecation")
public class TorchSupportChecker {

    private Camera camera;
    private Camera.Parameters parameters;
    private Context context;

    public TorchSupportChecker(Context context) {
        this.context = context;
    }

    private int percentage(int current, int total) {
        // Rounds to the nearest whole percent: 29 of 200 is 14.5, which rounds to 15. With a total
        // of 0 the division gives NaN, and Math.round returns 0.
        return Math.round(((float) current / total) * 100f);
    }

    private void showInfoDialog(String message) {
        MessageDialog dialog = new MessageDialog();
        // Pass value to dialog
        Bundle args = new Bundle();
        args.putString("Message", message);
        dialog.setArguments(args);
        dialog.show(((TorchActivity)context).getFragmentManager(), "InfoDialog");
    }

    private int getBatteryPercent(Context context) {
        // Registering a null receiver for the sticky battery intent returns its last value without
        // starting to listen.
        Intent batteryInfo = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = (batteryInfo != null ? batteryInfo.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) : 0);
        int scale = (batteryInfo != null ? batteryInfo.getIntExtra(BatteryManager.EXTRA_SCALE, 0) : 0);

        return percentage(level, scale);
    }

    public void warnIfBatteryLow(Context context) {
        // A level of 14 out of 100 gives 14 and shows the warning; a missing battery intent gives
        // 0 and shows it too.
        if (getBatteryPercent(context) <= 14) {
            showInfoDialog(context.getString(R.string.error_power_low));
        }
    }

    public boolean isTorchAvailable() {
        if (!hasCamera()) {
            showInfoDialog(context.getString(R.string.error_no_camera));
        } else if (!hasFlash()) {
            showInfoDialog(context.getString(R.string.error_no_flash));
        } else if (!hasTorchMode()) {
            showInfoDialog(context.getString(R.string.error_torch_mode_unavailable));
        } else {
            // Reached only when all three checks pass; any failed check shows its dialog and falls
            // through to return false.
            return true;
        }

        return false;
    }

    public boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean hasTorchMode() {
        boolean hasTorchMode = false;
        // Open the camera and get supported flash modes
        if (camera == null) {
            camera = Camera.open();
            parameters = camera.getParameters();
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // No supported flash modes means no flash
        if (flashModes != null) {
            hasTorchMode = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        }
        // Release the camera
        camera.release();

        return hasTorchMode;
    }
}
