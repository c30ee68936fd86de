/*
 * Holds one camera and switches its flash between torch mode and off, tracking whether the torch
 * counts as on. openCamera must run before enableTorch or disableTorch, because both use the
 * camera field directly; releaseCamera clears it so a later openCamera opens it again.
 */
package uk.co.sollatia.torch_e.torch;

import android.hardware.Camera;

public class TorchController {

    private boolean torchOn;
    private Camera camera;
    private Camera.Parameters parameters;

    public boolean isTorchOn() {
        return torchOn;
    }

    public void openCamera() {
        if (camera == null) {
            camera = Camera.open();
            parameters = camera.getParameters();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void setFlashOn() {
        parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    private void setFlashOff() {
        parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
    }

    public void enableTorch() {
        setFlashOn();
        torchOn = true;
    }

    /**
     * With preserveTorchState true the flash goes off but torchOn stays true, so isTorchOn still
     * reports the torch as on.
     */
    public void disableTorch(boolean preserveTorchState) {
        setFlashOff();
        if (!preserveTorchState) {
            this.torchOn = false;
        }
    }
}
