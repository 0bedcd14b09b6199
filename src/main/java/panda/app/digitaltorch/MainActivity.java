/*
 * Runs a flashlight screen with two modes: a torch mode that lights the camera flash, and a screen
 * mode that sets the window brightness from a 0 to 100 SeekBar. The torch goes through
 * CameraManager on API 23 and up and through the legacy Camera API below that. The flag flashOff
 * is the shared torch state: setTorch, turnOn, turnOff, the torch callback and onResume update it,
 * the on/off tap reads it, and onSaveInstanceState stores it for onCreate. onCreate must set
 * cameraManager and torchCameraId before anything turns the torch on, and onPause and onDestroy
 * switch the torch off unless the keepOn preference is set. The screen also loads banner and
 * interstitial ads and handles the settings, share and rate menu items.
 */
package panda.app.digitaltorch;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;

import com.google.android.gms.a.b;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.ads.aai;
import com.google.android.gms.internal.ads.bqp;
import com.google.android.gms.internal.ads.bqv;
import com.google.android.gms.internal.ads.bqy;
import com.google.android.gms.internal.ads.bsi;
import com.google.android.gms.internal.ads.bth;
import com.google.android.gms.internal.ads.jr;
import com.google.android.gms.internal.ads.kl;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    SeekBar lightSeekBar;
    private InterstitialAd interstitialAd;
    ImageView sunImage;
    Button screenButton, ledButton;
    ImageView onOffImage;
    /**
     * True while the torch counts as off; the on/off tap reads it to choose between turnOn and
     * turnOff, and it is saved under the key "flash".
     */
    boolean flashOff = true;
    TextView flashText;
    /**
     * Static legacy Camera used below API 23. It is opened in onResume, and in setTorch when still
     * null, and released in onPause and onDestroy when keepOn is off.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParameters;
    Context context;
    /**
     * True after the screen button and false after the LED button; saved as "mode" so that
     * onCreate can click the screen button again.
     */
    boolean screenMode;
    ImageView sunRightImage;
    ImageView sunLeftImage;
    SharedPreferences preferences;
    Animation animation;
    private CameraManager cameraManager;
    /**
     * First camera id reported by CameraManager, set in onCreate only when the device has a flash;
     * setTorch passes it to setTorchMode on API 23 and up.
     */
    private String torchCameraId;
    private AdView adView;
    public static Activity currentActivity;
    private CameraManager.TorchCallback torchCallback;
    /**
     * Bound to the main looper, so the SOS steps run on the UI thread; onDestroy empties its
     * queue.
     */
    private final Handler sosHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a SeekBar progress of 0 to 100 onto the 0.0 to 1.0 window brightness scale; the float
     * divisor keeps the fraction, so 45 gives 0.45 instead of 0.
     */
    public static float toBrightness(int value) {
        return value / 100.0F;
    }


    /**
     * Lights the flash for mode "on" and switches it off for any other value; mode must not be
     * null, since equals is called on it. On API 23 and up it uses CameraManager with
     * torchCameraId. Below that it opens the static Camera and reads its parameters when they are
     * missing, starts the preview and applies FLASH_MODE_TORCH.
     */
    private void setTorch(String mode) {
        if (mode.equals("on")) {
            flashOff = false;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {
                    cameraManager.setTorchMode(torchCameraId, true);
                } catch (CameraAccessException e1) {
                    e1.printStackTrace();
                    // Setting the flag back to off is how turnOn learns of the failure and resets
                    // the label.
                    flashOff = true;
                }
            } else {
                try {
                    if (camera == null) {
                        camera = Camera.open();
                    }

                    if (cameraParameters == null) {
                        cameraParameters = camera.getParameters();
                    }

                } catch (Exception e) {
                    // A failure in this branch leaves flashOff false, unlike the CameraManager
                    // branch above.
                    e.getStackTrace();
                }
            }
            // These steps run on every API level, but camera and cameraParameters are only ever
            // set on the pre-23 path, so on API 23 and up the null checks skip them.
            if (camera != null) {

                camera.startPreview();
            }
            if (cameraParameters != null) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            if (camera != null) {
                camera.setParameters(cameraParameters);
            }
        } else {

            // Below API 23, switching off needs both the parameters and the camera; if either is
            // missing, nothing happens.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(torchCameraId, false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                if (cameraParameters != null) {
                    if (camera != null) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        if (camera != null) {
                            camera.setParameters(cameraParameters);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the label, the torch and the sun image together. sunImage is checked for null here.
     * The result is false, with the label back at off, when the camera refused the torch.
     */
    private boolean turnOn() {
        flashText.setText(R.string.on);

        setTorch("on");
        if (flashOff) {
            flashText.setText(R.string.of);
            return false;
        }
        if (sunImage != null) {
            sunImage.setImageResource(R.drawable.ic_sunny);
            sunImage.startAnimation(animation);
        }
        flashOff = false;
        return true;
    }

    /**
     * Sets the label, the torch and the sun image to off without checking any result, and unlike
     * turnOn it calls sunImage without a null check.
     */
    public final void turnOff() {
        flashText.setText(R.string.of);

        setTorch("off");
        sunImage.setImageResource(R.drawable.ic_suuny_of);
        sunImage.clearAnimation();
        // Set after setTorch, so a failed switch-off is still recorded as off.
        flashOff = true;
    }


    /**
     * Shows the rating dialog only if the user has not opted out in the "rate_app" preferences and
     * fine location is granted. Otherwise it leaves: it finishes this task's activities with the
     * same affinity and then ends the process with System.exit.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("rate_app", MODE_PRIVATE);
        boolean dontShowAgain = sharedPreferences.getBoolean("dontshowagain", false);
        boolean permissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!dontShowAgain && permissionGranted) {

            RateDialog.show(this);
        } else {
            super.onBackPressed();
            finishAffinity();
            System.exit(0);
        }


    }

    /**
     * Builds the screen in this order: locale, views, ads, click handlers and torch setup, then
     * the starting mode from flash support, the autoOn preference and saved state, and last the
     * rating dialog. turnOn is reached only after cameraManager and torchCameraId are set.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final Resources resources = getResources();
        final Configuration config = resources.getConfiguration();
        Locale locale;

        // Only these six codes change the locale; a missing or other value keeps the current
        // configuration, which is still passed to updateConfiguration below.
        if ("en".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = Locale.ENGLISH;
            locale = new Locale("en");
            config.setLayoutDirection(locale);
        } else if ("fa".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = new Locale("fa");
            locale = new Locale("fa");
            config.setLayoutDirection(locale);
        } else if ("ar".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = new Locale("ar");
            locale = new Locale("ar");
            config.setLayoutDirection(locale);
        } else if ("es".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = new Locale("es");
            locale = new Locale("es");
            config.setLayoutDirection(locale);
        } else if ("fr".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = Locale.FRENCH;
            locale = new Locale("fr");
            config.setLayoutDirection(locale);
        } else if ("tr".equalsIgnoreCase(preferences.getString("language", null))) {
            config.locale = new Locale("tr");
            locale = new Locale("tr");
            config.setLayoutDirection(locale);
        }

        // Applied before setContentView and getString, so the layout and the title resolve against
        // the chosen locale.
        getBaseContext().getResources().updateConfiguration(config,
                null);


        setTitle(getString(R.string.app_name));
        setContentView(R.layout.activity_main);
        sunImage = findViewById(R.id.sun);
        onOffImage = findViewById(R.id.on_off);
        flashText = findViewById(R.id.flashTxt);
        screenButton = findViewById(R.id.screen);
        ledButton = findViewById(R.id.led);
        sunLeftImage = findViewById(R.id.sun_1);
        sunRightImage = findViewById(R.id.sun_2);
        lightSeekBar = findViewById(R.id.light);
        currentActivity = this;


        context = this;
        animation = AnimationUtils.loadAnimation(this, R.anim.round_aniation);
        // Initializes the mobile ads SDK once, with measurement disabled
        bth adsSettings= bth.a();
        // The null check on b is made while holding the lock on bth.a, so the block runs only
        // while b is unset, and later onCreate calls skip it.
        synchronized (bth.a) {
            if (adsSettings.b == null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("measurementEnabled", false);
                    jr.a(this, "YOUR_ADMOB_APP_ID", bundle);
                    bqp adsClient = bqy.b();
                    adsSettings.b = (bsi) new bqv(adsClient, this).a(this, false);
                    adsSettings.b.a();
                    adsSettings.b.a(new kl());
                    adsSettings.b.a("YOUR_ADMOB_APP_ID", b.a((Runnable) () -> adsSettings.a(this)));
                } catch (RemoteException e) {
                    aai.c("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.adView = findViewById(R.id.adView);
        final AdRequest adRequest = new
                AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
        // The interstitial is requested at creation, so it may be ready by the time settings is
        // opened from the menu.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new
                AdRequest.Builder()
                .build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ad Load:", "failed");
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

        });

        // The tap follows the last recorded state, which includes changes reported by the torch
        // callback and by onResume.
        onOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (flashOff) {
                    turnOn();

                } else {
                    turnOff();
                }
            }
        });

        // The starting label comes from the sun image: while it is shown (torch layout), this
        // button offers SOS.
        if (sunImage.getVisibility() != View.GONE) {
            ledButton.setText(R.string.sos);
        } else {
            ledButton.setText(R.string.led);
        }


        final boolean hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        // CameraManager exists only from API 21; below that cameraManager stays null and the
        // pre-23 paths use the legacy Camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                torchCallback = new CameraManager.TorchCallback() {
                    // Keeps TorchTileService.torchOn, the label, the sun image and flashOff in
                    // step with every torch change, including ones made outside this activity.
                    // cameraId is not compared with torchCameraId, and below API 24 nothing is
                    // updated.
                    @Override
                    public void onTorchModeChanged(String cameraId, boolean enabled) {
                        super.onTorchModeChanged(cameraId, enabled);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            TorchTileService.torchOn = enabled;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (TorchTileService.torchOn) {
                                flashText.setText(R.string.on);

                                if (sunImage != null) {
                                    sunImage.setImageResource(R.drawable.ic_sunny);
                                    sunImage.startAnimation(animation);
                                }
                                flashOff = false;

                            } else {
                                flashText.setText(R.string.of);

                                if (sunImage != null) {
                                    sunImage.setImageResource(R.drawable.ic_suuny_of);
                                    sunImage.clearAnimation();
                                }
                                flashOff = true;
                            }
                        }
                    }
                };
            }
            // A null handler makes the callbacks run on the looper of the calling thread, here the
            // main thread.
            cameraManager.registerTorchCallback(torchCallback, null);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                // Without a flash, torchCameraId stays null, and the LED controls are hidden
                // further down.
                if (cameraManager != null && hasFlash) {
                    // With a flash, torch calls target the first listed camera id.
                    torchCameraId = cameraManager.getCameraIdList()[0];
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }
        ledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenMode = false;

                // From screen mode the first tap only brings back the torch layout; SOS starts
                // only when the sun image is already showing.
                if (sunImage.getVisibility() == View.GONE) {
                    ledButton.setText(R.string.sos);

                    // This reverses the flags set by the screen button, so the window leaves full
                    // screen.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    sunImage.setVisibility(View.VISIBLE);
                    onOffImage.setVisibility(View.VISIBLE);
                    lightSeekBar.setVisibility(View.GONE);
                    sunLeftImage.clearAnimation();
                    sunRightImage.clearAnimation();
                    sunLeftImage.setVisibility(View.GONE);
                    sunRightImage.setVisibility(View.GONE);
                    flashText.setVisibility(View.VISIBLE);


                } else {
                    ledButton.setText(R.string.sos);
                    // SOS pattern: each '1' is a short flash, each step ends with a pause
                    String sosString = "1010100010101";

                    // A '1' keeps the torch lit 120 + 300 = 420 ms, and a '0' waits 300 ms dark.
                    // With 13 steps and six '1's, the pattern takes 13×300 + 6×120 = 4620 ms. Each
                    // step is posted to the main looper at its time, so the click returns at once.
                    long delay = 0;
                    for (int i = 0; i < sosString.length(); i++) {
                        if (sosString.charAt(i) == '1') {
                            // On steps call setTorch directly, so the label and sun image are not
                            // switched on, while each turnOff step resets them to off.
                            sosHandler.postDelayed(() -> setTorch("on"), delay);
                            delay += 120;

                        }

                        delay += 300;
                        sosHandler.postDelayed(() -> turnOff(), delay);
                    }
                }
            }
        });

        // Switches to screen mode: it hides the torch controls, shows the brightness bar and sets
        // full window brightness. A lit torch is left as it is.
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenMode = true;
                ledButton.setText(R.string.led);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                sunImage.clearAnimation();
                sunImage.setVisibility(View.GONE);
                onOffImage.setVisibility(View.GONE);
                flashText.setVisibility(View.GONE);
                lightSeekBar.setVisibility(View.VISIBLE);
                sunLeftImage.setVisibility(View.VISIBLE);
                sunRightImage.setVisibility(View.VISIBLE);
                // Max and progress are reset on each click, so screen mode always starts at 100,
                // which is brightness 1.0.
                lightSeekBar.setMax(100);
                lightSeekBar.setProgress(100);
                float currentBrightnessLevel = 1.0F;

                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.screenBrightness = currentBrightnessLevel;
                getWindow()
                        .setAttributes(layoutParams);

                // With the level fixed at 1.0 just above, this always animates the right sun and
                // clears the left one.
                if (currentBrightnessLevel == 1.0) {
                    sunRightImage.startAnimation(animation);
                } else if (currentBrightnessLevel != 1.0) {
                    sunRightImage.clearAnimation();
                }

                if (currentBrightnessLevel == 0.0) {
                    sunLeftImage.startAnimation(animation);
                } else if (currentBrightnessLevel != 0.0) {
                    sunLeftImage.clearAnimation();
                }
                Log.d("Brith:", String.valueOf(currentBrightnessLevel));
                // A new listener replaces the old one on each click; its progress starts at 100
                // and lastProgress at 0.
                lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    int progress = 100;
                    int lastProgress;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                        progress = progressValue;

                        // Each move applies the level to the window at once; for example, progress
                        // 30 gives screenBrightness 0.3.
                        float currentBrightnessLevel =
                                toBrightness(progress);
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        layoutParams.screenBrightness = currentBrightnessLevel;
                        getWindow()
                                .setAttributes(layoutParams);
                        if (currentBrightnessLevel == 1.0) {
                            sunRightImage.startAnimation(animation);
                        } else if (currentBrightnessLevel != 1.0) {
                            sunRightImage.clearAnimation();
                        }

                        if (currentBrightnessLevel == 0.0) {
                            sunLeftImage.startAnimation(animation);
                        } else if (currentBrightnessLevel != 0.0) {
                            sunLeftImage.clearAnimation();
                        }
                        Log.d("Brith:", String.valueOf(currentBrightnessLevel));

                        // The direction of the move overrides the end-value animations above: a
                        // rise, such as 40 after 35, animates the right sun, and an equal or lower
                        // value animates the left one.
                        if (progressValue - lastProgress > 0) {
                            sunLeftImage.clearAnimation();
                            sunRightImage.startAnimation(animation);
                        } else {
                            sunRightImage.clearAnimation();
                            sunLeftImage.startAnimation(animation);
                        }
                        lastProgress = progressValue;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release only the end animations may stay: the left sun at 0 and the
                        // right sun at 100.
                        if (progress != 0) {

                            sunLeftImage.clearAnimation();
                        }
                        if (progress != 100) {

                            sunRightImage.clearAnimation();
                        }
                    }
                });
            }
        });

        // Without a flash, screen mode is forced through the same click handler, and both mode
        // buttons are hidden, so the torch layout cannot be reached.
        if (!hasFlash) {
            screenButton.performClick();
            ledButton.setVisibility(View.GONE);
            screenButton.setVisibility(View.GONE);
        }


        // autoOn is honoured only with a flash, and it runs after torchCameraId has been set
        // above.
        if (hasFlash && preferences.getBoolean("autoOn", false)) {
            turnOn();
        }

        // Reads back what onSaveInstanceState wrote; a missing "flash" counts as off and a missing
        // "mode" as torch mode. This runs after autoOn, so a saved off state switches the torch
        // off again.
        if (savedInstanceState != null) {


            boolean flash = savedInstanceState.getBoolean("flash", true);

            boolean mode = savedInstanceState.getBoolean("mode", false);
            try {
                if (!flash) {
                    turnOn();
                } else {

                    turnOff();
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            if (mode) {
                // Screen mode is replayed after the torch state, through the same click that the
                // user would make.
                screenButton.performClick();
            }


        }
        // Here RateDialog.show is called without the preference and permission checks that
        // onBackPressed makes.
        RateDialog.show(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Stops pending SOS steps, switches the torch off unless keepOn is set, and unregisters the
     * torch callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An SOS pattern still running stops with the screen.
        sosHandler.removeCallbacksAndMessages(null);

        // With keepOn set, the torch and the legacy camera are left as they are.
        if (!preferences.getBoolean("keepOn", false)) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    turnOff();
                } else {
                    // Below API 23 the torch is switched off only if the camera reports torch
                    // mode, and the camera is released in either case; any exception is swallowed.
                    if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        turnOff();
                    }
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // Runs whatever keepOn says, so the callback stops with this activity even while the torch
        // stays lit.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    /**
     * Settings and share return true; the rate case falls out of the switch and returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);

                // Settings opens in both branches; the check on interstitialAd.a only decides
                // whether c() is called first.
                if (interstitialAd.a.a()) {
                    interstitialAd.a.c();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                this.startActivity(intent);

                overridePendingTransition(R.anim.fadein, R.anim.stay);
                return true;

            case R.id.action_share:
                try {
                    String txt = (getString(R.string.Let)) + " https://cafebazaar.ir/app/panda.app.digitaltorch/?l=fa";
                    ShareCompat.IntentBuilder.from(this)
                            .setType("text/plain")
                            .setChooserTitle(getString(R.string.app_name))
                            .setText(txt)
                            .startChooser();

                } catch (Exception e) {
                    e.getMessage();
                }
                return true;

            case R.id.action_rate:
                // Tries the market scheme first and, when no app handles it, falls back to the web
                // store page for the same package.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up the store opens as a separate document task that is kept
                    // out of history.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the switch-off part of onDestroy, so leaving the screen turns the torch off unless
     * keepOn is set; below API 23 the camera released here is reopened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!preferences.getBoolean("keepOn", false)) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    turnOff();
                } else {
                    if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {

                        turnOff();
                    }

                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();

                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    /**
     * Applies the keep preference to FLAG_KEEP_SCREEN_ON, brings the display in line with the
     * torch on API 24 and up, and reopens the legacy camera below API 23.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (preferences != null) {
            if (preferences.getBoolean("keep", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // The torch may have changed while the screen was paused, so the display follows
        // TorchTileService.torchOn, which the torch callback keeps current.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (TorchTileService.torchOn) {
                    flashText.setText(R.string.on);

                    if (sunImage != null) {
                        sunImage.setImageResource(R.drawable.ic_sunny);
                        sunImage.startAnimation(animation);
                    }
                    flashOff = false;

                } else {
                    flashText.setText(R.string.of);

                    sunImage.setImageResource(R.drawable.ic_suuny_of);
                    sunImage.clearAnimation();
                    flashOff = true;
                }
            }
        }


        // Below API 23 a new Camera and its parameters replace the static ones on each resume,
        // pairing with the release in onPause; a failure leaves the earlier values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();

            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    /**
     * Stores flashOff as "flash" and screenMode as "mode", the keys that onCreate reads; "flash"
     * is true when the torch is off.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putBoolean("flash", flashOff);
        savedInstanceState.putBoolean("mode", screenMode);
        super.onSaveInstanceState(savedInstanceState);
    }


}
