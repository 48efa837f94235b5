/*
 * Alert-style bottom sheet that shows a required message and an optional title, both read from
 * fragment arguments set by createSimpleDialog. The message is set when the stub content inflates
 * inside onCreateView. The title is set afterwards in onViewCreated, once the toolbar binding
 * exists.
 */
package co.vallenor.widgets.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.core.os.bundleOf
import co.vallenor.android.utils.extensions.argString
import co.vallenor.android.utils.extensions.requireArgString
import co.vallenor.widgets.R
import co.vallenor.widgets.databinding.BottomSheetContentAlertDialogBinding

class BottomSheetAlertDialog : BaseBottomSheetClosableDialog() {

    private lateinit var binding: BottomSheetContentAlertDialogBinding

    override val contentLayoutResId: Int
        get() = R.layout.bottom_sheet_content_alert_dialog

    private val titleArg by argString(ARG_TITLE)

    private val messageArg by requireArgString(ARG_MESSAGE)

    override fun onContentInflated(stub: ViewStub, inflated: View) {
        binding = BottomSheetContentAlertDialogBinding.bind(inflated)
        binding.message.setText(messageArg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = titleArg
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        /**
         * A null title is allowed. Both values are stored as arguments, so they are restored if
         * the fragment is recreated.
         */
        fun createSimpleDialog(title: String? = null, message: String): BottomSheetAlertDialog =
            BottomSheetAlertDialog().apply {
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_MESSAGE to message
                )
            }
    }
}
