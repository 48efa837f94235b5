package co.vallenor.widgets.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import androidx.annotation.LayoutRes
import co.vallenor.widgets.databinding.BottomSheetPickerBinding

abstract class BaseBottomSheetClosableDialog : HBBottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetPickerBinding

    @get:LayoutRes
    abstract val contentLayoutResId: Int

    /**
     * Reads and writes the binding, so it is usable only after onCreateView.
     */
    var title: String?
        get() = binding.titleTextView.text.toString()
        set(value) { binding.titleTextView.text = value }

    abstract fun onContentInflated(stub: ViewStub, inflated: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetPickerBinding
            .inflate(inflater, container, false).apply {
                closeButton.setOnClickListener { onCloseClicked(it) }
                // The stub is non-null only until inflated, so this setup runs once per created
                // view.
                contentViewStub.viewStub?.apply {
                    // The layout must be set before inflate(), because inflation reads it.
                    layoutResource = contentLayoutResId
                    // The listener fires inside inflate(), so subclasses get their content view
                    // before onViewCreated.
                    setOnInflateListener { stub, inflated -> onContentInflated(stub, inflated) }
                    inflate()
                }
            }
        return binding.root
    }

    protected fun addButtons(vararg buttons: Context.() -> Button?) {
        // Replaces any buttons added before; a factory returning null adds nothing.
        binding.buttonsLayout.removeAllViews()
        buttons.forEach {
            val button = it.invoke(requireContext())
            button?.let { binding.buttonsLayout.addView(button) }
        }
    }

    open fun onCloseClicked(view: View) {
        dismiss()
    }
}
