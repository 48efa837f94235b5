package slideshow

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui5.ImageSource2
import com.lornerel.rest.R

internal object AdultCreateACustomRoutineLambda1
{
    // Built once inside the object, so every read of content returns the same lambda instance.
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        renderContent(this)
    }

    @Composable
    private fun renderContent(
        scope: AnimatedVisibilityScope
    )
    {
        val glowImageSource = ImageSource2.fromResource(R.drawable.restore_glow_orange_light)
        // Shifted left by half the device width, with no shine layer (the device composable draws none).
        SlideShowHatchDevice(
            modifier = Modifier.offset(x = -width / 2),
            glow = glowImageSource
        )
    }
}
