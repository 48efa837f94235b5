/*
 * A bottom sheet dialog fragment with a custom theme. It keeps the dialog's behavior and opens
 * draggable, fit to content and fully expanded.
 */
package app.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BehaviorSheet : BottomSheetDialogFragment() {

    protected lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it applies to the dialog created afterwards.
        setStyle(STYLE_NORMAL, com.lornerel.rest.R.style.HatchBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass builds a BottomSheetDialog, so its behavior can be read here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetBehavior = dialog.behavior
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateDialog runs before onViewCreated, so bottomSheetBehavior is already set.
        bottomSheetBehavior.apply {
            isDraggable = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
