/*
 * Holds reusable composable lambdas: a sample alarm setup, the same sample placed on a navy
 * surface, and an empty top-bar slot.
 */
package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.lornerel.rest.R
import java.time.LocalTime

object AlarmSetupSingletons {
    /**
     * Sample alarm at 07:00, with the seven day flags turning on the five middle entries.
     */
    val previewContent: (@Composable () -> Unit) = {
        val days = listOf(false, true, true, true, true, true, false)
        val time = LocalTime.of(7, 0)
        AlarmSetup(
            currentSelectedTime = time,
            days = days,
        )
    }

    /**
     * Passes previewContent as the Surface content, so it draws the same sample on navy.
     */
    val navyBarContent: @Composable () -> Unit = {
        Surface(
            color = colorResource(R.color.navy),
            content = previewContent
        )
    }

    // Empty top bar content
    val topBarContent: (@Composable RowScope.() -> Unit) = {
    }
}
