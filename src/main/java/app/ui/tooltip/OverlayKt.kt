package app.ui.tooltip

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.extensions.drawToBitmap2
import com.lornerel.rest.R

fun FragmentActivity.hideOverlay() {
    findViewById<AppCompatImageView>(R.id.overlayImageView)?.visibility = View.GONE
}

// Shows a snapshot of the anchor, drawn relative to the frame layout, in the overlay image.
fun FragmentActivity.showOverlay(anchor: View) {
    // Returns without doing anything if either view is missing from this activity.
    val container = findViewById<ViewGroup>(R.id.frameLayout) ?: return
    val overlay = findViewById<AppCompatImageView>(R.id.overlayImageView) ?: return
    // The bitmap is captured once, so later changes to the anchor are not reflected until this is
    // called again.
    overlay.setImageBitmap(anchor.drawToBitmap2(container))
    overlay.visibility = View.VISIBLE
}
