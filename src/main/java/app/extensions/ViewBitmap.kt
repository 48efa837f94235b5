package app.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.ui.adapters.setVisibleOrGone
import app.ui.adapters.setVisibleOrInvisible
import com.lornerel.rest.R

/**
 * Creates a [Bitmap] as large as the visible area of [parentView], filled with a translucent
 * color, with a transparent hole where the receiver [View] is shown.
 *
 * @param[parentView]: parentView to be used to create the bitmap as large as it.
 *
 * @return The translucent [Bitmap] with the hole over the receiver [View]
 * @throws[IllegalStateException] If the view isn't laid out
 */
fun View.drawToBitmap2(parentView: View): Bitmap {
    // Fail fast if the View hasn't be laid out yet
    check(ViewCompat.isLaidOut(this)) { "View needs to be laid out before calling drawToBitmap()" }

    // The bitmap matches the parent's visible area. For example, a 1080x1920 visible region gives
    // a 1080x1920 bitmap. A parent with no visible area gives zero size, which createBitmap
    // rejects.
    val parentPosition = Rect().apply { parentView.getGlobalVisibleRect(this) }
    val bitmap = Bitmap.createBitmap(
        parentPosition.width(),
        parentPosition.height(),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    val backgroundPaint = Paint().also {
        it.color = ContextCompat.getColor(context, R.color.translucent_black)
    }
    //draw a translucent background
    canvas.drawPaint(backgroundPaint)

    // reuses the parent's rect, which stays unchanged if this view has no visible area
    val parentLeft = parentPosition.left
    val parentTop = parentPosition.top
    val localVisibleRect = parentPosition.apply { getGlobalVisibleRect(this) }
    localVisibleRect.offset(-parentLeft, -parentTop)
    //Create a transparent hole
    val transparentPaint = Paint().also {
        // DST_OUT clears the destination wherever this paint draws, so the rectangle becomes fully
        // transparent inside the translucent fill.
        it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    canvas.drawRect(localVisibleRect, transparentPaint)
    return bitmap
}

fun View.makeInvisible() = setVisibleOrInvisible(this, false)

fun View.makeGone() = setVisibleOrGone(this, false)
fun View.makeVisible() = setVisibleOrGone(this, true)
