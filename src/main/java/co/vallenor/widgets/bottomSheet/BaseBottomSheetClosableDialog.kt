/*
 * Bottom sheet base that inflates a toolbar layout with a close button and fills its view stub
 * with the subclass's content layout. The inflated content view is handed back through
 * onContentInflated. Subclasses supply contentLayoutResId. title and addButtons read binding, so
 * they are only usable after onCreateView has run.
 */
package co.vallenor.widgets.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import androidx.annotation.LayoutRes
import binding.ToolbarBinding

abstract class BaseBottomSheetClosableDialog : HBBottomSheetDialogFragment() {

    private lateinit var binding: ToolbarBinding

    @get:LayoutRes
    abstract val contentLayoutResId: Int

    var title: String?
        get() = binding.titleLabel.text.toString()
        set(value) { binding.titleLabel.text = value }

    abstract fun onContentInflated(stub: ViewStub, inflated: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ToolbarBinding
            .inflate(inflater, container, false).apply {
                closeButton.setOnClickListener { onCloseClicked(it) }
                // viewStub becomes null once the stub has been inflated, and the content is then
                // not inflated again.
                stub.viewStub?.apply {
                    layoutResource = contentLayoutResId
                    setOnInflateListener { stub, inflated -> onContentInflated(stub, inflated) }
                    inflate()
                }
            }
        return binding.root
    }

    /**
     * Clears the container first, so each call replaces earlier buttons; a factory that returns
     * null adds nothing.
     */
    protected fun addButtons(vararg buttons: (Context) -> Button?) {
        binding.container.removeAllViews()
        buttons.forEach {
            val button = it.invoke(requireContext())
            button?.let { binding.container.addView(button) }
        }
    }

    open fun onCloseClicked(view: View) {
        dismiss()
    }
}
