/*
 * Shows a bottom sheet for picking a light color, seeded from an int color in the fragment
 * arguments. show() dismisses any sheet with the same tag, stores the color in a Bundle and shows
 * the sheet. onCreateView inflates the binding, and onActivityCreated, which runs later, seeds the
 * chooser and wires it. Picks go to the listener set through setColorClickListener, except a
 * sentinel value, which swaps this sheet for ColorPickerDialogFragment with the same listener.
 */
package app.ui2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.util.UIUtils
import app.databinding.LightColorChooserBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LightColorChooserDialog : BottomSheetDialogFragment() {
    private var listener: OnLightColorSelectedListener? = null
    private lateinit var binding: LightColorChooserBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val color = requireArguments().getInt(LIGHT_COLOR_ARGUMENT)
        // Color.rgb forces alpha to 255, so 0x80FF0000 is displayed as 0xFFFF0000.
        val displayColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color))

        binding.colorChooser.setColor(displayColor)
        // The unmodified argument color, not displayColor, is passed on, so the follow-up picker
        // starts from the value that still has its alpha.
        binding.colorChooser.setOnLightColorSelectedListener { newColor ->
            handleColorSelected(color, newColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LightColorChooserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    fun setColorClickListener(newLightColorClickListener: OnLightColorSelectedListener) {
        listener = newLightColorClickListener
    }

    private fun handleColorSelected(color: Int, selectedColor: Int) {
        // While no listener is set, every pick is ignored, including the sentinel.
        listener?.let {
            // On the sentinel this sheet is dismissed by tag and the full picker opens with the
            // starting color, so the sentinel never reaches the listener.
            if (selectedColor == MORE_LIGHT_COLORS_TRIGGER_COLOR) {
                UIUtils.dismissAnyPrev(parentFragmentManager, DIALOG_TAG)
                ColorPickerDialogFragment.show(parentFragmentManager, color)
                    .setListener(listener)
            } else {
                it.onLightColorSelected(selectedColor)
            }
        }
    }

    interface OnLightColorSelectedListener {
        fun onLightColorSelected(argb: Int)
    }

    companion object {
        /**
         * Returns null and shows nothing when fragmentManager.isDestroyed is true; otherwise any sheet
         * with this tag is removed first, so only one stays open.
         */
        fun show(fragmentManager: FragmentManager, color: Int): LightColorChooserDialog? {
            if (!fragmentManager.isDestroyed) {
                // Removing any earlier sheet with this tag keeps at most one chooser open.
                UIUtils.dismissAnyPrev(fragmentManager, DIALOG_TAG)
                return LightColorChooserDialog().apply {
                    val transaction = fragmentManager.beginTransaction()
                    // The color goes into the arguments, where onActivityCreated reads it back.
                    val arguments = Bundle().also { bundle ->
                        bundle.putInt(LIGHT_COLOR_ARGUMENT, color)
                    }
                    setArguments(arguments)
                    show(transaction, DIALOG_TAG)
                }
            }
            return null
        }

        private const val DIALOG_TAG = "LightColorChooserDialog"

        private const val LIGHT_COLOR_ARGUMENT = "LightColorChooserDialog.arg.color"

        private const val MORE_LIGHT_COLORS_TRIGGER_COLOR = -99
    }
}
