/*
 * Plain host screen for the babies info layout; makeIntent builds the explicit Intent that opens
 * it, and getToolbar gives the base class the layout's toolbar.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lornerel.rest.R;
import com.lornerel.rest.base.RHBActivity;

public class BabiesInfoActivity extends RHBActivity {

  @Override public Toolbar getToolbar() {
    return this.findViewById(R.id.toolbar);
  }

  public static Intent makeIntent(Context context) {
    return new Intent(context, BabiesInfoActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_babies_info);
  }
}
