/*
 * Holds composable lambdas: four centered Body-style text labels (time, sound, color, sunrise
 * duration) with RowScope receivers, and a sample AlarmEditScreen built from stub values. The last
 * lambda wraps that sample in a navy Surface.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

internal object `ComposableSingletons$AlarmEditScreenKt` {
    /**
     * Header cell for time. Only this and lambda-4 add Spacing.S vertical padding; lambda-2 and
     * lambda-3 have none.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
                text = stringResource(R.string.time),
                modifier = Modifier.padding(vertical = Spacing.S),
                style = TextStyles.Body,
                textAlign = TextAlign.Center
        )
    }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
                text = stringResource(R.string.sound),
                style = TextStyles.Body,
                textAlign = TextAlign.Center
        )
    }

    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
                text = stringResource(R.string.color),
                style = TextStyles.Body,
                textAlign = TextAlign.Center
        )
    }

    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(
                text = stringResource(R.string.sunrise_duration),
                modifier = Modifier.padding(vertical = Spacing.S),
                style = TextStyles.Body,
                textAlign = TextAlign.Center
        )
    }

    /**
     * Calls AlarmEditScreen with alarmTestStub, HBProduct.RESTORE, fixed literals and empty
     * callbacks, including the trailing lambda, so the screen draws without live alarm data or
     * reactions to input.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        AlarmEditScreen(
                alarmTestStub,
                HBProduct.RESTORE,
                "1",
                {

                },
                1,
                {

                },
                1,
                "30 min",
                "Restore will gradually brighten starting at 6:30 AM.",
                false
        ) {

        }
    }

    /**
     * Must stay below lambda-5: object properties initialize top to bottom, so moving this line
     * higher would hand Surface a null content value.
     */
    internal val `lambda-6`: @Composable () -> Unit = {
        Surface(color = colorResource(R.color.navy), content = `lambda-5`)
    }
}
