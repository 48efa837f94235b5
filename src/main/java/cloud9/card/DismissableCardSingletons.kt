/*
 * Supplies preview composables for the dismissable card. dividerLambda shows the card inside
 * Cloud9PreviewSurface by invoking titleLambda. titleLambda builds a Cloud9DismissableCard from
 * string and drawable resources on a deep-blue background, with no-op click and dismiss handlers.
 * closeIconLambda draws a close icon tinted with the success status color.
 */
package cloud9.card

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.ui5.Cloud9PreviewSurface
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

object DismissableCardSingletons {
    val dividerLambda: @Composable () -> Unit =
        @Composable {
            Cloud9PreviewSurface {
                // titleLambda is read only when this lambda runs, after the object has finished
                // initializing, so declaring it further down is fine.
                titleLambda()
            }
        }

    val titleLambda: @Composable () -> Unit =
        @Composable {
            Cloud9DismissableCard(
                title = StringSource.resource(R.string.bedtime_reminder_onboarding_title),
                body = StringSource.resource(R.string.stick_your_nightly_routine),
                thumbnail = ImageSource2.fromResource(R.drawable.ic_leaf),
                backgroundColor = BrandPalette.blueDeep,
                onClick = {},
                onDismiss = {}
            )
        }

    val closeIconLambda: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = stringResource(R.string.close),
                tint = StatusPalette.success
            )
        }
}
