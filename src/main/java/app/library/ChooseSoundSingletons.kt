/*
 * Holds Compose UI lambdas for the sound picker: a back-arrow icon, and private sample content
 * that renders ChooseSoundScreenContent with fixed data inside a Surface using the theme's surface
 * color. The sample builds ten categories and ten sound items, wraps them in a Loaded state with a
 * no-op reload callback, and leaves the shuffle items and the final argument null.
 */
package app.library

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.state.PremiumLoadState
import app.theme.Colors
import app.ui5.ImageSource
import app.ui5.StringSource.Companion.toStringSource
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R

internal object ChooseSoundSingletons {

    /**
     * Draws a back-arrow icon rather than any title text, tinted with the outline color and
     * labelled by the go_back string.
     */
    val soundTitleLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(id = R.string.go_back),
            tint = Colors.colorOutline,
        )
    }

    // Sample content; even items are premium and show the stack icon
    private val soundContentLambda: @Composable () -> Unit = {
        val categories = {
            (1 until 11).map {
                // This list and the sounds list come from local lambdas that are invoked in the
                // call below, so both are rebuilt each time the content lambda runs, and only
                // category 1 is marked true.
                LibraryCategory(
                    "$it",
                    "Category $it",
                    it == 1,
                    onCategorySelected = {},
                )
            }
        }
        val sounds = {
            (1 until 11).map {
                // Item 1 is selected but not premium, and item 2 is premium with the stack icon
                // but not selected.
                ListItem.ExpandedItem(
                    id = ContentId.HatchContentId(it),
                    trailingImage = ImageSource.factory.fromUrl(""),
                    title = "Item $it".toStringSource(),
                    isPremium = it % 2 == 0,
                    isSelected = it == 1,
                    leadingImage = if (it % 2 == 0) ImageSource.factory.fromResource(R.drawable.ic_stack) else null,
                    onSelected = {},
                )
            }
        }
        Surface(content = {
            ChooseSoundScreenContent(
                title = R.string.choose_a_sound.toStringSource(),
                contentState = PremiumLoadState.Loaded(
                    SoundLibraryParams(
                        calmingSoundsCollectionDescription = "Calming sounds that relax you into a quicker and deeper sleep",
                        soundCategories = categories(),
                        soundLibraryItems = sounds(),
                        shuffleLibraryItems = null,
                        null,
                    ),
                ),
                onSoundLibraryReload = {},
            )
        }, color = MaterialTheme.colors.surface)
    }
}
