/*
 * Defines reusable composable lambdas for a bedtime-routine screen. Two of them fill a RowScope
 * slot with an empty-state image or message. Two build sample routine lists from hard-coded
 * RestoreZalteLioRowState rows and pass them to BedtimeRoutine with an empty trailing lambda. The
 * other two wrap those lists in a Surface with a background color. Lambdas that refer to other
 * lambdas read them only when they run, so the order in which they are declared does not matter
 * once the object exists.
 */
package app.bedtime

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.theme.Dimensions
import app.theme.TextStyles
import app.theme.colorOutline

/**
 * A singleton, so each lambda below is created once and every caller shares the same instance.
 * Each val can be passed straight into a slot parameter or invoked inside another composable.
 */
object BedtimeRoutineComposables {
    
    /**
     * The RowScope receiver (the get-started card's icon slot) is needed for align(). A null
     * contentDescription marks the image as decorative for accessibility.
     */
    val emptyCardContent: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_empty_double_moon),
            contentDescription = null,
            modifier = Modifier.wrapContentSize()
                .align(Alignment.CenterVertically),
        )
    }

    /**
     * The message resource is formatted with the routines label as its argument, so the label
     * comes from its own string resource. As in emptyCardContent, the RowScope receiver is what
     * makes align() available to center the text vertically.
     */
    val noRoutineTextContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.do_not_have_bedtime_routine, stringResource(R.string.routines)),
            modifier = Modifier
                .align(Alignment.CenterVertically),
            style = TextStyles.bodyLargeStyle,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Three connected rows. The top row hides the line above it, the bottom row hides the line
     * below it, and the middle row keeps both lines, so the connector runs unbroken from the first
     * circle to the last. Only the first row has playingNextText. The middle row passes null for
     * both images and for playingNextText, which shows how a step with no sound and no color is
     * drawn. The empty trailing lambda means nothing the list reports is acted on.
     */
    val routineListSampleContent: @Composable () -> Unit = {
        val zalteLio1 = RestoreZalteLioRowState(
            playingNextText = StringSource.literal("Starfall"),
            lineAbove = RestoreZalteLioRowState.LineStyle.GONE,
            lineBelow = RestoreZalteLioRowState.LineStyle.ENABLED,
            rowEnabled = true,
            circleWidth = Dimensions.dp48,
            durationText = StringSource.literal("Until I Tap Restore"),
            stepName = StringSource.literal("reading light"),
            stepContent = StringSource.literal("Calm Ocean"),
            showMembershipDecoration = false,
            colorImage = ImageSource2.fromColor(Color.White),
            soundImage = ImageSource2.fromResource(
                R.drawable.ic_ocean),
        )

        val zalteLio2 = RestoreZalteLioRowState(
            playingNextText = null,
            lineAbove = RestoreZalteLioRowState.LineStyle.ENABLED,
            lineBelow = RestoreZalteLioRowState.LineStyle.ENABLED,
            rowEnabled = true,
            circleWidth = Dimensions.dp48,
            durationText = StringSource.literal("Until I Tap Restore"),
            stepName = StringSource.literal("pointless step"),
            stepContent = StringSource.literal("No Sound + No Color"),
            showMembershipDecoration = false,
            colorImage = null,
            soundImage = null,
          )

        val zalteLio3 = RestoreZalteLioRowState(
            playingNextText =  null,
            lineAbove = RestoreZalteLioRowState.LineStyle.ENABLED,
            lineBelow = RestoreZalteLioRowState.LineStyle.GONE,
            rowEnabled = true,
            circleWidth = Dimensions.dp48,
            durationText = StringSource.literal("Until I Tap Restore"),
            stepName = StringSource.literal("sleep sound"),
            stepContent = StringSource.literal("Pink Noise"),
            showMembershipDecoration = false,
            colorImage = ImageSource2.fromColor(Color.White),
            soundImage = ImageSource2.fromResource( R.drawable.il_color_sound_moon),
        )

        BedtimeRoutine(
            null,
            false,
            listOf(zalteLio1, zalteLio2, zalteLio3),
        ) { }
    }

    /**
     * contentColor sets the default color for text and icons inside the Surface, so any row
     * content without its own color is drawn white on the outline color.
     */
    val dividerPreviewContent: @Composable () -> Unit = {
        Surface(
            color = colorOutline,
            contentColor = Color.White,
        ) {
            // Invoking the stored lambda composes the three-row sample as this Surface's content.
            routineListSampleContent()
        }
    }
    
    /**
     * No contentColor is given, so Surface falls back to its default, which is derived from the
     * navy background.
     */
    val navyDividerContent: @Composable () -> Unit = {
        Surface(
            color = colorResource(R.color.navy),
        ) {
            // This lambda is declared further down. It is read only when this lambda runs, which
            // happens after the object has finished initializing, so it is already set. Invoking
            // navyDividerContent while the object is still initializing would find the property
            // unset.
            routineListPreviewContent()
        }
    }

    /**
     * Two rows that are the ends of a chain. The first hides its upper line and the second hides
     * its lower line, so the connector appears only between the two circles.
     */
    val routineListPreviewContent: @Composable () -> Unit = {
        val zalteLio1 = RestoreZalteLioRowState(
            playingNextText = StringSource.literal("Starfall"),
            lineAbove = RestoreZalteLioRowState.LineStyle.GONE,
            lineBelow = RestoreZalteLioRowState.LineStyle.ENABLED,
            rowEnabled = true,
            circleWidth = Dimensions.dp48,
            durationText = StringSource.literal("Until I Tap Restore"),
            stepName = StringSource.literal("reading light"),
            stepContent = StringSource.literal("Calm Ocean"),
            showMembershipDecoration = false,
            colorImage = ImageSource2.fromColor(Color.White),
            soundImage = ImageSource2.fromResource(R.drawable.ic_ocean),
        )

        val zalteLio2 = RestoreZalteLioRowState(
            playingNextText = null,
            lineAbove = RestoreZalteLioRowState.LineStyle.ENABLED,
            lineBelow = RestoreZalteLioRowState.LineStyle.GONE,
            rowEnabled = true,
            circleWidth = Dimensions.dp48,
            durationText = StringSource.literal("Until I Tap Restore"),
            stepName = StringSource.literal("sleep sound"),
            stepContent = StringSource.literal("Pink Noise"),
            showMembershipDecoration = false,
            colorImage = ImageSource2.fromColor(Color.White),
            soundImage = ImageSource2.fromResource(R.drawable.il_color_sound_moon),
        )

        BedtimeRoutine(
            null,
            false,
            listOf(zalteLio1, zalteLio2),
        ) { }
    }
}
