/*
 * Builds overlay bitmaps that fill a region with the translucent_black color and can punch
 * transparent holes where given views sit, plus a helper that draws into a view-sized bitmap and
 * visibility shortcuts. Overlay size comes from a global visible rect. Each hole's global rect is
 * shifted by the parent's top-left corner so it lands in bitmap coordinates, then cleared with
 * DST_OUT.
 */
package com.lornerel.rest.base.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import co.vallenor.widgets.util.visibleOrGone
import co.vallenor.widgets.util.visibleOrInvisible
import com.lornerel.rest.R

/**
 * Sizes the bitmap to this view's on-screen visible part and fills it uniformly, with no hole;
 * Bitmap.createBitmap throws if that part is zero wide or high.
 */
fun View.createFrameOverlayBitmap(): Bitmap {
    if (!ViewCompat.isLaidOut(this)) {
        throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
    }

    val bounds = Rect()
    getGlobalVisibleRect(bounds)

    val bitmap: Bitmap =
            Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = ContextCompat.getColor(context, R.color.translucent_black)
    canvas.drawPaint(paint)

    return bitmap
}

/**
 * Layout is checked on this view, but the overlay takes parentView's visible size.
 */
fun View.createFrameOverlayBitmap(parentView: View): Bitmap {
    if (!ViewCompat.isLaidOut(this)) {
        throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
    }

    val bounds = Rect()
    parentView.getGlobalVisibleRect(bounds)

    val bitmap: Bitmap =
            Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = ContextCompat.getColor(context, R.color.translucent_black)
    canvas.drawPaint(paint)

    // The parent corner is saved before bounds is reused for this view. For example, a parent at
    // (0,200) and a view at (100,500)-(300,600) give a hole at (100,300)-(300,400).
    val parentLeft = bounds.left
    val parentTop = bounds.top
    getGlobalVisibleRect(bounds)
    bounds.offset(-parentLeft, -parentTop)

    // Clear the area covered by this view out of the overlay
    val cutOutPaint = Paint()
    // DST_OUT scales the existing alpha by one minus the paint's alpha; a new Paint is opaque
    // black, so the rect becomes fully transparent.
    cutOutPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    canvas.drawRect(
            bounds,
            cutOutPaint
    )

    return bitmap
}

/**
 * Only parentView is checked for layout. An empty list returns the plain tinted overlay, and
 * overlapping views just clear the same pixels again.
 */
fun List<View>.createFrameOverlayBitmap(parentView: View): Bitmap {
    if (!ViewCompat.isLaidOut(parentView)) {
        throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
    }

    val bounds = Rect()
    parentView.getGlobalVisibleRect(bounds)

    val bitmap: Bitmap =
            Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = ContextCompat.getColor(parentView.context, R.color.translucent_black)
    canvas.drawPaint(paint)

    val parentLeft = bounds.left
    val parentTop = bounds.top

    // Clear the area covered by each view out of the overlay
    forEach { v ->
        v.getGlobalVisibleRect(bounds)
        bounds.offset(-parentLeft, -parentTop)

        val cutOutPaint = Paint()
        cutOutPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawRect(
                bounds,
                cutOutPaint
        )
    }

    return bitmap
}

/**
 * The bitmap uses the view's own width and height, not its visible rect; block draws onto it, and
 * any pixels it leaves untouched stay transparent.
 */
inline fun <T : View> T.bitmapByApplyCanvas(block: (Canvas, T) -> Unit): Bitmap {
    val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)
    block(canvas, this)

    return bitmap
}

/**
 * Fixed-flag shortcuts over the widget visibility helpers.
 */
fun View.gone() {
    visibleOrGone(false)
}

fun View.visible() {
    visibleOrGone(true)
}

fun View.invisible() {
    visibleOrInvisible(false)
}
