/*
 * Drives MainActivity through Robolectric on the device StartApp.device() builds before every
 * test: a back camera "0" with a flash and the torch off. Each test builds the activity with
 * setup(), then clicks views and reads back the shadow torch state, view visibility, window flags
 * and started intents. Preferences written with set decide language, auto-on, keep-screen and
 * keep-torch behaviour, so they must be stored before the activity is built. Robolectric gives
 * each test a fresh application, so preferences set in one test do not reach the next.
 */
package panda.app.digitaltorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CameraManager cameraManager;

    @Before
    public void setUp() {
        // device() must run before any activity is built, because the tests below expect the flash
        // feature and camera to be read while the activity starts.
        StartApp.device();
        // This same CameraManager is used both to read the torch through its shadow and to switch
        // the torch from outside the activity.
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
    }

    /**
     * Writes one default shared preference synchronously with commit, so the next activity built
     * reads it. Booleans are stored as booleans and any other value is cast to String, so passing
     * another type throws ClassCastException. It is package-visible so SettingsTest can reuse it.
     */
    static void set(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /**
     * Reads the torch state Robolectric's camera shadow keeps for camera "0", the only camera
     * device() adds.
     */
    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    private static String label(MainActivity main) {
        return ((TextView) main.findViewById(R.id.flashTxt)).getText().toString();
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Gives the resource id the sun's current drawable was created from, so a test can tell which
     * icon is shown.
     */
    private static int image(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.sun)).getDrawable()).getCreatedFromResId();
    }

    /**
     * setup() takes the activity through create, start, resume and its first layout, so its views
     * are ready to be clicked.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheTorchScreen() {
        // The default screen is LED mode: the sun and switch are visible, the torch label reads
        // OFF, the mode button reads SOS and the brightness slider is hidden.
        MainActivity main = start();
        assertEquals("Digital Torch", main.getTitle().toString());
        assertEquals(View.VISIBLE, visibility(main, R.id.sun));
        assertEquals(View.VISIBLE, visibility(main, R.id.on_off));
        assertEquals("OFF", label(main));
        assertEquals("SOS", ((TextView) main.findViewById(R.id.led)).getText().toString());
        assertEquals(View.VISIBLE, visibility(main, R.id.screen));
        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(View.GONE, visibility(main, R.id.light));
    }

    @Test
    public void savedLanguageIsAppliedBeforeTheScreenShows() {
        set("language", "fa");
        // The language is stored before the build. The Persian off label and the right-to-left
        // layout show it was applied during creation, not after the first draw.
        MainActivity main = start();
        assertEquals("خاموش", label(main));
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void unknownLanguageLeavesTheConfigurationAlone() {
        set("language", "de");
        // A code the app does not handle is expected to leave the default English title and
        // left-to-right layout.
        MainActivity main = start();
        assertEquals("Digital Torch", main.getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void tappingOnOffTogglesTheTorch() {
        MainActivity main = start();
        ImageView sun = main.findViewById(R.id.sun);
        // The first click is expected to light the torch, swap in the sunny icon and start an
        // animation on the sun. The second click reverses all three.
        main.findViewById(R.id.on_off).performClick();
        assertTrue(torch());
        assertEquals("ON", label(main));
        assertEquals(R.drawable.ic_sunny, image(main));
        // getAnimation is non-null only while an animation is set on the view. The null check
        // after the second click therefore shows the animation was cleared, not merely finished.
        assertNotNull(sun.getAnimation());

        main.findViewById(R.id.on_off).performClick();
        assertFalse(torch());
        assertEquals("OFF", label(main));
        assertEquals(R.drawable.ic_suuny_of, image(main));
        assertNull(sun.getAnimation());
    }

    @Test
    public void sosFlashesSixTimesAndEndsOff() {
        MainActivity main = start();
        // A one-element array lets the anonymous callback update the count, since inner classes
        // can only capture effectively final locals.
        int[] flashes = {0};
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    flashes[0]++;
                }
            }
        }, null);
        main.findViewById(R.id.led).performClick();
        // The click returns at once, and the pattern plays over the next seconds.
        assertEquals(0, flashes[0]);
        // idleFor runs every main-looper task due within five simulated seconds. That span is
        // expected to cover the whole pattern: six on-flashes, the torch ending off and the label
        // back to OFF.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(6, flashes[0]);
        assertFalse(torch());
        assertEquals("OFF", label(main));
    }

    @Test
    public void screenLightFollowsTheSlider() {
        MainActivity main = start();
        // Screen mode is expected to make the window fullscreen, hide the LED controls, relabel
        // the mode button LED and show the slider at 100, which gives brightness 1.0.
        main.findViewById(R.id.screen).performClick();
        WindowManager.LayoutParams attributes = main.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, visibility(main, R.id.sun));
        assertEquals(View.GONE, visibility(main, R.id.on_off));
        assertEquals(View.GONE, visibility(main, R.id.flashTxt));
        assertEquals(View.VISIBLE, visibility(main, R.id.sun_1));
        assertEquals(View.VISIBLE, visibility(main, R.id.sun_2));
        assertEquals("LED", ((TextView) main.findViewById(R.id.led)).getText().toString());
        SeekBar light = main.findViewById(R.id.light);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(100, light.getProgress());
        assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0);

        // Down animates the left sun, up the right one.
        light.setProgress(40);
        // Progress maps linearly to brightness: 40 of 100 gives 0.4.
        assertEquals(0.4f, main.getWindow().getAttributes().screenBrightness, 0.001);
        // Going from 40 to 20 is a decrease. Going from 20 to 60 is an increase.
        light.setProgress(20);
        assertNotNull(main.findViewById(R.id.sun_1).getAnimation());
        assertNull(main.findViewById(R.id.sun_2).getAnimation());
        light.setProgress(60);
        // The rising move must also clear sun_1's animation, not just start one on sun_2.
        assertNull(main.findViewById(R.id.sun_1).getAnimation());
        assertNotNull(main.findViewById(R.id.sun_2).getAnimation());
    }

    @Test
    public void ledButtonBringsTheLedControlsBack() {
        MainActivity main = start();
        main.findViewById(R.id.screen).performClick();
        // In screen mode the mode button reads LED. Clicking it is expected to restore the LED
        // controls, hide the slider and side suns, and relabel it SOS.
        main.findViewById(R.id.led).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.sun));
        assertEquals(View.VISIBLE, visibility(main, R.id.on_off));
        assertEquals(View.VISIBLE, visibility(main, R.id.flashTxt));
        assertEquals(View.GONE, visibility(main, R.id.light));
        assertEquals(View.GONE, visibility(main, R.id.sun_1));
        assertEquals("SOS", ((TextView) main.findViewById(R.id.led)).getText().toString());
    }

    @Test
    public void withoutFlashScreenModeIsForced() {
        // With the flash feature removed, the activity is expected to fall back to screen mode
        // even with autoOn set: flashOff is true and the torch-only buttons are gone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        set("autoOn", true);
        MainActivity main = start();
        // The tests read flashOff and screenMode directly, so these fields must stay visible to
        // the package.
        assertTrue(main.flashOff);
        assertEquals(View.VISIBLE, visibility(main, R.id.light));
        assertEquals(View.GONE, visibility(main, R.id.sun));
        assertEquals(View.GONE, visibility(main, R.id.led));
        assertEquals(View.GONE, visibility(main, R.id.screen));

        // A device with no camera at all starts the same way.
        shadowOf(cameraManager).removeCamera("0");
        // The flash feature is still off from above, so this second start differs from the first
        // only in having no camera registered.
        assertEquals(View.VISIBLE, visibility(start(), R.id.light));
    }

    @Test
    public void autoOnLightsTheTorchAtStart() {
        set("autoOn", true);
        // autoOn is expected to light the torch during startup, with no click.
        MainActivity main = start();
        assertTrue(torch());
        assertEquals("ON", label(main));
    }

    @Test
    public void keepSettingHoldsTheScreenOnOnResume() {
        set("keep", true);
        // keep is read on resume. When true it sets FLAG_KEEP_SCREEN_ON on the window.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        set("keep", false);
        // The same instance is paused and resumed, so only the resume path, not creation, can have
        // cleared the flag.
        controller.pause().resume();
        flags = controller.get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void leavingTurnsTheTorchOffUnlessKeepOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.on_off).performClick();
        // Without keepOn, pausing alone is expected to switch the torch off.
        controller.pause();
        assertFalse(torch());

        set("keepOn", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.on_off).performClick();
        // With keepOn true, even going all the way to destroy is expected to leave the torch lit.
        controller.pause().stop().destroy();
        assertTrue(torch());
    }

    @Test
    public void recreateRestoresTorchAndScreenMode() {
        set("keepOn", true);
        // keepOn stops the old instance from turning the torch off while recreate destroys it. The
        // new instance is expected to come back in screen mode, with flashOff false and the torch
        // still on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.on_off).performClick();
        controller.get().findViewById(R.id.screen).performClick();
        MainActivity main = controller.recreate().get();
        assertTrue(torch());
        assertFalse(main.flashOff);
        assertTrue(main.screenMode);
        assertEquals(View.VISIBLE, visibility(main, R.id.light));
    }

    @Test
    public void torchSwitchedElsewhereIsFollowed() throws Exception {
        set("keepOn", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The torch is switched through CameraManager rather than the activity. After the looper
        // is idled, the label is expected to follow, and a click then turns the torch off.
        cameraManager.setTorchMode("0", true);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("ON", label(main));
        main.findViewById(R.id.on_off).performClick();
        assertFalse(torch());

        controller.pause();
        // torchOn is a static flag, and setting it while paused is expected to make resume show
        // ON. device() resets it to false before each test, so this change does not leak into
        // other tests.
        TorchTileService.torchOn = true;
        controller.resume();
        assertEquals("ON", label(main));
        assertFalse(main.flashOff);
    }

    @Test
    public void settingsItemOpensSettings() {
        MainActivity main = start();
        // clickMenuItem runs the options-menu handler. The next started intent must target
        // SettingsActivity, with fadein recorded as the pending enter transition.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.fadein, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void shareItemOffersTheStoreLink() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_share);
        // Share is expected to wrap a text/plain intent in a chooser titled with the app name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Digital Torch", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The expected text is built from the app's own Let string, so only the appended store
        // link is fixed here.
        assertEquals(main.getString(R.string.Let) + " https://cafebazaar.ir/app/panda.app.digitaltorch/?l=fa",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateItemOpensTheStoreElseTheWebPage() {
        MainActivity main = start();
        // Activity checking is off by default, so the market: intent starts without needing a
        // resolving app.
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=panda.app.digitaltorch"),
                shadowOf(main).getNextStartedActivity().getData());

        // webOnly turns on activity checking and registers only a browser for the web URI. The
        // market intent then cannot resolve, and the web page is expected instead.
        Uri web = RateTest.webOnly();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }
}
