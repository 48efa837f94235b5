package deviceRegistration.composables

import androidx.compose.runtime.Composable
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import androidx.compose.foundation.layout.RowScope

/**
 * Object to store Composables specific to the Get Started Onboarding Screen.
 */
object GetStartedOnboardingComposables {

    /**
     * Empty content for the onboarding screen.
     */
    val onboardingLambda: @Composable (RowScope.() -> kotlin.Unit) = {

    }

    /**
     * Get Started Onboarding Screen content.
     */
    val bodyLambda: @Composable () -> kotlin.Unit = {
        GetStartedOnboardingScreen {}
    }

    /**
     * Get Started Onboarding Screen content inside a Cloud9 surface.
     */
    val buttonLambda: @Composable () -> kotlin.Unit = {
        Cloud9Surface(
            color = Cloud9Theme.colors.background,
            content = bodyLambda
        )
    }
}
