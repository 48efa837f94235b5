/*
 * An activity that walks the user through setting up a device's touch ring on a ViewPager with
 * eight pages. Page 0's listener moves the pager on and starts writing the default presets to the
 * device. Each time that write emits, the default-programs pipeline is built once. Pages 1 and 2
 * watch the device's manufacturer data and enable their next buttons when the ring state changes.
 * Later steps either advance the pager or wait on the two write pipelines behind a loading dialog
 * before opening the presets or programs screens. Their results then advance the pager or end the
 * flow through FlowManager.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui2.AlertDialogFragment;
import app.ui2.LoadingDialogFragment;

import com.lornerel.rest.util.UIUtils;

import analytics.bridge.MultiProviderAnalytics;

import app.databinding.PagerLayoutBinding;

import com.lornerel.rest.flow.FlowManager;

import app.program.EventData;
import app.program.Preset2;
import app.program.Program2;

import co.vallenor.rest.domain.Product;

import com.lornerel.rest.R;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.feature.home.HomeActivity;

import di.DependencyLocator;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import onboarding.BaseOnboardingFragment;
import onboarding.TouchRingFragment;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class RegistrationOnboardingActivity extends BaseNightlightActivity {

  /**
   * Page 2 of the pager. Its next button is enabled once the ring reports power off while this
   * page is the current one.
   */
  public static class TurnOffTouchRingFragment extends BaseOnboardingFragment {

    /**
     * Set in onAttach by casting the context, so this fragment can only attach to this activity
     * without a ClassCastException.
     */
    private RegistrationOnboardingActivity host;

    private TextView sloganView;
    private Button nextButton;

    /**
     * Last ring state seen. Null means no earlier state is known, so the first update can only be
     * recorded.
     */
    private EventData ringState;
    private Subscription ringSubscription;
    private MultiProviderAnalytics analytics;

    public TurnOffTouchRingFragment() {
      this.analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
    }

    /**
     * The button is enabled only when the pager is on this page, a previous state exists and the
     * new state is power off. For example, if the pager is on position 2 and the state goes from
     * power on to power off, the button is enabled. If ringState was still null, the power-off
     * state is only stored and the button waits for a later power-off update.
     */
    private void onRingStateChanged(EventData newState) {
      if (host.binding.pager.getCurrentItem() == 2) {
        if (ringState != null && !newState.isPowerOn()) {
          // nightlight power is off
          nextButton.setEnabled(true);
        }
      }
      ringState = newState;
    }

    private void onNextClicked(View view) {
      // The activity moves the pager on first, and the turn-off is tracked after that.
      host.onNextStep2Clicked(view);
      analytics.trackTouchRingTurnOff();
    }

    private void onSloganClicked(View view) {
      AlertDialogFragment
                  .builder(R.string.try_again, R.string.turn_off_alert_msg)
                  .setPositiveText(android.R.string.ok)
                  .setNegativeText(R.string.get_help)
                  .show(getChildFragmentManager(), AlertDialogFragment.TAG)
                  .setListener((dialog, which) -> onHelpDialogClick(dialog, which));
    }

    /**
     * Only the negative "get help" button opens the help article in a browser. The positive button
     * just closes the dialog.
     */
    private void onHelpDialogClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_NEGATIVE) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/360009753833")));
      }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_2, container, false);
    }

    @Override
    public void onAttach(Context context) {
      super.onAttach(context);
      host = (RegistrationOnboardingActivity) context;
    }

    @Override
    public void onResume() {
      super.onResume();
      // device comes from the base fragment. When it is null no updates arrive, so
      // onRingStateChanged never runs and never enables the button.
      if (device != null) {
        ringState = device.getManufacturerData();
        // The stream is seeded with the current data and ends at pause through bindUntilEvent, so
        // it is built again on every resume. Updates are moved to the main thread because the
        // handler touches views.
        ringSubscription = device.getManufacturerDataSubject()
                    .compose(bindUntilEvent(FragmentEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ringState -> onRingStateChanged(ringState));
      }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      sloganView = (TextView) view.findViewById(R.id.slogan);
      nextButton = (Button) view.findViewById(R.id.next_btn);

      sloganView.setText(Html.fromHtml(getString(R.string.turn_off_rest_msg)));
      sloganView.setOnClickListener(this::onSloganClicked);
      nextButton.setOnClickListener(this::onNextClicked);
    }
  }

  /**
   * Page 1 of the pager, the pairing step. Any change in the ring's power, color, track or volume
   * enables next, and next then works in two presses.
   */
  public static class PairingFragment extends BaseOnboardingFragment {

    private TextView sloganView;
    private Button nextButton;
    private Button cancelButton;

    private EventData ringState;
    private Subscription ringSubscription;

    /**
     * False until the first press of next. That first press enables the device and shows the
     * success text. Only a second press leaves the page.
     */
    private boolean paired;
    private MultiProviderAnalytics analytics;

    public PairingFragment() {
      this.analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
    }

    /**
     * The button is enabled when any of the four compared fields differs from the last known
     * state. For example, a volume change from 3 to 4 enables it, while an update with identical
     * values does nothing. With no earlier state, the update is only stored.
     */
    private void onRingStateChanged(EventData newState) {
      if (ringState != null &&
          (ringState.isPowerOn() != newState.isPowerOn()
                      || ringState.getColor() != newState.getColor()
                      || ringState.getTrack() != newState.getTrack()
                      || ringState.getVolume() != newState.getVolume())) {
        nextButton.setEnabled(true);
      }
      ringState = newState;
    }

    private void onNextClicked(View view) {
      // Second press: the product event is tracked and the product user is created before
      // navigation.
      if (paired) {
        analytics.trackEvent("Products", Product.REST.getId());

        ApiGateway.getInstance().createProductUser();
        // Inside this activity the pager advances one page. Under any other host, RemoteActivity
        // is opened and the host is closed instead.
        if (getActivity() instanceof RegistrationOnboardingActivity) {
          RegistrationOnboardingActivity host = (RegistrationOnboardingActivity) getActivity();
          host.binding.pager.setCurrentItem(host.binding.pager.getCurrentItem() + 1);
        } else {
          Context ctx = view.getContext();
          startActivity(RemoteActivity.createIntent(ctx));
          getActivity().finish();
        }
      } else {
        // First press: the device is switched on, if there is one, and the page is marked paired
        // whether or not a device exists.
        if (device != null) {
          device.setEnabled(true);
        }
        paired = true;

        sloganView.setText(R.string.touch_ring_pairing_success);
        analytics.trackTouchRingPairing();
      }
    }

    private void onCancelClicked(View view) {
      // Cancel uses the host's back handling. Inside this activity that opens home and ends the
      // flow.
      getActivity().onBackPressed();
    }

    private void onSloganClicked(View view) {
      AlertDialogFragment
                  .builder(R.string.try_again, R.string.touchright_alert_msg)
                  .setPositiveText(android.R.string.ok)
                  .setNegativeText(R.string.get_help)
                  .show(getChildFragmentManager(), AlertDialogFragment.TAG)
                  .setListener((dialog, which) -> onHelpDialogClick(dialog, which));
    }

    /**
     * As on the turn-off page, only the negative button opens the help article.
     */
    private void onHelpDialogClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_NEGATIVE) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/360009753833")));
      }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_pairing, container, false);
    }

    @Override
    public void onResume() {
      super.onResume();
      // Same pause-bound, main-thread subscription as the turn-off page, seeded with the current
      // data.
      if (device != null) {
        ringState = device.getManufacturerData();
        ringSubscription = device.getManufacturerDataSubject()
                    .compose(bindUntilEvent(FragmentEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(newState -> onRingStateChanged(newState));
      }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      sloganView = (TextView) view.findViewById(R.id.slogan);
      nextButton = (Button) view.findViewById(R.id.next_btn);
      cancelButton = (Button) view.findViewById(R.id.cancel_btn);

      sloganView.setText(Html.fromHtml(getString(R.string.touch_ring_pairing_msg)));
      sloganView.setOnClickListener(this::onSloganClicked);
      cancelButton.setOnClickListener(this::onCancelClicked);
      nextButton.setOnClickListener(this::onNextClicked);
    }
  }

  public static class OnboardingPage3Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_3, container, false);
    }
  }

  public static class OnboardingPage4Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_4, container, false);
    }
  }

  public static class OnboardingPage5Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_5, container, false);
    }
  }

  public static class OnboardingPage6Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_6, container, false);
    }
  }

  public static class OnboardingPage7Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_r_onboarding_7, container, false);
    }
  }

  /**
   * An inner class rather than static, because page 0 needs the activity's device and its
   * navigation methods.
   */
  public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public OnboardingPagerAdapter(Context context, FragmentManager supportFragmentManager) {
      super(supportFragmentManager);
      this.context = context;
    }

    @Override
    public int getCount() {
      // Positions run from 0 to 7 and match the cases in getItem.
      return 8;
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          // Needs device to be non-null when page 0 is first created.
          TouchRingFragment fragment = TouchRingFragment.newInstance(device.getMacAddress());
          // The listener advances the pager, then starts writing the presets, so the pairing page
          // appears while the write runs.
          fragment.setListener(v -> {
            goToNextPage();
            subscribeTouchRing();
          });
          return fragment;
        case 1:
          return new PairingFragment();
        case 2:
          // Fragment.instantiate creates the class by name through its public no-argument
          // constructor. That is why these page classes are public static.
          return Fragment.instantiate(context, TurnOffTouchRingFragment.class.getName(), null);
        case 3:
          return Fragment.instantiate(context, OnboardingPage3Fragment.class.getName(), null);
        case 4:
          return Fragment.instantiate(context, OnboardingPage4Fragment.class.getName(), null);
        case 5:
          return Fragment.instantiate(context, OnboardingPage5Fragment.class.getName(), null);
        case 6:
          return Fragment.instantiate(context, OnboardingPage6Fragment.class.getName(), null);
        case 7:
        // Any position outside 0 to 6 falls through to the last page.
        default:
          return Fragment.instantiate(context, OnboardingPage7Fragment.class.getName(), null);
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass may hand back a fragment that the FragmentManager restored, without calling
      // getItem. The listener is set again here so page 0 still works after the activity is
      // recreated.
      Object item = super.instantiateItem(container, position);
      if (item instanceof TouchRingFragment) {
        ((TouchRingFragment) item).setListener(v -> {
          goToNextPage();
          subscribeTouchRing();
        });
      }
      return item;
    }
  }

  private OnboardingPagerAdapter pagerAdapter;
  private PagerLayoutBinding binding;

  /**
   * Built once on the first subscribeTouchRing call and reused afterwards. It stays null until
   * then, so step 5 proceeds without waiting.
   */
  private Observable<Void> touchRingSubscription;
  /**
   * Stays null until the preset write emits. Until then, step 7 proceeds without waiting.
   */
  private Observable<Void> pairingSubscription;

  private MultiProviderAnalytics analytics;

  public RegistrationOnboardingActivity() {
    this.analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
  }

  private void finishOnboarding() {
    FlowManager.getInstance().handleRegistrationOnboardingFlowComplete();
    finish();
  }

  private void openPresets() {
    startActivityForResult(PresetsActivity.newIntent(this), 88);
  }

  private void openPrograms() {
    startActivityForResult(ProgramsActivity.createIntent(this), 99);
  }

  private void skipStep5() {
    goToNextPage();
  }

  private void skipStep7() {
    finishOnboarding();
  }

  /**
   * Closes the loading dialog before running the action, so the next screen does not open under
   * it.
   */
  private void dismissLoadingAndRun(Runnable action, Void v) {
    UIUtils.dismissAnyPrev(getSupportFragmentManager(), LoadingDialogFragment.TAG);
    action.run();
  }

  private void subscribePairing(Void v) {
    // The null check keeps the programs pipeline from being built more than once, even when the
    // preset write emits several times.
    if (pairingSubscription == null) {
      pairingSubscription = Program2.writeDefaultPrograms(device)
                  .compose(bindUntilEvent(ActivityEvent.PAUSE))
                  .observeOn(AndroidSchedulers.mainThread());
    }
  }

  private void goToNextPage() {
    // The ViewPager limits the position to its page range, so calling this on the last page leaves
    // it there.
    int nextPosition = binding.pager.getCurrentItem() + 1;
    binding.pager.setCurrentItem(nextPosition);
  }

  /**
   * The loading dialog is shown while subscription runs. When subscription is null, defaultAction
   * runs at once. Each emitted value dismisses it and runs the action again; an error dismisses it.
   */
  private void waitForSubscription(Observable<Void> subscription, Runnable defaultAction) {
    if (subscription != null) {
      LoadingDialogFragment.builder(R.string.loading).show(getSupportFragmentManager(), LoadingDialogFragment.TAG);
      subscription.subscribe(v -> dismissLoadingAndRun(defaultAction, v),
                  e -> UIUtils.dismissAnyPrev(getSupportFragmentManager(), LoadingDialogFragment.TAG));
    } else {
      defaultAction.run();
    }
  }

  // Writes the default presets, then prepares writing the default programs
  private void subscribeTouchRing() {
    // Without a device nothing is written, and both pipelines stay null.
    if (device != null) {
      if (touchRingSubscription == null) {
        touchRingSubscription = Preset2.saveDefaultPresets(device)
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .observeOn(AndroidSchedulers.mainThread());
      }

      // Errors are ignored here. A failed preset write never builds the programs pipeline, so step
      // 7 runs without waiting.
      touchRingSubscription.subscribe(v -> subscribePairing(v), e -> { });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 88 comes from openPresets and 99 from openPrograms. resultCode is not checked, so a
    // cancelled screen moves on just like a completed one.
    switch (requestCode) {
      case 88:
        analytics.trackOnboardingFavoritesComplete();
        goToNextPage();
        break;
      case 99:
        analytics.trackOnboardingProgramsComplete();
        finishOnboarding();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Home is opened and the flow is ended before the superclass closes this activity.
    startActivity(HomeActivity.Companion.makeIntent(this));
    FlowManager.getInstance().endFlow();
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The binding is kept in a field because the fragments reach the pager through it.
    binding = DataBindingUtil.setContentView(this, R.layout.activity_registration_onboarding);
    pagerAdapter = new OnboardingPagerAdapter(this, getSupportFragmentManager());
    binding.pager.setAdapter(pagerAdapter);
  }

  public void onNextStep2Clicked(View view) {
    goToNextPage();
  }

  public void onNextStep3Clicked(View view) {
    goToNextPage();
  }

  public void onNextStep4Clicked(View view) {
    analytics.trackTouchRingTapping();
    goToNextPage();
  }

  public void onNextStep5Clicked(View view) {
    // Waits for the preset write, if one was started, before opening the presets screen.
    waitForSubscription(touchRingSubscription, this::openPresets);
  }

  public void onNextStep6Clicked(View view) {
    goToNextPage();
  }

  public void onNextStep7Clicked(View view) {
    // Waits for the programs pipeline, if it exists, before opening the programs screen.
    waitForSubscription(pairingSubscription, this::openPrograms);
  }

  public void onNotNowStep5Clicked(View view) {
    // Skipping is tracked the same way as finishing the favorites step, before any waiting.
    analytics.trackOnboardingFavoritesComplete();
    waitForSubscription(touchRingSubscription, this::skipStep5);
  }

  public void onNotNowStep7Clicked(View view) {
    // Skipping step 7 also runs finishOnboarding, but only after the programs pipeline emits, if
    // it exists.
    analytics.trackOnboardingProgramsComplete();
    waitForSubscription(pairingSubscription, this::skipStep7);
  }
}
