/*
 * Holds Compose UI lambdas for the color picker: a title text, a back-arrow icon, and sample
 * content that renders ChooseColorContent with fixed placeholder data. Each lambda is stored once
 * as a val, so every caller reads the same instance. The private wrapper shows that sample inside
 * a Surface that uses the theme's surface color.
 */
package app.library

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.home.items.ColorLibraryItem
import app.home.items.LibraryCategory
import app.home.items.RoutineResult
import app.state.PremiumLoadState
import app.theme.Colors
import app.ui5.ImageSource
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R

internal object ChooseColorSingletons {
    val colorTitleLambda: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.choose_a_color))
    }

    val colorBackLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(id = R.string.go_back),
            tint = Colors.colorOutline,
        )
    }

    /**
     * The body reads colorPreviewLambda only when this lambda runs during composition, so the fact
     * that the property is declared further down does not leave it uninitialized here.
     */
    private val colorDividerLambda: @Composable () -> Unit = {
        Surface(
            content = colorPreviewLambda,
            color = MaterialTheme.colors.surface,
        )
    }

    // Sample content with ten placeholder categories and colors
    val colorPreviewLambda: @Composable () -> Unit = {
        val categories = (1 until 11).map {
            // Ids and labels run from 1 through 10 because the range excludes 11, and only
            // category 1 gets true for its third argument.
            LibraryCategory(
                "$it",
                "Category $it",
                it == 1,
                onCategorySelected = {},
            )
        }
        val colors = (1 until 11).map {
            // Both positional booleans are true only for item 1, so the first color is the only
            // one flagged in the sample.
            ColorLibraryItem(
                id = ContentId.HatchContentId(it),
                "Item $it",
                ImageSource.factory.fromUrl(""),
                it == 1,
                it == 1,
                onItemSelected = {},
            )
        }
        ChooseColorContent(
            contentState = PremiumLoadState.Loaded(
                ColorLibraryParams(
                    categories,
                    colors,
                    false,
                    description = "this is a desc",
                ),
            ),
            routineState = RoutineResult.Ready,
            onColorLibraryReload = {},
            onPremiumContentPicked = {},
            onPickColor = {},
            onRecommendedLabelClicked = {},
            footer = null,
        )
    }
}
