/*
 * Shows a bottom sheet for picking a light colour, seeded with a colour passed through the
 * fragment arguments. show() dismisses any earlier sheet with the same tag, shows a fresh one and
 * returns it so the caller can attach a listener; if the fragment manager is destroyed it returns
 * null. Once the activity exists, the chooser view gets the colour with its alpha dropped, and
 * each pick goes to the listener. The sentinel pick instead replaces this sheet with
 * CustomLightColorPickerDialog, which receives the same listener. The listener is held only in a
 * field, not in the arguments.
 */
package com.lornerel.rest.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.databinding.DialogLightColorChooserBinding
import com.lornerel.rest.util.UIUtils

class LightColorChooserDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "LightColorChooserDialog"

        private const val ARG_COLOR = "LightColorChooserDialog.arg.color"

        fun show(fragmentManager: FragmentManager, color: Int): LightColorChooserDialog? {
            // Skips everything on a destroyed manager rather than committing a transaction there.
            return if(!fragmentManager.isDestroyed) {
                UIUtils.dismissAnyPrev(fragmentManager, TAG)
                LightColorChooserDialog().also { dialog ->
                    fragmentManager.beginTransaction().apply {
                        val bundle = Bundle()
                        bundle.putInt(ARG_COLOR, color)

                        dialog.arguments = bundle

                        dialog.show(this, TAG)
                    }
                }
            } else {
                null
            }
        }
    }

    private lateinit var binding: DialogLightColorChooserBinding

    /**
     * Null until the caller sets it; while null, every selection, even the custom option, is
     * ignored.
     */
    private var mNewLightColorClickListener: OnNewLightColorClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogLightColorChooserBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val argColor = requireArguments().getInt(ARG_COLOR)
        // Rebuilds the colour with full alpha, so 0x80FF0000 becomes 0xFFFF0000 before it reaches
        // the chooser view.
        val color = Color.rgb(Color.red(argColor), Color.green(argColor), Color.blue(argColor))

        binding.colorChooserView.setColor(color)
        binding.colorChooserView.setOnLightColorSelectedListener { lightColor ->
            mNewLightColorClickListener?.let { listener ->
                // -99 selects the custom colour option
                if(lightColor == -99) {
                    // Closes this sheet by its tag before the custom picker opens, so only one
                    // colour sheet is on screen.
                    UIUtils.dismissAnyPrev(parentFragmentManager, TAG)

                    // Passes the original argument colour, alpha included, rather than the
                    // alpha-stripped value.
                    CustomLightColorPickerDialog.show(parentFragmentManager, argColor).setNewLightColorClickListener(mNewLightColorClickListener)
                } else {
                    listener.onNewLightColorClick(lightColor)
                }
            }
        }
    }

    fun setNewLightColorClickListener(newLightColorClickListener: OnNewLightColorClickListener) {
        mNewLightColorClickListener = newLightColorClickListener
    }

    interface OnNewLightColorClickListener {
        fun onNewLightColorClick(argb: Int)
    }
}
