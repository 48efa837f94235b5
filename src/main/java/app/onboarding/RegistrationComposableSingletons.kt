/*
 * Keeps four composable lambdas as JVM static fields, each built once with fixed arguments. One
 * draws a one-line label from a string resource. One renders a slide by ignoring its scope, step
 * and both state arguments and filling the space with the theme background. One shows the
 * membership column with a literal title, interaction on and no moments. The last builds one
 * sample content item and shows the registration slideshow with it. No lambda keeps state or
 * passes anything to another.
 */
package app.onboarding

import app.theme.label
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ui.background.Background
import app.content.createContentId
import app.layout.SlideShowScope
import app.editform.EntityKey
import app.editform.MomentComponent
import slideshow.RegistrationTimerContent
import app.slideshow.SlideStep
import app.theme.Cloud9Theme
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

internal object RegistrationComposableSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.device_update_completed),
                color = Cloud9Theme.colors.primaryText,
                maxLines = 1,
                style = Cloud9Theme.typography.label
            )
        }
    /**
     * All four parameters are discarded, so every slide drawn through this lambda looks the same
     * whatever its step or progress value.
     */
    @JvmField
    val lambda2: @Composable (SlideShowScope, SlideStep, State<SlideStep>, State<Float>) -> Unit = { _, _, _, _ ->
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Cloud9Theme.colors.background)
            )
        }

    /**
     * With an empty moments list the column is shown without any items.
     */
    @JvmField
    val lambda3: @Composable () -> Unit = {
        showMembershipColumn(
            title = StringSource("title"),
            isInteractive = true,
            moments = listOf()
        )
    }

    /**
     * The sample gets key Id(1L, 1) and a new id from createContentId() on each run of this body.
     * It is enabled but not selected. The map stores it only under MembershipComparison, while the
     * step shown is UnwindFully. Both callbacks do nothing.
     */
    @JvmField
    val lambda4: @Composable () -> Unit = {

        val sampleNightlight = MomentComponent.Content(
            EntityKey.Id(1L, 1),
            createContentId(),
            StringSource("River Creek"),
            null,
            null,
            ImageSource2(R.drawable.ic_riverscreek),
            Background.Image(image = ImageSource2(R.drawable.ic_restore_badge)),
            null,
            false,
            true,
            isEnabled = true,
            isSelected = false
        )

        restoreV4RegistrationSlideShow(
            step = OnboardingSlide.UnwindFully,
            timerContent = RegistrationTimerContent(
                minimumTimeMinutes = 2,
                remainingTimeMinutes = 8,
                timerLengthMinutes = 4,
                caption = StringSource.Resource(
                    id = R.string.please_keep_page_open
                )
            ),
            isInteractive = true,
            onNoOp = {},
            map = mapOf(
                (OnboardingSlide.MembershipComparison to sampleNightlight)
            ),
            onIgnore = {}
        )
    }
}
