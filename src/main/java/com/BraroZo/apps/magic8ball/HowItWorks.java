/*
 * Shows the how-it-works guide by inflating its layout when created; MainActivity's guide menu
 * item starts it.
 */
package com.BraroZo.apps.magic8ball;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HowItWorks extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
    }
}
