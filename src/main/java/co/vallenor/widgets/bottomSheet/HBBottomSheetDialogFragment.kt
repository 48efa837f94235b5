/*
 * Base bottom sheet fragment that applies its own dialog theme and opens the sheet fully expanded.
 * onCreate sets the style before the dialog is built, onCreateDialog captures the
 * BottomSheetDialog's behavior, and onViewCreated then configures it. bottomSheetBehavior must not
 * be read before onCreateDialog has run.
 */
package co.vallenor.widgets.bottomSheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import co.vallenor.widgets.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/*
 * Base bottom sheet dialog fragment that sets style and Behavior
 *
 */
abstract class HBBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.HatchBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .also { bottomSheetBehavior = (it as BottomSheetDialog).behavior }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomSheetBehavior.apply {
            // With this set, dragging the sheet down hides it directly instead of stopping at a
            // collapsed height.
            skipCollapsed = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
