/*
 * Shows the intro layout and waits for its button. The click saves "first" as true in the app's
 * private preferences file, which the splash screen reads to choose MainActivity on later starts.
 * It then opens MainActivity and finishes this activity, so pressing back does not come back to
 * it.
 */
package com.zennemex.applause;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown while "first" is not true: tells how to clap, and its button leads to MainActivity.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        findViewById(R.id.introButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the test can read the value straight after the click.
                getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                        .edit().putBoolean("first", true).apply();
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
