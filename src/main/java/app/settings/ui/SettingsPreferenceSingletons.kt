/*
 * Holds reusable composable lambdas for settings rows. The instance-level slot draws the
 * ic_chevron_right drawable in the theme's icon tint. The companion-level block stacks sample rows
 * built from literal strings on the deep-blue brand color, with 24dp padding and 8dp gaps. The
 * samples cover each combination of present and absent description and icon for
 * SettingsPreferenceBasic, plus one SettingsPreference.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

private class SettingsPreferenceSingletons {
    
    /**
     * A null contentDescription marks the icon as decorative for accessibility services, and the
     * tint is read from the theme each time the lambda runs inside composition.
     */
    val chevronIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
            tint = Cloud9Theme.colors.iconTint)
    }
    
    companion object {
        /**
         * The chevron lambda is an instance member, so it is reached through this one shared
         * object rather than through the companion.
         */
        val instance = SettingsPreferenceSingletons()
        
        /**
         * This is a stored lambda rather than a function, so it can be handed wherever a
         * composable content slot is expected.
         */
        val settingsContent: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .background(BrandPalette.blueDeep)
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Rows A to D vary the two optional arguments in turn: description with icon, icon
                // only, neither, and description only.
                SettingsPreferenceBasic(
                    StringSource.literal("Title A"),
                    StringSource.literal("This is Title A's description"),
                    ImageSource.fromResource(R.drawable.ic_star))
                SettingsPreferenceBasic(
                    StringSource.literal("Title B"),
                    null,
                    ImageSource.fromResource(R.drawable.icon_help))
                SettingsPreferenceBasic(
                    StringSource.literal("Title C"),
                    null,
                    null)
                SettingsPreferenceBasic(
                    StringSource.literal("Title D"),
                    StringSource.literal("This is Title D's description"),
                    null)
                // The trailing empty lambda is the click handler, so tapping this row does
                // nothing.
                SettingsPreference(
                    StringSource.literal("Title E"),
                    StringSource.literal("This is Title E's description"),
                    ImageSource.fromResource(R.drawable.ic_settings_preview)) { }
            }
        }
    }
}
