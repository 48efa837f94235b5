/*
 * Wraps a list item in Material's SwipeToDismiss so that dragging it reveals a delete icon on the
 * side being uncovered. The caller owns dismissState, which drives the drag and also supplies the
 * direction and target value that the background reads to place and scale the icon. This function
 * performs no removal itself; the dismissed value shows up only in the state that was passed in.
 */
package app.ui.swipe

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.image.LazyIcon

import app.ui5.ImageSource

import com.lornerel.rest.R

import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeToDismiss

/**
 * Обертка для удаления элемента свайпом: стандартный механизм свайпа
 * рисует фон с иконкой удаления и анимирует слой контента, двигая который
 * показывается фон под ним.
 *
 * @param dismissContent содержимое элемента.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToDeleteItem(
    dismissState: DismissState,
    modifier: Modifier = Modifier,
    directions: Set<DismissDirection> = setOf(DismissDirection.EndToStart),
    threshold: Float = 0.35f,
    backgroundColor: Color = Color.Transparent,
    icon: ImageSource = ImageSource.fromResource(
        R.drawable.ic_delete_item
    ),
    dismissContent: @Composable RowScope.() -> Unit
) {
    // A drag commits only once it passes threshold as a fraction of the item width, so with the
    // default 0.35 a 400 px wide item must move 140 px before releasing dismisses it. While no
    // drag direction exists, the background returns early and draws nothing.
    SwipeToDismiss(
        state = dismissState,
        modifier = modifier,
        directions = directions,
        dismissThresholds = { FractionalThreshold(threshold) },
        background = {
            val direction = dismissState.dismissDirection ?: return@SwipeToDismiss
            // Масштаб иконки анимируется: 0.75 в состоянии Default, иначе 1.
            val scale by animateFloatAsState(
                if (dismissState.targetValue == DismissValue.Default) 0.75f else 1f
            )
            val alignment = when (direction) {
                // A swipe toward the end uncovers the start edge, so the icon sits there, and the
                // reverse swipe puts it at the end.
                DismissDirection.StartToEnd -> Alignment.CenterStart
                DismissDirection.EndToStart -> Alignment.CenterEnd
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor)
                    .padding(horizontal = 12.dp),
                contentAlignment = alignment
            ) {
                // The icon is passed Color.Unspecified as tint and a fixed "delete" description,
                // whichever icon the caller supplies.
                LazyIcon(
                    icon,
                    modifier = Modifier.scale(scale),
                    description = "delete",
                    tint = Color.Unspecified,
                )
            }
        },
        dismissContent = dismissContent
    )
}
