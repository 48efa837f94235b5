/*
 * Shows a bottom sheet that counts down on a labeled progress bar for about ten seconds and then
 * closes itself; a tap on the layout closes it early. onResume starts an Rx interval that drives
 * the bar, and onPause cancels it. When the sheet is resumed, the countdown restarts from full.
 * Dismissal calls onDismiss, which notifies the listener given through setOnClickListener.
 */
package com.lornerel.rest.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lornerel.rest.R;
import com.lornerel.rest.databinding.DialogProgramPreviewBinding;
import com.lornerel.rest.util.UIUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProgramPreviewDialog extends BottomSheetDialogFragment {
    public static final String TAG = ProgramPreviewDialog.class.getName();

    private DialogProgramPreviewBinding mBinding;

    private DialogInterface.OnClickListener mOnClickListener;

    private Subscription mSubscription;

    @UiThread
    public static ProgramPreviewDialog show(@NonNull final FragmentManager fragmentManager) {
        if (fragmentManager.isDestroyed()) {
            return null;
        }

        UIUtils.dismissAnyPrev(fragmentManager, TAG);
        final ProgramPreviewDialog dialog = new ProgramPreviewDialog();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(transaction, TAG);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding =
                DataBindingUtil.inflate(inflater, R.layout.dialog_program_preview, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dismissAllowingStateLoss lets the tap close the sheet even after state has been saved.
        mBinding.programPreviewLayout.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called without a null check, so setOnClickListener must be called before the sheet can
        // be dismissed; the listener gets a null dialog and which 0.
        mOnClickListener.onClick(null, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // take(11) yields ticks 0 to 10, one per second starting at once; the completion after the
        // last tick closes the sheet about ten seconds in.
        mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                .take(11)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> mBinding.programPreviewProgressBar.setProgress(100))
                .subscribe(
                        tick -> {
                            // Each one-second animation matches the tick interval: tick 0 goes to
                            // 90 with label 10, tick 9 to 0 with label 1, and tick 10 to -10 with
                            // label 0.
                            final ObjectAnimator animation = ObjectAnimator
                                    .ofFloat(mBinding.programPreviewProgressBar,
                                            "progress",
                                            mBinding.programPreviewProgressBar.getProgress(),
                                            (9 - tick) * 10);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(1000).start();
                            mBinding.programPreviewProgressBar.setText(String.valueOf(1 + 9 - tick));
                        },
                        e -> {
                            // An error is only logged, and the sheet then stays open until it is
                            // tapped.
                            Timber.w(e, "Countdown failed");
                        },
                        () -> dismissAllowingStateLoss());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
