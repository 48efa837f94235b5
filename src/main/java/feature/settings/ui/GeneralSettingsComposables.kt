/*
 * Builds a fixed, ordered list of settings rows and passes it to GeneralSettingsScreen, with a
 * full-width modifier painted in a brand colour. Each row is made from StringSource and
 * ImageSource values. Every callback in the list is an empty lambda, and both switch states start
 * with checked = true. The object keeps no state, so both properties hold only lambdas to be
 * composed. infoNotificationContent is a second composable, scoped to InlineNotificationScope,
 * whose body is empty.
 */
package feature.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.layout.InlineNotificationScope
import app.settings.ui.SettingsSwitchState
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R
import settings.SettingsItem
import tooltip2.InlineNotificationState

/**
 * A Kotlin object is a single instance, so every caller reads these same two lambda values.
 */
object GeneralSettingsComposables {

    /**
     * The item list is rebuilt inside the lambda, so it is created again on every recomposition.
     * The order of the add calls is the order in which the items reach settings.
     */
    val settingsListContent: @Composable () -> Unit = {
        val paddingValues = Modifier
            .fillMaxWidth()
            .background(BrandPalette.brandblue4c6e93)
        val items = buildList {

            // The tooltip comes first so it sits above every section. Its two leading positional
            // arguments are empty lambdas. Its text is a literal string rather than a resource,
            // and isVisible = true means it is built already shown.
            add(
                SettingsItem.Tooltip(
                    InlineNotificationState(
                        {},
                        {},
                        text = StringSource.literal("Tap into your Restore to adjust the brightness of your clock."),
                        isVisible = true
                    )
                )
            )
            // Section headers for groups use CenterStart. The version row at the end uses Center
            // instead.
            add(
                SettingsItem.Section(
                    StringSource.resource(R.string.account),
                    alignment = SettingsItem.Section.Alignment.CenterStart
                )
            )

            // Checkable takes a description and a leading icon as well as state and label. Compare
            // SimpleCheckable just below, which is given only state and a literal label.
            add(
                SettingsItem.Checkable(
                    state = SettingsSwitchState(
                        checked = true,
                        onCheckedChange = {}
                    ), label = StringSource.resource(R.string.auto_connect),
                    description = StringSource.resource(R.string.auto_connect_message),
                    leadingIcon = ImageSource.fromResource(R.drawable.ic_autoconnect)
                )
            )
            // This switch state is built again in the same way, so it starts checked too. Its
            // label is a literal, not a string resource.
            add(
                SettingsItem.SimpleCheckable(
                    state = SettingsSwitchState(
                        checked = true,
                        onCheckedChange = {}
                    ),
                    label = StringSource.literal("Simple Checkable")
                )
            )
            // description is passed as null on purpose for each Clickable row. Only the label and
            // the drawable icon vary from row to row.
            add(
                SettingsItem.Clickable(
                    label = StringSource.resource(R.string.account_info),
                    description = null,
                    leadingIcon = ImageSource.fromResource(R.drawable.ic_settings_user),
                    onClick = {}
                )
            )

            // Opens the second group; the three Clickable rows that follow belong under it.
            add(
                SettingsItem.Section(
                    StringSource.resource(R.string.help_and_support),
                    alignment = SettingsItem.Section.Alignment.CenterStart
                )
            )

            add(
                SettingsItem.Clickable(
                    label = StringSource.resource(R.string.help_center),
                    description = null,
                    leadingIcon = ImageSource.fromResource(R.drawable.ic_settings_help),
                    onClick = {}
                )
            )
            add(
                SettingsItem.Clickable(
                    label = StringSource.resource(R.string.send_feedback),
                    description = null,
                    leadingIcon = ImageSource.fromResource(R.drawable.vector_icon_send_feedback),
                    onClick = {}
                )
            )
            add(
                SettingsItem.Clickable(
                    label = StringSource.resource(R.string.about_the_hatch_sleep_app),
                    description = null,
                    leadingIcon = ImageSource.fromResource(R.drawable.ic_settings_hatch_logo),
                    onClick = {}
                )
            )

            // Actionable gets only text and onClick, with no icon or description. It comes after
            // the last Clickable and before the version section.
            add(
                SettingsItem.Actionable(
                    text = StringSource.resource(R.string.sign_out),
                    onClick = {}
                )
            )
            // The two positional false arguments follow named ones, which Kotlin accepts only
            // while text and alignment stay the first and second parameters of Section. The call
            // to GeneralSettingsScreen below relies on the same rule for modifier and settings.
            add(
                SettingsItem.Section(
                    text = StringSource.resource(R.string.hatch_sleep_version, "v1.2.3"),
                    alignment = SettingsItem.Section.Alignment.Center,
                    false,
                    false
                )
            )
        }

        GeneralSettingsScreen(
            modifier = paddingValues,
            settings = items,
            false,
            emptyList()
        )
    }

    /**
     * The body is empty, so composing this lambda inside an InlineNotificationScope draws nothing.
     */
    val infoNotificationContent: @Composable InlineNotificationScope.() -> Unit = {

    }

}
