package transitions

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically

/** Slides in from below its full height, as the expanded player opens. */
fun slideUpEnterTransition(): EnterTransition = slideInVertically(initialOffsetY = { it })

/** Slides out below its full height, as the expanded player closes. */
fun slideDownExitTransition(): ExitTransition = slideOutVertically(targetOffsetY = { it })
