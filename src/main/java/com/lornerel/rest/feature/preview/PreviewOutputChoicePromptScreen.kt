/*
 * Shows a choice prompt inside an ActionSheet that asks whether preview output goes to the lamp or
 * the phone. Leaving by the back button or by the sheet's onDismiss calls prompt.dismiss, and each
 * option button calls chooseLamp or choosePhone on the same prompt. The prompt supplies the lamp's
 * icon and label, while the phone option is built from fixed resources. Both options share
 * IconTextButton, and only the phone button can be disabled, through phoneEnabled.
 */
package com.lornerel.rest.feature.preview

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.DrawIcon

import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import app.ui4.ActionSheet

import theme.AppTextStyles
import theme.AppTheme

import resources.R

@Composable
fun PreviewOutputChoicePromptScreen(prompt: PreviewOutputChoicePrompt) {

    // Back goes to the same dismiss as the sheet's own onDismiss, so both ways out end in the same
    // state.
    BackHandler(onBack = prompt::dismiss)

    ActionSheet(
        onDismiss = prompt::dismiss
    ) {

        // The two padding calls stack: 24dp on each side, 16dp on top and 24dp at the bottom.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.preview_dialog_choice_lamp_or_phone),
                modifier = Modifier
                    .padding(bottom = 24.dp),
                style = AppTextStyles.title(AppTheme.colors)
            )

            IconTextButton(
                onClick = prompt::chooseLamp,
                icon = prompt.lampIcon,
                text = prompt.lampText,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The phone's content description fills the phone label string into a description
            // resource.
            IconTextButton(
                onClick = prompt::choosePhone,
                icon = IconResource.withLabel(
                    resource = R.drawable.ic_phone,
                    contentDescription = StringSource.resource(
                        R.string.preview_output_phone_icon_description,
                        StringSource.resource(R.string.preview_output_phone)
                    )
                ),
                text = stringResource(id = R.string.preview_output_phone),
                enabled = prompt.phoneEnabled
            )
        }
    }
}

/**
 * With enabled defaulting to true, the lamp button, which passes no value, is always enabled.
 */
@Composable
private fun IconTextButton(onClick: () -> Unit, icon: IconResource, text: String, enabled: Boolean = true) {

    Cloud9Button(
        onClick = onClick,
        enabled = enabled,
        type = Cloud9ButtonOptions.Type.SecondaryDark
    ) {
        // This spacer and the one after the text take equal shares of the spare width, so the icon
        // and text stay centred together.
        Spacer(modifier = Modifier.weight(1f))
        DrawIcon(
            icon,
            Modifier
                .height(27.dp)
                .padding(end = 4.dp),
            null
        )
        // A single line with an ellipsis keeps long labels from wrapping and changing the button's
        // height.
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}
