/*
 * Quick Settings tile that switches the camera torch. From API 23 it drives the torch through
 * CameraManager on the first camera ID, and a torch callback makes the tile follow torch changes
 * made elsewhere. Below API 23 it opens the legacy Camera and sets torch flash mode on its
 * parameters. onStartListening sets up the camera ID and registers the callback before clicks
 * arrive, and it restores tileState from the static torchOn flag; clicks then toggle tileState
 * between onState and offState.
 */
package panda.app.digitaltorch;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class TorchTileService extends TileService {

    // Legacy camera, used below API 23
    public static Camera camera;
    public static Camera.Parameters cameraParameters;
    // Torch state reported by the torch callback
    static boolean torchOn = false;
    private CameraManager cameraManager;
    private String cameraId;
    private int offState = Tile.STATE_INACTIVE;
    /**
     * tileState is only compared against these two markers, which differ, so a click can tell on
     * from off; it starts off.
     */
    private int onState = 0;
    private int tileState = offState;


    @TargetApi(Build.VERSION_CODES.M)
    private CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean on) {
            super.onTorchModeChanged(cameraId, on);
            // torchOn is static, so the next onStartListening can restore the tile from it even in
            // a new service instance.
            torchOn = on;
            Tile tile = getQsTile();
            tile.setState(on ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tileState = on ? onState : offState;
            tile.updateTile();
        }
    };

    @Override
    public void onClick() {
        super.onClick();
        Tile tile = getQsTile();
        Icon icon;

        if (tileState == offState) {
            tileState = onState;
            icon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_sunny);
            tile.setState(Tile.STATE_ACTIVE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, true);
                } catch (CameraAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // If the torch cannot be set, the tile rolls back to off, so the next click
                    // tries to turn it on again.
                    tileState = offState;
                    tile.setState(Tile.STATE_INACTIVE);
                }
            } else {
                try {
                    // The legacy camera and its parameters are opened once and kept in static
                    // fields, which later clicks and turnOffTorch reuse.
                    if (camera == null) camera = Camera.open();
                    if (cameraParameters == null) cameraParameters = camera.getParameters();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            // These three steps act only when a legacy camera exists; nothing in this class opens
            // one on API 23 and above.
            if (camera != null) camera.startPreview();
            if (cameraParameters != null) cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            if (camera != null) camera.setParameters(cameraParameters);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
            tileState = offState;
            icon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_sunny);
            turnOffTorch();
        }

        getQsTile().setIcon(icon);
        getQsTile().updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile mTile = getQsTile();
        mTile.setIcon(Icon.createWithResource(this,
                R.drawable.ic_sunny));
        mTile.setLabel(getString(R.string.app_name));
        mTile.setContentDescription(getString(R.string.tile_content_description));

        cameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        try {
            assert cameraManager != null;
            // Only the first camera ID is used; if there are no cameras, the index error is caught
            // and cameraId keeps its previous value.
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager != null) {
                // A newly registered torch callback is told the current torch state, which updates
                // torchOn and the tile.
                cameraManager.registerTorchCallback(torchCallback, null);
            }
        }
        if (torchOn) {
            mTile.setState(Tile.STATE_ACTIVE);
            tileState = onState;
        } else {
            mTile.setState(Tile.STATE_INACTIVE);
            tileState = offState;
        }
        mTile.updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.unregisterTorchCallback(torchCallback);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                turnOffTorch();
            } else if (!camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                turnOffTorch();
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    /**
     * Turns the torch off the same way it was turned on: through CameraManager from API 23,
     * otherwise by setting flash mode off on the legacy camera when both the camera and its
     * parameters exist.
     */
    private void turnOffTorch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            if (cameraParameters != null && camera != null) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                if (camera != null) camera.setParameters(cameraParameters);
            }
        }
    }
}
