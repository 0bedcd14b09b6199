/*
 * Tests the quick-settings tile service against the StartApp device. Each test starts with the
 * tile already filled in, then clicks it and reads the shadow torch state and the tile state. The
 * last test shows that the tile and MainActivity share torch state: a click in the activity makes
 * the tile active, and the tile's next click turns the torch off.
 */
package panda.app.digitaltorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.service.quicksettings.Tile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorchTileServiceTest {

    private CameraManager cameraManager;
    private TorchTileService service;

    @Before
    public void setUp() {
        StartApp.device();
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // setupService creates the service. onStartListening is called by hand so the tile is
        // filled in before each test reads it.
        service = Robolectric.setupService(TorchTileService.class);
        service.onStartListening();
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    @Test
    public void clicksToggleTheTorchAndTheTile() {
        Tile tile = service.getQsTile();
        assertEquals("Digital Torch", tile.getLabel().toString());
        assertEquals("Turns the torch on or off", tile.getContentDescription().toString());
        assertNotNull(tile.getIcon());
        // device() leaves the torch off, so the tile starts inactive. Each click then flips the
        // torch and the tile state together.
        assertEquals(Tile.STATE_INACTIVE, tile.getState());

        service.onClick();
        assertTrue(torch());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        service.onClick();
        assertFalse(torch());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
    }

    @Test
    public void removingTheTileTurnsTheTorchOff() {
        service.onClick();
        // Removing the tile is expected to turn off a torch the tile itself lit.
        service.onTileRemoved();
        assertFalse(torch());
    }

    @Test
    public void tileFollowsTheTorchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.on_off).performClick();
        // Idling runs any work the click posted, so the tile has seen the change before its state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());

        // The tile's next click turns the torch off.
        service.onClick();
        assertFalse(torch());
    }
}
