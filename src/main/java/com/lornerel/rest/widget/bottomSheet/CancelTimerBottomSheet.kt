/*
 * Shows a bottom sheet titled with the timer string and holding one full-width button that asks to
 * cancel the timer. The content view binding is created when the base class reports that the
 * content layout was inflated. Tapping the button posts a fragment result under REQUEST_KEY whose
 * bundle maps CANCEL_TIMER_KEY to true, then closes the sheet. Callers open it through show and
 * listen for REQUEST_KEY on the same fragment manager.
 */
package com.lornerel.rest.widget.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import co.vallenor.widgets.bottomSheet.BaseBottomSheetClosableDialog
import com.google.android.material.button.MaterialButton
import com.lornerel.rest.R
import com.lornerel.rest.databinding.BottomSheetCancelTimerBinding

class CancelTimerBottomSheet : BaseBottomSheetClosableDialog() {

    companion object {

        private const val TAG = "CancelTimerBottomSheet"

        /**
         * Listeners read a Boolean under this key from the REQUEST_KEY bundle, and the button only
         * ever sends true.
         */
        const val CANCEL_TIMER_KEY = "$TAG.cancel_timer_key"
        const val REQUEST_KEY = "$TAG.request_key"

        fun show(manager: FragmentManager) =
            CancelTimerBottomSheet().show(manager, TAG)
    }

    override val contentLayoutResId = R.layout.bottom_sheet_cancel_timer

    private lateinit var binding: BottomSheetCancelTimerBinding

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        binding = BottomSheetCancelTimerBinding.bind(inflated)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(R.string.timer)
        addButtons({
            MaterialButton(it, null, R.attr.primaryButton).apply {
                text = getString(R.string.cancel_timer)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                params.marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                // The result is posted before dismiss, so the host's REQUEST_KEY listener receives
                // it as the sheet closes.
                setOnClickListener {
                    setFragmentResult(REQUEST_KEY, bundleOf(CANCEL_TIMER_KEY to true))
                    dismiss()
                }
                // The layout params are applied after both margins are set, so the button is inset
                // by spacing_md on each side.
                layoutParams = params
            }
        })
    }
}
