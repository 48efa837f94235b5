/*
 * Builds a fixed "get started" empty-state card from composable slot lambdas: a decorative edit
 * icon, a white line saying no favorites are saved, and a full-width action button. cardContent
 * places GetStartedCard inside a padded, outline-colored box and passes the other lambdas into its
 * slots. As vals of an object, each lambda is created once and the same instance is reused on
 * every composition.
 */
package card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import com.lornerel.rest.R
import app.theme.Colors
import app.theme.TextStyles

/**
 * Composable lambdas used by GetStartedCard.
 */
object GetStartedCardSingletons {
    /**
     * Emits nothing when invoked.
     */
    val titleContent: @Composable ColumnScope.() -> Unit = {}
    
    /**
     * Shows the drawable at its intrinsic size, vertically centered in the row; the null content
     * description marks it as decorative for accessibility services.
     */
    val subtitleContent: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_edit_circles),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterVertically)
        )
    }
    
    /**
     * Uses a hardcoded literal rather than a string resource, so this text is not localized.
     */
    val emptyStateContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "You haven't saved any Favorites yet.",
            modifier = Modifier.align(Alignment.CenterVertically),
            color = Color.White,
            textAlign = TextAlign.Start,
            style = TextStyles.bodyLargeStyle
        )
    }
    
    /**
     * Centered and stretched to the column's full width; its click handler does nothing.
     */
    val buttonContent: @Composable ColumnScope.() -> Unit = {
        ActionButton(
            label = "Get Started",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .wrapContentHeight(),
            onClick = {},
        )
    }
    
    /**
     * Modifiers apply in order, so background before padding fills the padded area with the
     * outline color, while the card sits 24 dp inside it.
     */
    val cardContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Colors.colorOutline)
                .padding(24.dp),
        ) {
            // subtitleContent goes to icon, emptyStateContent to description, and buttonContent to
            // title.
            GetStartedCard(
                icon = subtitleContent,
                description = emptyStateContent,
                title = buttonContent,
            )
        }
    }
}
