/*
 * Runs the magic 8-ball screen: a tap on the ball or a shake of the phone shows a random answer
 * from a string array with fade-in animations. Every fifth request instead shows a three-second
 * "Restoring Power!" progress dialog, then a dialog whose button shows an interstitial ad if one
 * is loaded. onCreate applies the saved language before inflating the layout, starts looping music
 * when "background_music" is on, and loads a native ad and the first interstitial. The player and
 * instance fields are static and exposed through static methods. Music pauses while an
 * interstitial shows and resumes when it closes.
 */
package com.BraroZo.apps.magic8ball;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    String[] mAnswers;
    private TextView mAnswerLabel;
    private ImageView mMagicBallImage;
    private ImageView mTriangle;
    private InterstitialAd interAd;
    /**
     * Counts answer requests since the last power dialog and stays between 0 and 4 between calls.
     */
    int ad_counter = 0;
    int Badge_Counter = 0;
    int clickcounter = 0;
    /**
     * It is null until playSound runs, which happens only when music is enabled at onCreate, so
     * the static sound methods need it created first.
     */
    public static MediaPlayer player;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetecting mShakeDetecting;
    /**
     * Set in each onCreate, so it holds the most recently created MainActivity, which the delayed
     * power task uses.
     */
    static MainActivity instance;
    private Boolean AnimEnded = false;
    private int hot_number = 2;
    private TextView ui_hot = null;
    private String languageToLoad;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        RateItDialogFragment.show(MainActivity.this, getFragmentManager());

        // Must run before setContentView so that the layout and the strings read afterwards come
        // from the chosen locale.
        loadPreferences();

        // On API 21 and later the layout extends under the status bar, while FLAG_FULLSCREEN hides
        // that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        Check_For_RV Check_For_RV1 = new Check_For_RV();
        // Shutdown_RV throws when the package name lacks its expected text, so in that case
        // onCreate stops here.
        Check_For_RV1.Shutdown_RV(getPackageName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Alpha 0 makes the toolbar background transparent, and the settings icon replaces the up
        // arrow, so the home item acts as the settings button.
        toolbar.getBackground().setAlpha(0);
        toolbar.setNavigationIcon(R.drawable.settings);


        //play sound if user enabled it, default will enable it
        CheckSound();

        //Load native ad
        NativeExpressAdView av = findViewById(R.id.NativeAdView);
        // With the emulator listed as a test device, requests made from an emulator receive test
        // ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        av.loadAd(adRequest);

        mAnswerLabel = findViewById(R.id.textView1);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.answerfont));
        mAnswerLabel.setTypeface(myCustomFont);

        mTriangle = findViewById(R.id.Triangle);
        mMagicBallImage = findViewById(R.id.ball_image);

        mMagicBallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNewAnswer();
            }
        });

        // ShakeDetecting feature
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetecting = new ShakeDetecting(new ShakeDetecting.OnShakeListener() {
            @Override
            public void onShake() {
                handleNewAnswer();
            }
        });

        interAd = new InterstitialAd(this);

        // Ad Unit ID from strings.xml
        interAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));

        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interAd.loadAd(adRequest1);

        interAd.setAdListener(new AdListener() {
            // Resumes the music paused in DisplayInterstitialAdAfterDialog, then loads a new ad,
            // because an InterstitialAd shows each loaded ad only once.
            public void onAdClosed() {
                boolean isSoundEnabled = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("background_music", true);
                if (isSoundEnabled) {
                    player.start();
                }
                requestNewInterstitial();
            }
        });
    }


    public static void PauseSound() {
        player.pause();
    }

    public static void StopSound() {
        player.stop();
    }

    public static void StartSound() {
        player.start();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private void requestNewInterstitial() {

        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interAd.loadAd(adRequest1);
    }

    private void playSound() {
        // Each call creates a new looping player without starting it, and CheckSound starts it.
        player = MediaPlayer.create(this, R.raw.autumnsunset);
        player.setLooping(true);
    }


    //LifeCycle methods

    @Override
    public void onResume() {

        super.onResume();
        // Shake sensing is registered here and unregistered in onStop, and SENSOR_DELAY_UI picks a
        // rate suited to UI updates.
        mSensorManager.registerListener(mShakeDetecting, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

    }

    @Override
    public void onStop() {

        super.onStop();
        mSensorManager.unregisterListener(mShakeDetecting);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        boolean isSoundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("background_music", true);
        if (isSoundEnabled) {
            // After release the player cannot be used again.
            player.stop();
            player.release();
        }
        if (progressDialog != null) {
            // Closed while its window is still attached; the delayed task then finds it closed.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MoreApps instead of leaving, and this activity is not finished.
        startActivity(new Intent(instance, MoreApps.class));

    }

    //Start with new animation
    private void animateBall() {
        Animation set = AnimationUtils.loadAnimation(this, R.animator.show);
        mMagicBallImage.startAnimation(set);
        set.start();
    }

    // Triangle's view (answer) animation
    private void animateAnswer() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Starts 1500 ms after the call and ends fully opaque at 3000 ms, and setFillAfter keeps
        // the final state once it ends.
        fadeInAnimation.setStartOffset(1500);
        fadeInAnimation.setDuration(1500);
        fadeInAnimation.setFillAfter(true);
        mAnswerLabel.startAnimation(fadeInAnimation);

        // Triangle's view
        //only animate Imageview visibility

        mTriangle.setVisibility(View.VISIBLE);
        // Both views share one animation object, so the label and the triangle fade in together.
        mTriangle.startAnimation(fadeInAnimation);
    }


    //Options Menu methods

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // item selected switch
        switch (item.getItemId()) {
            case android.R.id.home:

                // Finishing here means AppPreferences starts a new MainActivity when the user
                // presses Back.
                Intent iSettings = new Intent(this, AppPreferences.class);
                startActivity(iSettings);
                finish();

                break;

            case R.id.MenuRate:

                // Rate opens the store link, while Later does nothing beyond the dismissal every
                // AlertDialog button triggers.
                new AlertDialog.Builder(this).setView(R.layout.activity_rate).setTitle(R.string.rate_title)
                        .setMessage(R.string.rate_message)
                        .setPositiveButton(R.string.Rate_it,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.gplay_url))));
                                    }

                                }).setNeutralButton(R.string.Later, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();


                break;

            case R.id.MenuGuide:

                Intent iGuide = new Intent(this, HowItWorks.class);
                startActivity(iGuide);
                break;


            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    //Grab strings from string-array
    private String getAnAnswer() {

        // The array is reread on each call, so it follows the current locale; nextInt(length)
        // gives 0 to length-1, for example 0 to 19 for 20 answers, and an empty array makes
        // nextInt throw.
        mAnswers = getResources().getStringArray(R.array.mAnswers);
        Random randomGenerator = new Random();
        int randomNumber = randomGenerator.nextInt(mAnswers.length);
        return mAnswers[randomNumber];
    }


    // mAnswerlabel method
    private void handleNewAnswer() {
        // Calls 1 to 4 show answers, call 5 resets the counter and shows the power dialog, and
        // call 6 shows an answer again.
        ad_counter++;
        if (ad_counter <= 4) {
            animateBall();
            String answer = getAnAnswer();
            mAnswerLabel.setText(answer);
            animateAnswer();
        } else {

            ad_counter = 0;
            ShowProgressBar();
        }
    }

    public void CheckSound() {

        boolean isSoundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("background_music", true);
        if (isSoundEnabled) {
            playSound(); // Play the sound
            player.start();
        }
    }

    public void loadPreferences() {

        //loads the saved language into a string object
        String languageToLoad = PreferenceManager.getDefaultSharedPreferences(this).getString("prefSyncLanguages", "en");
        // The stored code defaults to "en", and setting both the JVM default locale and the base
        // context's configuration makes later resource lookups use it.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Also copies the code into the separate "language" file under "languageToLoad", and
        // commit writes it synchronously.
        SharedPreferences lan = getSharedPreferences("language", MODE_PRIVATE);
        SharedPreferences.Editor editor = lan.edit();
        editor.putString("languageToLoad", languageToLoad);
        editor.commit();


    }

    public void showDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so its button, which always tries the interstitial, is
        // the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_dialog);

        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(msg);

        Button dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayInterstitialAdAfterDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Show progress dialog when user is running out of power
    public void ShowProgressBar() {

        // Each call makes a new dialog and overwrites the field, so onDestroy can dismiss only the
        // latest one.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Restoring Power!");
        progressDialog.show();

        // After 3000 ms the progress dialog is replaced by "Power Restored!". The dialog is shown
        // on the latest instance, unless it has finished and has no window for it.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if (!instance.isFinishing()) {
                            showDialog(instance, "Power Restored!");
                        }
                        // The progress dialog is dismissed after the next dialog is requested, so
                        // the screen never goes without a dialog in between.
                        progressDialog.dismiss();
                    }
                }, 3000);


    }


    //Show Ad method
    private void DisplayInterstitialAdAfterDialog() {

        // With no ad ready nothing is shown and a new load starts, so a later call may succeed.
        if (interAd.isLoaded()) {
            boolean isSoundEnabled = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("background_music", true);
            if(isSoundEnabled) {
                // Pausing rather than stopping lets onAdClosed resume the same player with start.
                player.pause();
            }

            interAd.show();
        } else {
            requestNewInterstitial();
        }
    }
}
