/*
 * Activity that only inflates the activity_location layout; other screens open it with the Intent
 * built by newIntent.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lornerel.rest.R;

public class LocationActivity extends AppCompatActivity {
    /**
     * Builds an explicit Intent for this activity; the caller must start it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
    }
}
