package app.bedtime

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.TextStyles
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.RowScope

/**
 * Every member is a val on an object, so each lambda is created once when the object is first
 * used, and every caller then gets that same instance.
 */
object ZalteLioEditSingletons {
    /** The text that hints for the text box when no text is entered. */
    val stepNameHint: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.step_name_hint),
            color = Color.White.copy(alpha = 0.6f)
        )
    }

    /** The icon for clearing the step name. */
    val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close_circle_flat),
            contentDescription = stringResource(R.string.clear_routine_step_name)
        )
    }

    /** Label of the step's sound row. */
    val soundRow: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.sound),
            textAlign = TextAlign.Start,
            style = TextStyles.headerStyle
        )
    }

    /** Label of the step's color row. */
    val colorRow: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.color),
            textAlign = TextAlign.Start,
            style = TextStyles.headerStyle
        )
    }

    /** Label of the step's duration row. */
    val durationRow: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.duration),
            modifier = Modifier
                .padding(vertical = 8.dp),
            textAlign = TextAlign.Start,
            style = TextStyles.headerStyle
        )
    }

    /**
     * Despite its name, this renders the whole BedtimeZalteLioEditScreen with
     * defaultZalteLio(), three empty callbacks and false. Nothing it emits is handled, so it
     * only shows a fixed default step. dividerColor passes it as its surface content.
     */
    val buttonsRow: @Composable () -> Unit = {
            BedtimeZalteLioEditScreen(
            zalteLio = defaultZalteLio(),
            {},
            {},
            false,
            {})
    }

    /** Shows [buttonsRow] on a navy surface. */
    val dividerColor: @Composable () -> Unit = {
        Surface(
            color = colorResource(R.color.navy),
            content = buttonsRow
        )
    }
}
