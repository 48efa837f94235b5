/*
 * Shows a bottom sheet titled with the timer string that offers one full-width cancel button. The
 * base sheet inflates the layout and reports it through onInflated; onViewCreated then sets the
 * message and hands addButtons a factory that builds the button from a context. A tap posts a
 * fragment result under REQUEST_KEY_CANCEL_TIMER carrying CANCEL_TIMER_KEY = true and dismisses
 * the sheet. A caller learns of the choice only by registering a result listener for that request
 * key on the same fragment manager.
 */
package sheets

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.databinding.FrameRootBinding
import app.sheet.BaseBindingSheet
import com.google.android.material.button.MaterialButton
import com.lornerel.rest.R

class CancelTimerBottomSheet : BaseBindingSheet() {
    override fun getLayoutId(): Int = R.layout.bottom_sheet_cancel_timer
    /**
     * Assigned in onInflated; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FrameRootBinding

    override fun onInflated(stub: ViewStub, inflated: View) {
        binding = FrameRootBinding.bind(inflated)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMessageText(getString(R.string.timer))

        addButtons({ context ->
            MaterialButton(
                context,
                null,
                R.attr.primaryButton
            ).apply {
                text = getString(R.string.cancel_timer)
                layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.spacing_md)
                    marginStart = resources.getDimensionPixelSize(R.dimen.spacing_md)
                }
                setOnClickListener {
                    // The result is posted before dismiss(). The bundle only ever holds true, so
                    // the result's arrival is itself the signal to cancel.
                    setFragmentResult(
                        REQUEST_KEY_CANCEL_TIMER,
                        bundleOf(CANCEL_TIMER_KEY to true)
                    )
                    dismiss()
                }
            }
        })
    }

    companion object {
        const val REQUEST_KEY_CANCEL_TIMER = "CancelTimerBottomSheet.request_key"
        const val CANCEL_TIMER_KEY = "CancelTimerBottomSheet.cancel_timer_key"

        fun show(
            fragmentManager: FragmentManager,
        ) {
            // Each call builds a fresh instance under the same fixed tag.
            CancelTimerBottomSheet().show(
                fragmentManager,
                "CancelTimerBottomSheet"
            )
        }
    }
}
