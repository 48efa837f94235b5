package ixbelor

import j1.e0_2
import j1.t_2
import j1.w_2
import l1.c_2
import r0.h3_2

/**
 * Draws the content into its own layer, then draws a gradient over it and,
 * while [alpha] is not zero, a colored overlay with that alpha.
 */
internal class DrawWithContentAction(
    private val alpha: h3_2<Float>
) : (c_2) -> Unit {
    /**
     * Content is drawn first because the gradient and overlay blend modes act on what is already
     * in the layer.
     */
    override fun invoke(drawWithContent: c_2) {
        val canvas = drawWithContent.n1().b()
        val bounds = i1.i_2.b(i1.f_2.b.c(), drawWithContent.c())
        val paint = j1.j_2.a()
        // Separate layer so the blend modes below only combine with this content
        canvas.r(bounds, paint)
        try {
            drawWithContent.I1()
            val colors = e0_2.b
            // Stops scale with the same value: if it is 1000, stops sit at 0, 300 and 1000, and
            // the last two share one color.
            val colorStops = arrayOf(
                0.0f to e0_2.k(e0_2.s(colors.i(), 0.0f, 0.0f, 0.0f, 0.0f, 14, null)),
                i1.l_2.g(drawWithContent.c()) * 0.3f to e0_2.k(colors.i()),
                i1.l_2.g(drawWithContent.c()) to e0_2.k(colors.i())
            )
            val brush = w_2.a_2.l(w_2.b, colorStops, 0.0f, 0.0f, 0, 14, null)
            val blendModes = t_2.a
            l1.f_2.h0(drawWithContent, brush, 0L, 0L, 0.0f, null, null, blendModes.i(), 62, null)

            // A zero alpha would leave nothing visible, so the overlay pass is skipped.
            if (alpha.value != 0f) {
                l1.f_2.d0(drawWithContent, colors.i(), 0L, 0L, alpha.value, null, null, blendModes.j(), 54, null)
            }
        } finally {
            // In finally so this runs even if drawing the content or gradient throws.
            canvas.i()
        }
    }
}
