/*
 * Holds preview composables as properties of one object. Each one builds three steps with
 * createStep, labelled UNWIND, SLEEP and WAKE in that order, and passes them with a name and an
 * empty callback to confirmRoutinesScreen. In both lists the first step's start line and the last
 * step's end line are GONE, while every other line is ENABLED. The two lambdas differ in whether
 * the steps carry images, timer text and a selected value.
 */
package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.bedtime.RestoreZalteLioRowState.LineStyle
import com.lornerel.rest.R

object ConfirmRoutinesSingletons {
  /**
   * Empty body, so it adds nothing to the row it is given.
   */
  val topBarComposable: @Composable RowScope.() -> Unit = {
  }

  /**
   * Fully filled sample: every step has a background image and timer text, and only UNWIND sets
   * valueColor.
   */
  val listComposable : @Composable () -> Unit = {
    val params = arrayOf(
      createStep(
        startLine =  LineStyle.GONE,
        endLine =  LineStyle.ENABLED,
        icon = R.drawable.moon_phase_16_24_24,
        backgroundImage = R.drawable.firmware_the_studio,
        label = "UNWIND",
        description = "Deep Sea Dreams",
        timerText = "60 min",
        valueColor = true
      ),
      createStep(
        startLine =  LineStyle.ENABLED,
        endLine =  LineStyle.ENABLED,
        icon = null,
        backgroundImage = R.drawable.nature_bw_2,
        label = "SLEEP",
        description = "Pink Noise",
        timerText = "Until I tap Restore",
        valueColor = false
      ),
      createStep(
        startLine =  LineStyle.ENABLED,
        endLine =  LineStyle.GONE,
        icon = R.drawable.moon_phase_16_24_24,
        backgroundImage = R.drawable.firmware_ambient_overlook,
        label = "WAKE",
        description = "Sunrise Alarm",
        timerText = "7:00 am",
        valueColor = false
      )
    )
    confirmRoutinesScreen(steps = listOf(*params), name = "SpiderMan") { }
  }

  /**
   * Sparse sample: UNWIND and WAKE show "None Selected" with empty timer text and no images. Only
   * SLEEP has an icon and sets valueColor.
   */
  val listTwoComposable : @Composable () -> Unit = {
    val params = arrayOf(
      createStep(
        startLine =  LineStyle.GONE,
        endLine =  LineStyle.ENABLED,
        icon = null,
        backgroundImage = null,
        label = "UNWIND",
        description = "None Selected",
        timerText = "",
        valueColor = false
      ),
      createStep(
        startLine =  LineStyle.ENABLED,
        endLine =  LineStyle.ENABLED,
        icon = R.drawable.nature_bw_2,
        backgroundImage = null,
        label = "SLEEP",
        description = "Pink Noise",
        timerText = "Until I tap Restore",
        valueColor = true
      ),
      createStep(
        startLine =  LineStyle.ENABLED,
        endLine =  LineStyle.GONE,
        icon = null,
        backgroundImage = null,
        label = "WAKE",
        description = "None Selected",
        timerText = "",
        valueColor = false
      )
    )
    confirmRoutinesScreen(steps = listOf(*params), name = "BatMan") { }
  }
}
