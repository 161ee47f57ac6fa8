/*
 * Robolectric tests of MainActivity as the user meets it. They cover the refusal when the package
 * check runs for real, the launch screen and looping music, and answers from taps and shakes.
 * Every fifth ask goes through a power-restoring dialog and an ad. Further tests cover the rate
 * and guide menus, the settings icon, the back button's more-apps screen and the rate prompt's
 * launch count. Ads use an InterstitialAd that loads at once and reports itself closed when shown.
 */
package com.BraroZo.apps.magic8ball;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.Consumer;

public class MainActivityTest extends BehindCheckTest {

    @Test
    public void appsOwnPackageIsRefused() {
        // With the mock closed, Check_For_RV is built for real and launching fails; the top stack
        // frame shows that the exception came from inside that class.
        check.close();
        NullPointerException refused = assertThrows(NullPointerException.class, this::launch);
        assertEquals(Check_For_RV.class.getName(), refused.getStackTrace()[0].getClassName());
    }

    @Test
    public void launchShowsTheBallAndPlaysTheMusic() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Launch gives a settings icon as navigation, a fully transparent toolbar, a full-screen
        // window and a triangle that stays hidden until the first answer.
        assertEquals(R.drawable.settings, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        assertEquals(0, toolbar.getBackground().getAlpha());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Triangle).getVisibility());
        assertNotNull(((TextView) activity.findViewById(R.id.textView1)).getTypeface());

        // player is static, so these calls act on the one player that the launched activity made.
        assertTrue(MainActivity.player.isPlaying() && MainActivity.player.isLooping());
        MainActivity.PauseSound();
        assertFalse(MainActivity.player.isPlaying());
        MainActivity.StartSound();
        assertTrue(MainActivity.player.isPlaying());
        MainActivity.StopSound();
        assertFalse(MainActivity.player.isPlaying());
        assertEquals(activity, MainActivity.getInstance());

        // A recreated activity releases the old player before it starts its own.
        MediaPlayer old = MainActivity.player;
        controller.recreate();
        // END is the state a MediaPlayer reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(MainActivity.player.isPlaying());
    }

    @Test
    public void tapsAnswerAndEveryFifthRestoresPowerThroughAnAd() {
        // Every InterstitialAd built inside the block is a mock that runs the real methods, so
        // loading and showing still work and can be verified.
        try (MockedConstruction<InterstitialAd> ads =
                     mockConstruction(InterstitialAd.class, withSettings().defaultAnswer(CALLS_REAL_METHODS))) {
            MainActivity activity = launch().get();
            InterstitialAd ad = ads.constructed().get(0);
            boolean[] pausedForAd = {false};
            // Records whether the music was paused at the moment show() ran, then lets the real
            // show() report the ad closed.
            doAnswer(call -> {
                pausedForAd[0] = !MainActivity.player.isPlaying();
                return call.callRealMethod();
            }).when(ad).show();

            View ball = activity.findViewById(R.id.ball_image);
            // Four asks answer directly and leave the ball animating with the triangle shown; the
            // fifth starts the restoring dialog.
            for (int ask = 1; ask <= 4; ask++) {
                ball.performClick();
                assertTrue(answers(activity).contains(shownAnswer(activity)));
            }
            assertNotNull(ball.getAnimation());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.Triangle).getVisibility());

            // Three seconds of main-looper time let the progress dialog end and the power-restored
            // dialog appear.
            ball.performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("Restoring Power!", shadowOf(progress).getMessage());
            ShadowLooper.idleMainLooper(3, SECONDS);
            assertFalse(progress.isShowing());
            Dialog restored = ShadowDialog.getLatestDialog();
            assertEquals("Power Restored!", ((TextView) restored.findViewById(R.id.text_dialog)).getText().toString());

            // Its button shows the ad. The music was paused at that moment and plays again
            // afterwards. loadAd was called twice in all.
            restored.findViewById(R.id.btn_dialog).performClick();
            verify(ad).show();
            assertTrue(pausedForAd[0] && MainActivity.player.isPlaying());
            verify(ad, times(2)).loadAd(any());
        }
    }

    @Test
    public void aShakeAsksOnceAndAStillPhoneNever() {
        // The accelerometer is added before setup, so the activity finds it when it registers its
        // listener.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        SensorManager sensors = controller.get().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = controller.setup().get();
        Consumer<float[]> sense = values ->
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        // The shake's magnitude is sqrt(900 + 400 + 625) = sqrt(1925), about 43.9, which is about
        // 4.5 g and above ShakeDetecting's 2.7 g. The still reading of 9.81 is about 1 g.
        float[] shake = {30, 20, 25};

        sense.accept(new float[] {0, 0, 9.81f});
        assertEquals(0, activity.ad_counter);
        sense.accept(shake);
        assertEquals(1, activity.ad_counter);
        // A second shake at the same moment falls inside the 500 ms slop and is ignored; after one
        // second of looper time, another shake counts.
        sense.accept(shake);
        assertEquals(1, activity.ad_counter);
        ShadowLooper.idleMainLooper(1, SECONDS);
        sense.accept(shake);
        assertEquals(2, activity.ad_counter);
        assertTrue(answers(activity).contains(shownAnswer(activity)));
    }

    @Test
    public void rateMenuOpensTheStoreOrWaits() {
        MainActivity activity = launch().get();
        // Later comes first, then Rate it. Only the second starts an activity, which the final
        // null check confirms.
        for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            shadowOf(activity).clickMenuItem(R.id.MenuRate);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.gplay_url), store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guideMenuOpensHowItWorks() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.MenuGuide);
        // HowItWorks is built from the intent that the menu started, so the guide text shown
        // proves where the menu led.
        HowItWorks guide = Robolectric.buildActivity(HowItWorks.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.how_it_works),
                ((TextView) guide.findViewById(R.id.how_it_works)).getText().toString());
    }

    @Test
    public void settingsIconOpensSettingsAndFinishes() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Opened while power is restoring: the finished activity shows no "Power Restored!" later.
        for (int ask = 1; ask <= 5; ask++) {
            activity.findViewById(R.id.ball_image).performClick();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        // Finishing and destroying must dismiss the progress dialog and stop its timer. After
        // three seconds the latest dialog is still that progress dialog, with no power-restored
        // dialog after it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(AppPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(progress.isShowing());
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensMoreAppsWhoseButtonsOpenTheStoreAndExit() {
        MainActivity activity = launch().get();
        // Back does not finish MainActivity; it starts MoreApps.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        moreApps.findViewById(R.id.more_apps).performClick();
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.gplay_store_profile), store.getDataString());

        // Exit finishes both screens, the MoreApps screen and the MainActivity it found.
        moreApps.findViewById(R.id.exit).performClick();
        assertTrue(moreApps.isFinishing() && activity.isFinishing());
    }

    @Test
    public void ratePromptComesEveryFifthLaunchUntilRated() {
        // Preferences persist across launches within one test. Later at launch 5 resets the count,
        // so launch 10 prompts again. Rate it at launch 10 sets the flag, so launches 15 and 20
        // show no prompt.
        for (int launch = 1; launch <= 20; launch++) {
            MainActivity activity = launch().get();
            RateItDialogFragment prompt = (RateItDialogFragment) activity.getFragmentManager().findFragmentByTag("RATE_IT");
            assertEquals("launch " + launch, launch == 5 || launch == 10, prompt != null);
            if (prompt == null) {
                continue;
            }
            AlertDialog dialog = (AlertDialog) prompt.getDialog();
            assertEquals(activity.getString(R.string.rate_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // "Later" on the first prompt, "Rate it" on the second.
            dialog.getButton(launch == 5 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            Intent store = shadowOf(activity).getNextStartedActivity();
            // Later starts nothing, so store is null on the first prompt.
            assertEquals(launch == 5 ? null : activity.getString(R.string.gplay_url), store == null ? null : store.getDataString());
        }
    }
}
