/*
 * Draws a firmware upgrade screen whose content depends on a FirmwareUpgradeState (Available,
 * Updating, Complete or Failure). FirmwareUpgradeScreen lays out the title, the optional subtitle
 * and device image, and two buttons, and passes the state to ButtonsBox and DeviceProgressImage,
 * which pick button alpha and image overlays from it. A Failure state also raises an alert dialog.
 * The caller owns the state and every callback, and none of these composables keeps state of its
 * own.
 */
package firmware.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.ui.button.Cloud9Button
import app.ui.button.ButtonStyle
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.orEmpty
import app.ui5.buildString
import firmware.upgrade.FirmwareUpgradeViewModel.FirmwareUpgradeState
import firmware.upgrade.FirmwareUpgradeViewModel.FirmwareUpgradeState.Available
import firmware.upgrade.FirmwareUpgradeViewModel.FirmwareUpgradeState.Complete
import firmware.upgrade.FirmwareUpgradeViewModel.FirmwareUpgradeState.Failure
import firmware.upgrade.FirmwareUpgradeViewModel.FirmwareUpgradeState.Updating
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
public fun FirmwareUpgradeScreen(
  firmwareUpgradeState: FirmwareUpgradeState,
  title: StringSource,
  subtitle: StringSource?,
  deviceImage: ImageSource?,
  primaryCTA: StringSource,
  primaryClick: () -> Unit,
  secondaryCTA: StringSource? = null,
  secondaryClick: () -> Unit,
  errorDialogMessage: StringSource,
  errorDialogDismiss: () -> Unit
): Unit {
  Surface(
    color = Cloud9Theme.colors.background,
    contentColor = Cloud9Theme.colors.onBackground
  ) {
    Column(
      modifier = Modifier
          .fillMaxSize()
          .padding(16.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The two 0.05 spacers and the box's weight of 1 split the column's leftover height in the
      // ratio 0.05:0.05:1, so the box gets about 91% of it and the buttons stay at the bottom.
      Spacer(modifier = Modifier.weight(0.05F))

      Text(
        text = title.buildString(),
        color = Cloud9Theme.colors.onBackground,
        style = TextStyles.nanoStyle
      )

      Spacer(modifier = Modifier.weight(0.05F))

      Box(
        modifier = Modifier.fillMaxWidth().weight(1F),
        contentAlignment = Alignment.Center
      ) {
        // The subtitle is pinned to the top centre while the image is centred in the same box, so
        // the two can overlap when space is short.
        if (subtitle != null) {
          Text(
            text = subtitle.buildString(),
            modifier = Modifier.align(Alignment.TopCenter),
            color = Cloud9Theme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = TextStyles.menuStyle
          )
        }
        if (deviceImage != null) {
          DeviceProgressImage(firmwareUpgradeState, deviceImage)
        }
      }

      ButtonsBox(firmwareUpgradeState, secondaryCTA, secondaryClick, primaryClick, primaryCTA)
    }
    // This sits inside the Surface but outside the Column, so it floats over the whole layout. The
    // title always comes from the timeout string, whatever the Failure holds. The dialog stays up
    // until the caller moves the state out of Failure from errorDialogDismiss.
    if (firmwareUpgradeState is Failure) {
      CardAlertDialog(
        errorDialogMessage,
        title = StringSource.resource(R.string.firmware_upgrade_timeout_title),
        neutralButton = DialogButton.NeutralButton(
          text = StringSource.resource(R.string.got_it),
          onClick = { errorDialogDismiss() },
          type = ButtonStyle.Primary
        )
      )
    }
  }
}

@Composable
private fun ButtonsBox(
  state: FirmwareUpgradeState,
  secondaryCTA: StringSource?,
  onSecondaryClick: () -> Unit,
  onPrimaryClick: () -> Unit,
  primaryCTA: StringSource
) {
  // This when is exhaustive over the four states. Updating, Complete and Available are matched as
  // objects, and Failure by type.
  val showButtons = when (state) {
    Updating, is Failure -> false
    Complete, Available -> true
  }

  // The spacer and the secondary button are composed even when secondaryCTA is null, and only the
  // flag given to applyEnabledAlpha changes. This keeps the column's height the same in every
  // state.
  Spacer(modifier = Modifier
      .height(16.dp).applyEnabledAlpha(showButtons && secondaryCTA != null)
  )
  // orEmpty gives a text when secondaryCTA is null, so the button can still be built.
  Cloud9Button(
    onSecondaryClick,
    modifier = Modifier.fillMaxWidth().applyEnabledAlpha(showButtons && secondaryCTA != null),
    text = secondaryCTA.orEmpty(),
    style = ButtonStyle.SecondaryDark
  )
  Spacer(modifier = Modifier.height(16.dp))
  Cloud9Button(
    onPrimaryClick,
    modifier = Modifier.fillMaxWidth().applyEnabledAlpha(showButtons),
    text = primaryCTA,
  )
}

@Composable
private fun DeviceProgressImage(
  state: FirmwareUpgradeState,
  image: ImageSource
) {
  // Complete and Available draw the device image alone. Updating and Failure add a spinner on top
  // of it.
  when {
    state == Complete -> {
      LazyImage(
          image,
          null,
          modifier = Modifier
              .fillMaxWidth().aspectRatio(1F)
      )
    }

    state == Updating || state is Failure -> {
      LazyImage(
          image,
          null,
          modifier = Modifier
              .fillMaxWidth().aspectRatio(1F)
      )
      // This is drawn after the device image at the same square size inside the caller's centred
      // Box, so the Lottie spinner covers the image.
      LazyImage(
        ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loading_spinner)),
        null,
        modifier = Modifier
            .fillMaxWidth().aspectRatio(1F)
      )
    }

    state == Available -> {
      LazyImage(
          image,
          null,
          modifier = Modifier
              .fillMaxWidth().aspectRatio(1F)
      )
    }
  }
}
