/*
 * Tests the rating prompt and the exit paths of MainActivity. Each launch builds a new activity,
 * and the prompt is expected from the second launch on. Its buttons record "dontshowagain" in the
 * "rate_app" preferences, open the store, or end the process. Ending the process would stop the
 * test JVM, so assertExits swaps in a SecurityManager that turns the exit into an exception.
 * webOnly is shared with MainActivityTest to make the market URI unresolvable, so the web fallback
 * is taken.
 */
package panda.app.digitaltorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Before
    public void setUp() {
        StartApp.device();
    }

    /** No store app on the device, only a browser; gives the store's web page. */
    static Uri webOnly() {
        Application application = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes startActivity throw when no activity resolves an intent. The
        // market URI then fails, and only the browser registered below can start.
        shadowOf(application).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=panda.app.digitaltorch");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The resolve info is matched against an intent equal to this ACTION_VIEW one, so the
        // app's fallback must use the same action and URI.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        return web;
    }

    /** Runs the action, which must end the process; System.exit is trapped. */
    static void assertExits(Runnable action) {
        // The previous manager is kept and put back in finally, so later tests run without the
        // trap.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only exit is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Any exit status throws, which unwinds out of the action and lands in the catch
                // below.
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // fail throws AssertionError, not SecurityException, so the catch does not swallow it.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // exited
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(int button) {
        // Clicks a button of the most recent dialog, then idles the main looper so that work
        // posted by the click has run before the test asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dontShowAgain() {
        // Reads the flag from the private "rate_app" preferences file (mode 0), giving false when
        // it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", 0).getBoolean("dontshowagain", false);
    }

    @Test
    public void promptFromTheSecondLaunchUntilNoThanks() {
        launch();
        // The first launch is expected to show no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dontShowAgain());
        launch();
        // After No thanks, a third launch creates no new dialog, so the latest one is still the
        // same instance.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNowOpensTheStoreOnce() {
        launch();
        MainActivity main = launch();
        // On the second launch the positive button is expected to set dontshowagain and open the
        // market page.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dontShowAgain());
        assertEquals(Uri.parse("market://details?id=panda.app.digitaltorch"),
                shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void exitClosesTheApp() {
        launch();
        MainActivity main = launch();
        // The neutral button is expected both to finish the activity and to end the process.
        // Trapping the exit lets the finishing check still run.
        assertExits(() -> click(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backExitsWithoutLocationPermission() {
        MainActivity main = launch();
        // Without ACCESS_FINE_LOCATION granted, back is expected to finish and exit on the first
        // launch rather than prompt.
        assertExits(main::onBackPressed);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsThePromptWithLocationPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        // With the permission granted, back is expected to show the rating prompt instead of
        // exiting.
        main.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // webOnly is applied after the prompt is up but before the click, so the positive button
        // meets an unresolvable market URI and opens the web page.
        Uri web = webOnly();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }
}
