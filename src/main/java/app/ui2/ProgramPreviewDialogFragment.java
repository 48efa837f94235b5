/*
 * Shows a bottom sheet with a countdown that closes the sheet when the count ends or when its
 * layout is tapped. Each resume starts an RxJava interval whose ticks animate a progress view and
 * set its text. Each pause unsubscribes, so leaving and returning restarts the count from a full
 * bar. On any dismissal the optional dismiss listener is notified.
 */
package app.ui2;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lornerel.rest.util.UIUtils;
import app.databinding.ProgramPreviewBinding;
import app.logging.Logger;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lornerel.rest.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ProgramPreviewDialogFragment extends BottomSheetDialogFragment {
  public static final String TAG = "au.o";
  
  private ProgramPreviewBinding binding;
  
  private DialogInterface.OnClickListener dismissListener;
  
  private Subscription subscription;
  
  /**
   * Sets the bar back to full, 100; it runs on each subscription so a restarted count begins from
   * the top.
   */
  private void resetProgress() {
    this.binding.progress.setProgress(100.0F);
  }
  
  /**
   * Tick n animates the bar linearly from its current value to (9 − n)·10 and shows 10 − n.
   * Example: n = 0 targets 90 and shows "10", and n = 9 targets 0 and shows "1". The one-second
   * duration matches the tick period, so the animations run end to end.
   */
  private void updateCountdown(Long aLong) {
    ObjectAnimator animation = ObjectAnimator.ofFloat(this.binding.progress, "progress", new float[] { this.binding.progress.getProgress(), ((9L - aLong.longValue()) * 10L) });
    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(1000L).start();
    this.binding.progress.setText(String.valueOf(10L - aLong.longValue()));
  }
  
  private static void logError(Throwable throwable) {
    Logger.Companion.error(throwable, "Countdown failed");
  }
  
  private void onCancelClicked(View view) {
    dismissAllowingStateLoss();
  }
  
  /**
   * Returns null when the manager is destroyed; otherwise it runs UIUtils.dismissAnyPrev for TAG
   * and shows a new instance with an empty arguments bundle.
   */
  public static ProgramPreviewDialogFragment show(FragmentManager fm) {
    if (fm.isDestroyed())
      return null; 
    UIUtils.dismissAnyPrev(fm, TAG);
    ProgramPreviewDialogFragment frag = new ProgramPreviewDialogFragment();
    FragmentTransaction trx = fm.beginTransaction();
    Bundle args = new Bundle();
    frag.setArguments(args);
    frag.show(trx, TAG);
    return frag;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.binding = (ProgramPreviewBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_program_preview, container, false);
    return this.binding.getRoot();
  }
  
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The listener set by setDismissListener, if any, receives a null dialog
    // and a which of 0.
    if (this.dismissListener != null)
      this.dismissListener.onClick(null, 0);
  }
  
  /**
   * Unsubscribing stops further ticks and the automatic dismissal while the sheet is paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (this.subscription != null)
      this.subscription.unsubscribe(); 
  }
  
  /**
   * Ticks are produced on the io scheduler and moved to the main thread before they touch the
   * views; errors are only logged, and completion dismisses with state loss allowed.
   */
  @Override
  public void onResume() {
    super.onResume();
    // one tick per second, eleven ticks, then the sheet closes itself
    this.subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, rx.schedulers.Schedulers.io()).take(11).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(() -> resetProgress()).subscribe(aLong -> updateCountdown(aLong), throwable -> logError(throwable), this::dismissAllowingStateLoss);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tapping the root layout dismisses the sheet with state loss allowed.
    this.binding.layout.setOnClickListener(this::onCancelClicked);
  }
  
  public void setDismissListener(DialogInterface.OnClickListener dismissListener) {
    this.dismissListener = dismissListener;
  }
}
