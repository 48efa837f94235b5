/*
 * Holds a fixed set of ready-made composable lambdas. Each one draws a single CardAlertDialog with
 * the same placeholder title, body text and button labels, centred inside a Box that fills the
 * available width. The variants differ only in four things: the image shape, the content
 * arrangement, whether a neutral Cancel button is passed, and whether an image is passed at all.
 * Every button callback is empty, so tapping a button changes no state. The lambdas share nothing
 * and can be invoked in any order.
 */
package app.ui4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.prompt.layout.ContentArrangement
import app.prompt.layout.ImageShape
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * Because every lambda is a val on an object, each is built once, when the object is first
 * initialised, and every caller then gets the same instance.
 */
internal object DialogComposableSingletons {

    /**
     * Emits no UI at all, so a caller that needs some composable content can pass it and nothing
     * is drawn.
     */
    val placeholderContent: @Composable () -> Unit = {}

    /**
     * Circle image with Stacked arrangement and all three buttons. It differs from
     * circleSpacedCancelDialogContent only in the arrangement, so the two can be compared
     * directly.
     */
    val stackedDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Any CardAlertDialog parameter not named here takes its default value. Kotlin
            // requires such defaults for the call to compile.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.Circle,
                arrangement = ContentArrangement.Stacked,
                neutralButton = DialogButton.NeutralButton(
                    text = StringSource.literal("Cancel"),
                    onClick = { }
                ),
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )

            )
        }
    }

    /**
     * Circle image with Spaced arrangement and only the positive and negative buttons. No
     * neutralButton is passed, so the dialog falls back to its default for that slot.
     */
    val spacedDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Identical to the call in aspectRatioDialogContent except for the shape argument. A
            // change to one usually needs the same change in the other.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.Circle,
                arrangement = ContentArrangement.Spaced,
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * Same as spacedDialogContent but with ImageShape.AspectRatio in place of Circle. The image is
     * the same drawable resource, so any visual difference comes only from how the shape is
     * applied.
     */
    val aspectRatioDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Two buttons only, positive then negative, with no neutral button.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.AspectRatio,
                arrangement = ContentArrangement.Spaced,
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * AspectRatio image, Spaced arrangement and all three buttons. Only the shape separates this
     * from circleSpacedCancelDialogContent.
     */
    val aspectRatioSpacedCancelDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Buttons are passed as neutral, positive, negative. They are named arguments, so this
            // order does not affect which slot each one fills.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.AspectRatio,
                arrangement = ContentArrangement.Spaced,
                neutralButton = DialogButton.NeutralButton(
                    text = StringSource.literal("Cancel"),
                    onClick = { }
                ),
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * Despite the name, this variant uses ImageShape.AspectRatio, not Circle. It is the Stacked
     * counterpart of aspectRatioSpacedCancelDialogContent.
     */
    val stackedCancelDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Only the arrangement differs from the call in aspectRatioSpacedCancelDialogContent.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.AspectRatio,
                arrangement = ContentArrangement.Stacked,
                neutralButton = DialogButton.NeutralButton(
                    text = StringSource.literal("Cancel"),
                    onClick = { }
                ),
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * Circle image, Spaced arrangement and all three buttons. Together with stackedDialogContent
     * and aspectRatioSpacedCancelDialogContent it covers one change of arrangement and one change
     * of shape from the same base.
     */
    val circleSpacedCancelDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Same literals and drawable as every other variant. Editing the placeholder text
            // means editing each call separately.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                image = ImageSource2.fromResource(R.drawable.forest_echoes_restore_reg),
                shape = ImageShape.Circle,
                arrangement = ContentArrangement.Spaced,
                neutralButton = DialogButton.NeutralButton(
                    text = StringSource.literal("Cancel"),
                    onClick = { }
                ),
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * No image argument is passed, yet a shape is still supplied. Whatever CardAlertDialog does
     * with the shape when the image is left at its default decides the result.
     */
    val stackedNoImageDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // All three buttons with Stacked arrangement and no image. This mirrors
            // stackedCancelDialogContent minus the image.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                shape = ImageShape.AspectRatio,
                arrangement = ContentArrangement.Stacked,
                neutralButton = DialogButton.NeutralButton(
                    text = StringSource.literal("Cancel"),
                    onClick = { }
                ),
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }

    /**
     * No image and no neutral button, with Spaced arrangement. It is the image-free counterpart of
     * aspectRatioDialogContent.
     */
    val spacedNoImageDialogContent: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Shape AspectRatio is passed here too, even though no image is given, matching
            // stackedNoImageDialogContent.
            CardAlertDialog(
                title = StringSource.literal("Title in here"),
                body = StringSource.literal("Lorem ipsum dolor sit amet, consectetur adipiscing elit."),
                shape = ImageShape.AspectRatio,
                arrangement = ContentArrangement.Spaced,
                positiveButton = DialogButton.PositiveButton(
                    text = StringSource.literal("Yes"),
                    onClick = { }
                ),
                negativeButton = DialogButton.NegativeButton(
                    text = StringSource.literal("No"),
                    onClick = { }
                )
            )
        }
    }
}
