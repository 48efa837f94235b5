/*
 * Holds reusable composable lambdas: two icons, an empty BoxScope slot and a preview of the
 * moments screen filled with sample data. Each lambda is created once, when the object is first
 * touched. Its body runs only when a composition invokes it, so resource lookups and theme colour
 * reads happen at that point. The lambdas share no state with one another. The only remembered
 * value is the preview's list state, which lives inside whichever composition runs the preview
 * lambda.
 */
package app.moments.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.StatusPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import ui.background.Background
import app.label.TrailingLabel
import app.editform.ButtonAction
import app.editform.EntityKey
import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentSection
import app.editform.MomentThemeType
import app.editform.SectionButton
import kotlinx.collections.immutable.persistentListOf
import androidx.compose.foundation.layout.BoxScope

/**
 * Singleton instances of composable lambdas that don't capture any runtime state.
 * This avoids creating new lambda instances on each recomposition.
 */
object ComposableSingletons {

    /**
     * Shows a close icon tinted with StatusPalette.success. Its content description comes from a
     * string resource, so accessibility services announce it in the current locale. No size
     * modifier is passed, so the size comes from Icon's own defaults rather than
     * Dimensions.iconSize.
     */
    val closeIconLambda: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.close),
                tint = StatusPalette.success,
            )
        }

    /**
     * Shows a chevron sized to Dimensions.iconSize. The tint is read from Cloud9Theme.colors.icon
     * each time the lambda composes, so it follows whichever theme encloses the call site rather
     * than one fixed colour.
     */
    val selectToEditLambda: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_chevron_right),
                contentDescription = stringResource(R.string.select_to_edit),
                modifier = Modifier.size(Dimensions.iconSize),
                tint = Cloud9Theme.colors.icon,
            )
        }

    /**
     * Runs with BoxScope as receiver and emits nothing, so passing it leaves that slot empty.
     */
    val infoInlineNotificationLambda: @Composable BoxScope.() -> Unit =
        {
        }

    // Sample sections and items used to preview the moments screen.
    val momentsScreenLambda: @Composable () -> Unit =
        {
            val previewListState = rememberLazyListState()
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(Cloud9Theme.colors.background)
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Built without remember, so a new MomentThemeState is constructed every time this
                // Box content recomposes. It takes a literal title and two false flags, so any
                // change made to it during a recomposition is lost.
                val dialogCardState =
                    MomentThemeState(
                        StringSource.literal("Android's Routine"),
                        false,
                        false,
                    )
                // The Box and MomentsScreen each add 16dp of horizontal padding, so the list sits
                // 32dp in from each side of the preview. The first two list arguments are empty.
                // The third list holds three sample sections. Unwind has one selected dark item
                // with a subtitle and a "45m" label. Sleep has one unselected item with no
                // subtitle and no trailing label, plus an add button whose boolean is false. Wake
                // has a light-theme Alarm item with a Toggle action and a Click action, plus an
                // add button whose boolean is true. Keys Indexed(1L, 0), Indexed(1L, 1) and
                // Single(2L) differ from one another. Every callback is an empty lambda, so
                // clicks, toggles, save, cancel and dismiss do nothing here.
                MomentsScreen(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(Cloud9Theme.colors.background)
                            .padding(horizontal = 16.dp),
                    state = dialogCardState,
                    scrollState = previewListState,
                    emptyList(),
                    emptyList(),
                    listOf(
                        MomentSection(
                            StringSource.literal("Unwind"),
                            listOf(
                                MomentComponent.Content(
                                    EntityKey.Indexed(1L, 0),
                                    persistentListOf(MomentAction.Click {}),
                                    StringSource.literal("Ambient Overlook"),
                                    StringSource.literal("Serene Starfall"),
                                    TrailingLabel.Text(StringSource.literal("45m")),
                                    ImageSource.of(R.drawable.ambient_overlook_restore_reg),
                                    Background.Image(image = ImageSource.of(2131231614)),
                                    ImageSource.Drawable(R.drawable.ic_star),
                                    true,
                                    isEnabled = true,
                                    isSelected = true,
                                    theme = MomentThemeType.Dark,
                                ),
                            ),
                            false,
                            null,
                            null,
                            null,
                            theme = MomentThemeType.Dark,
                        ),
                        MomentSection(
                            StringSource.literal("Sleep"),
                            listOf(
                                MomentComponent.Content(
                                    EntityKey.Indexed(1L, 1),
                                    persistentListOf(MomentAction.Click {}),
                                    StringSource.literal("River Creek"),
                                    null,
                                    TrailingLabel.None,
                                    ImageSource.of(2131231539),
                                    Background.Image(image = ImageSource.of(2131231614)),
                                    ImageSource.Drawable(R.drawable.ic_star),
                                    false,
                                    isEnabled = true,
                                    isSelected = false,
                                    theme = MomentThemeType.Dark,
                                ),
                            ),
                            false,
                            null,
                            SectionButton(
                                StringSource.resource(R.string.add_a_step),
                                false,
                                ImageSource.fromResource(R.drawable.ic_settings_add),
                                action = ButtonAction.OnClick {},
                            ),
                            null,
                            theme = MomentThemeType.Dark,
                        ),
                        MomentSection(
                            StringSource.literal("Wake"),
                            listOf(
                                MomentComponent.Alarm(
                                    EntityKey.Single(2L),
                                    ImageSource.of(2131231614),
                                    title = StringSource.literal("Sunrise Alarm"),
                                    subtitle = StringSource.literal("Weekdays"),
                                    actions =
                                        persistentListOf(
                                            MomentAction.Toggle(true, true) {},
                                            MomentAction.Click {},
                                        ),
                                    isSelected = false,
                                    icon = ImageSource.fromResource(R.drawable.ic_sound_icon),
                                    theme = MomentThemeType.Light,
                                ),
                            ),
                            false,
                            null,
                            SectionButton(
                                StringSource.resource(R.string.add_a_step),
                                true,
                                ImageSource.fromResource(R.drawable.ic_settings_add),
                                action = ButtonAction.OnClick {},
                            ),
                            null,
                            theme = MomentThemeType.Light,
                        ),
                    ),
                    { _, _ -> },
                    onAddClick = {},
                    onDismissed = {},
                    onSaveClick = {},
                    onCancelClick = {},
                    notifications = emptyList(),
                )
            }
        }
}
