/*
 * Screen with two buttons. One opens the store profile link held in the string resources. The
 * other closes this screen together with the running MainActivity. MainActivity's back press
 * starts this screen.
 */
package com.BraroZo.apps.magic8ball;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MoreApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the parsed profile string lets the system choose which app
                // handles it, and this screen stays open behind it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.gplay_store_profile))));
            }
        });

        // Finishing MainActivity too lets the user leave the app; its onDestroy stops the music.
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().finish();
                finish();
            }
        });
    }
}
