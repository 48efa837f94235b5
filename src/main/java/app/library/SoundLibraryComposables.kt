/*
 * Holds composable lambdas that render the sound library in fixed states for previewing: loading,
 * an empty error placeholder, a benefits education item, a timed loading-to-error flow with retry,
 * and a populated success state. Apart from the empty error lambda, each one calls
 * soundLibraryLoading, showBenefitsEducationSection or soundLibraryScreen with sample data built
 * by hand. Only loadingPreviewInvalidated keeps state. That state is a remembered
 * PremiumLoadState, and both its delayed effect and its retry callback overwrite it.
 */
package app.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.state.PremiumLoadState
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SoundLibraryComposables {

    @Suppress("LongMethod")
    val soundLibraryLoadingPreview: @Composable () -> Unit = {
        soundLibraryLoading()
    }

    val soundLibraryErrorPreview: @Composable () -> Unit = {}

    /**
     * Renders a single education item with placeholder overline text and icon; the visibility
     * callback does nothing.
     */
    val soundLibraryEducationPreview: @Composable () -> Unit = {
        showBenefitsEducationSection(
            listItem = ListItem.ImageTextItem(
                overline = "sdf",
                content = StringSource.fromString("Learn about the unwind ritual that helps you relax and drift off to dreamland."),
                image = ImageSource.fromResource(
                    resId = R.drawable.ic_education_placeholder_icon,
                ),
                onVisibilityChanged = {},
            ),
        )
    }

    /**
     * Starts in Loading. The effect is keyed on screenState, so each state change cancels it and
     * starts it again. After Loading turns into Error, the effect therefore runs once more, waits
     * 5000 ms and exits without changing anything.
     */
    val loadingPreviewInvalidated: @Composable () -> Unit = {
        var screenState by remember { mutableStateOf<PremiumLoadState<SoundLibraryParams>>(PremiumLoadState.Loading) }
        LaunchedEffect(key1 = screenState) {
            launch {
                // After a delay, a still-loading state turns into an error so the retry path can be previewed
                delay(5000)
                // As an expression, the when must cover every state; only Loading produces a new
                // value, while Error and Success leave the state as it is through return@launch.
                screenState = when(screenState) {
                    PremiumLoadState.Loading -> PremiumLoadState.Error()
                    is PremiumLoadState.Error -> return@launch
                    is PremiumLoadState.Success -> return@launch
                }
            }
        }

        soundLibraryScreen(
            screenState = screenState,
            onRetryClicked = {
                val categories = (1..10).map {
                    // Ten sample categories with ids "1" to "10"; only the first is selected.
                    LibraryCategory(
                        id = it.toString(),
                        title = "Category $it",
                        isSelected = it == 1,
                        onClick = {},
                    )
                }

                val contentItems = (1..10).map {
                    // Even-numbered items are premium and get the stack icon, so item 2 has both
                    // and item 3 has neither; only item 1 is selected.
                    ListItem.ExpandedItem(
                        id = ContentId.HatchContentId(it),
                        image = ImageSource.fromUrl(url = ""),
                        title = StringSource.fromString("Item $it"),
                        isPremium = it % 2 == 0,
                        isSelected = it == 1,
                        titleEndIcon = if (it % 2 == 0) {
                            ImageSource.fromResource(resId = R.drawable.ic_stack)
                        } else {
                            null
                        },
                        onClick = {},
                    )
                }
                screenState = PremiumLoadState.Success(
                    data = SoundLibraryParams(
                        subTitle = "Calming sounds that relax you into a quicker and deeper sleep",
                        categories = categories,
                        contentItems = contentItems,
                        null,
                        null,
                    )
                )
            }
        )
    }

    /**
     * Uses the same sample data as the retry path above, but places it straight into Success, so
     * the populated screen shows without any wait; retry does nothing here.
     */
    val libraryWithContent: @Composable () -> Unit = {
        val categories = (1..10).map {
            LibraryCategory(
                id = it.toString(),
                title = "Category $it",
                isSelected = it == 1,
                onClick = {},
            )
        }

        val contentItems = (1..10).map {
            ListItem.ExpandedItem(
                id = ContentId.HatchContentId(it),
                image = ImageSource.fromUrl(url = ""),
                title = StringSource.fromString("Item $it"),
                isPremium = it % 2 == 0,
                isSelected = it == 1,
                titleEndIcon = if (it % 2 == 0) {
                    ImageSource.fromResource(resId = R.drawable.ic_stack)
                } else {
                    null
                },
                onClick = {},
            )
        }
        val screenState = PremiumLoadState.Success(
            data = SoundLibraryParams(
                subTitle = "Calming sounds that relax you into a quicker and deeper sleep",
                categories = categories,
                contentItems = contentItems,
                null,
                null,
            )
        )

        soundLibraryScreen(
            screenState = screenState,
            onRetryClicked = {},
        )
    }
}
