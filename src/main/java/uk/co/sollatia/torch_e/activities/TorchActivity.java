package uk.co.sollatia.torch_e.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import uk.co.sollatia.torch_e.R;
import uk.co.sollatia.torch_e.torch.SoundPlayer;
import uk.co.sollatia.torch_e.torch.TorchController;
import uk.co.sollatia.torch_e.torch.TorchSupportChecker;
import uk.co.sollatia.torch_e.torch.LowBatteryReceiver;

public class TorchActivity extends Activity implements View.OnClickListener,
                                                       CompoundButton.OnCheckedChangeListener {
    private TorchSupportChecker torchSupport;
    private TorchController flashlight;
    private LowBatteryReceiver batteryReceiver;
    private SoundPlayer soundPlayer;

    private ImageView torchImage;
    private Switch torchSwitch;

    private boolean hasTorch;
    private boolean torchOn;

    // Called by onCreate to check availability of the camera flash
    private void disableIfNoTorch() {
        // This uses the views set in bindViews, so it must run after it. The stored flag also
        // decides what onResume and onPause do.
        hasTorch = torchSupport.isTorchAvailable();

        if (!hasTorch) {
            torchImage.setEnabled(false);
            torchSwitch.setEnabled(false);
        }
    }

    private void bindViews() {
        torchImage = findViewById(R.id.imageViewTorch);
        torchImage.setClickable(true);
        torchImage.setOnClickListener(this);

        torchSwitch = findViewById(R.id.switchTorchToggle);
        torchSwitch.setOnCheckedChangeListener(this);
    }

    private void animateTorchIn() {
        // Get a handle to the torch image in the UI
        ImageView torchImage = findViewById(R.id.imageViewTorch);

        // Animate a slight slide down of the torch image
        Animator yAnimator = AnimatorInflater.loadAnimator(this, R.animator.slide_down_y);
        yAnimator.setTarget(torchImage);
        yAnimator.start();
    }

    /**
     * This is registered in onResume and unregistered in onPause, so low-battery warnings arrive
     * only while the activity is in the foreground.
     */
    private void registerBatteryReceiver() {
        IntentFilter lowBatteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        registerReceiver(batteryReceiver, lowBatteryIntentFilter);
    }

    public void setupAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(false);
        analytics.setLocalDispatchPeriod(1800);
        Tracker tracker = analytics.newTracker(R.xml.app_tracker);

        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public void loadAds() {
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The switch is the single path that changes the torch and plays the sound. Image clicks reach
     * here through setChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Switch is ON -> enable torch
        if (isChecked) {
            // Set torchOn to indicate the torch is on
            torchOn = true;

            torchImage.setBackgroundResource(R.drawable.torch_on);
            flashlight.enableTorch();
        }
        // Switch is OFF -> disable torch
        else {
            // Reset torchOn indicating the torch is off
            torchOn = false;

            torchImage.setBackgroundResource(R.drawable.torch_off);
            flashlight.disableTorch(false);
        }

        // Play switch sound
        soundPlayer.play(this, R.raw.button_click);
    }

    @Override
    public void onClick(View view) {
        // Torch is on, turn it off
        if (torchOn) {
            // Reset torchOn indicating the torch is off
            torchOn = false;

            // setChecked calls onCheckedChanged only when the checked state actually changes. That
            // callback does the real work.
            torchSwitch.setChecked(false);
        }
        // Torch is off, turn it on
        else {
            // Set torchOn indicating the torch is on
            torchOn = true;

            torchSwitch.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAnalytics();
        // The layout must be set before loadAds and bindViews, because both look up views by id.
        setContentView(R.layout.activity_torch);
        loadAds();

        bindViews();

        // CREATE -------------------------------------------------------------
        // Create required objects
        torchSupport = new TorchSupportChecker(this);
        flashlight = new TorchController();

        batteryReceiver = new LowBatteryReceiver();
        soundPlayer = new SoundPlayer();


        // APP SPECIFIC -------------------------------------------------------
        // Determine whether or not the current device has enough hardware support for app
        disableIfNoTorch();

        torchImage = findViewById(R.id.imageViewTorch);
        torchSwitch = findViewById(R.id.switchTorchToggle);
    }

    // Called when the activity loses the foreground
    @Override
    public void onPause() {
        super.onPause();

        // Tidy up
        if (hasTorch) {
            flashlight.disableTorch(true);
            flashlight.releaseCamera();

            unregisterReceiver(batteryReceiver);
        }
    }

    // Called when the activity comes to the foreground
    @Override
    public void onResume() {
        super.onResume();

        // With no torch, the camera is never opened and the receiver is never registered. onPause
        // checks the same flag, so registering and unregistering stay paired.
        if (hasTorch) {
            // Open camera object ready for use
            flashlight.openCamera();

            // Check battery level and warn if nearly depleted
            torchSupport.warnIfBatteryLow(this);

            // If the torch was left on last time, turn it on again
            if (flashlight.isTorchOn()) {
                flashlight.enableTorch();
            }

            // Register battery receiver so user is warned if battery is low
            registerBatteryReceiver();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, both gain and loss, so the slide animation replays each
        // time.
        animateTorchIn();
    }
}
