/*
 * Base for the app's Robolectric tests. Before each test it replaces the construction of
 * Check_For_RV and lets MediaPlayer open any source. After each test it closes that replacement.
 * It also gives helpers to launch MainActivity, to read the answer list and to read the shown
 * answer.
 */
package com.BraroZo.apps.magic8ball;

import static org.mockito.Mockito.mockConstruction;

import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

/** Tests begin behind the package check: only Check_For_RV's construction is replaced. */
@RunWith(RobolectricTestRunner.class)
public abstract class BehindCheckTest {

    /**
     * Kept in a field so that a single test can close it early and let the real constructor run.
     */
    MockedConstruction<Check_For_RV> check;

    @Before
    public void passPackageCheck() {
        check = mockConstruction(Check_For_RV.class);
        // The host's media set-up: Robolectric's MediaPlayer opens only sources it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void restorePackageCheck() {
        // A test may have closed it already, so it is closed only while it is still open.
        if (!check.isClosed()) {
            check.close();
        }
    }

    ActivityController<MainActivity> launch() {
        // setup() runs create, start, resume and visible, so the returned activity is fully shown
        // and its launch counts toward the rate prompt.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static List<String> answers(Context context) {
        // The array is read through the given context's resources, so it follows that context's
        // chosen language.
        return Arrays.asList(context.getResources().getStringArray(R.array.mAnswers));
    }

    static String shownAnswer(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
    }
}
