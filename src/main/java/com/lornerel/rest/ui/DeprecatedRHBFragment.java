/*
 * Base fragment that sets mNightlight from NightlightManager's connected device on every resume,
 * so subclasses see the current device, and clears it on destroy.
 */
package com.lornerel.rest.ui;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;
import com.trello.rxlifecycle.components.support.RxFragment;

@Deprecated
public class DeprecatedRHBFragment extends RxFragment {
  protected NightlightDevice mNightlight;

  @Override public void onResume() {
    super.onResume();
    mNightlight = NightlightManager.getInstance().getConnectedNightlight();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    mNightlight = null;
  }
}
