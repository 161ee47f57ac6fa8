/*
 * Decides on each call whether to show a rate prompt, and builds that prompt as an alert dialog. A
 * launch counter and a rated flag live in private shared preferences under one name. show() reads
 * and updates both values. The dialog's rate button sets the flag, so every later call returns at
 * once. The Later button only dismisses the dialog and leaves the counter running.
 */
package com.BraroZo.apps.magic8ball;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public class RateItDialogFragment extends DialogFragment {

    // The prompt shows on every fifth counted launch until the user rates.
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS_NAME = "rate_it";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_RATED = "rated";

    /**
     * Each call counts one launch as the stored count plus one. For example, a stored 4 gives 5,
     * which reaches the limit, shows the dialog tagged RATE_IT and stores 0. A stored 2 gives 3,
     * shows nothing and stores 3.
     */
    public static void show(Context context, FragmentManager fragmentManager) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, the counter is never read or written again.
        if (prefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            // Resetting to 0 before storing makes the next prompt come five calls later, rather
            // than on every call after the fifth.
            launches = 0;
            new RateItDialogFragment().show(fragmentManager, "RATE_IT");
        }
        // The count is stored whether or not the dialog was shown; apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setView(R.layout.activity_rate).setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.Rate_it,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is written before the store is opened, so prompting
                                // stops even if starting the store activity fails.
                                getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).apply();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.gplay_url))));
                            }
                        }).setNeutralButton(R.string.Later, null).create();
    }
}
