/*
 * A bottom sheet with a toolbar (close button, title label, button row) plus a stub that each
 * subclass fills. Subclasses provide the stub's layout and receive the inflated view.
 */
package app.sheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import binding.ToolbarBinding

abstract class BaseBindingSheet : BehaviorSheet() {

    private lateinit var binding: ToolbarBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ToolbarBinding.inflate(inflater, container, false)

        // By default the close button dismisses the sheet, and subclasses may override this.
        binding.closeButton.setOnClickListener(::onCloseClick)

        // The sheet content is inflated into the stub from the subclass layout
        binding.stub.viewStub?.apply {
            // The layout and listener must be set before inflate(). onInflated then runs inside
            // onCreateView, before onViewCreated.
            setLayoutResource(getLayoutId())
            setOnInflateListener(::onInflated)
            inflate()
        }

        return binding.root
    }

    /**
     * Replaces the button row each time. Each factory gets the context, and null results are
     * skipped. Call this only after onCreateView has set binding.
     */
    protected fun addButtons(vararg buttons: (Context) -> Button?) {
        binding.container.removeAllViews()

        buttons.forEach {
            val button = it(requireContext())
            if (button != null) {
                binding.container.addView(button)
            }
        }
    }

    open fun onCloseClick(view: View) {
        dismiss()
    }

    fun setMessageText(value: String?) {
        binding.titleLabel.text = value
    }

    abstract fun getLayoutId(): Int

    abstract fun onInflated(stub: ViewStub, inflated: View)
}
