package com.lornerel.rest.ui;

import android.os.Bundle;

import com.lornerel.rest.base.RHBActivity;

/**
 * Shows the layout passed in the intent extras; finishes when none is given.
 */
public class FragmentHolderActivity extends RHBActivity {
    private static final String EXTRA_LAYOUT = FragmentHolderActivity.class.getName() + ".extra.layout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_LAYOUT)) {
            // hasExtra is checked first, so the default 0 only applies when the extra is not an
            // int.
            int layoutResId = getIntent().getIntExtra(EXTRA_LAYOUT, 0);
            setContentView(layoutResId);
        } else {
            finish();
        }
    }
}
