/*
 * Collects reusable trailing-content lambdas for settings rows, plus a sample column that renders
 * three SettingsPreferenceRow variants on a blue background.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

object SettingsRowComposables {
    /**
     * This is the default trailingContent of SettingsPreferenceRow; it draws nothing, but the row
     * still adds its 24dp spacer before it.
     */
    val emptyRowContent = @Composable { }
    val chevronContent = @Composable {
        drawIcon(ImageSource.fromResource(R.drawable.ic_chevron_right))
    }
    val spacerContent = @Composable { }

    val trailingContent = @Composable { }
    /**
     * Every row here passes the star icon, so each one reserves the leading icon slot; the rows
     * differ in title, in whether a description is given, and in the trailing lambda.
     */
    val rowWithIconContent = @Composable {
        Column(modifier = Modifier.background(BrandPalette.blueMid)) {
            SettingsPreferenceRow(
                title = StringSource.literal("Title With Icon"),
                description = StringSource.literal("Description"),
                icon = ImageSource.fromResource(R.drawable.ic_star),
                trailingContent = chevronContent
            )
            SettingsPreferenceRow(
                title = StringSource.literal("Title No Icon"),
                description = StringSource.literal("Description"),
                icon = ImageSource.fromResource(R.drawable.ic_star),
                trailingContent = spacerContent
            )
            // Passing description = null exercises the row's path for a missing description.
            SettingsPreferenceRow(
                title = StringSource.literal("Title No Description"),
                description = null,
                icon = ImageSource.fromResource(R.drawable.ic_star),
                trailingContent = trailingContent
            )
        }
    }
}
