/*
 * Places a content slot inside a ConstraintLayout with up to four optional images around it, one
 * per side. Each image is pinned to the parent edge on its side and centred along the content's
 * span. The content's edges are linked to the inner edge of each image that is present, or to the
 * parent edge when it is absent.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Each drawable parameter is a resource id passed to painterResource. A null id leaves that side
 * empty.
 */
@Composable
fun ConstrainedDrawable(
    modifier: Modifier = Modifier,
    drawableTop: Int? = null,
    drawableStart: Int? = null,
    drawableBottom: Int? = null,
    drawableEnd: Int? = null,
    content: @Composable () -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        // All five references are always created, but only those whose drawable id is non-null get
        // an Image.
        val (imageStart, imageTop, imageBottom, imageEnd, contentRef) = createRefs()
        Box(
            modifier = Modifier.constrainAs(contentRef) {
                // With drawableTop set, the content's top sits under the top image. With it null,
                // the content's top goes to the parent's top.
                top.linkTo(drawableTop?.let { imageTop.bottom } ?: parent.top)
                bottom.linkTo(drawableBottom?.let { imageBottom.top } ?: parent.bottom)
                start.linkTo(drawableStart?.let { imageStart.end } ?: parent.start)
                end.linkTo(drawableEnd?.let { imageEnd.start } ?: parent.end)
            },
        ) {
            content()
        }
        drawableTop?.let {
            // A null contentDescription marks the image as decorative.
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(imageTop) {
                    top.linkTo(parent.top)
                    // Linking start and end to the content centres the image horizontally over it.
                    start.linkTo(contentRef.start)
                    end.linkTo(contentRef.end)
                }
            )
        }
        drawableStart?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(imageStart) {
                    // Linking top and bottom to the content centres the image vertically beside
                    // it.
                    top.linkTo(contentRef.top)
                    bottom.linkTo(contentRef.bottom)
                    start.linkTo(parent.start)
                }
            )
        }
        drawableBottom?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(imageBottom) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(contentRef.start)
                    end.linkTo(contentRef.end)
                }
            )
        }
        drawableEnd?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(imageEnd) {
                    top.linkTo(contentRef.top)
                    bottom.linkTo(contentRef.bottom)
                    end.linkTo(parent.end)
                }
            )
        }
    }
}
