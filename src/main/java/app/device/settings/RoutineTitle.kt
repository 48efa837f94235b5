/*
 * Builds localized titles for edit phase types, one for the routine's name and one for the editor
 * header; the header passes the add-or-edit label into a per-type resource as its format argument.
 */
package app.device.settings

import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.content.EditPhaseType.*
import app.ui5.StringSource
import app.ui5.StringSource.Companion.empty
import app.ui5.StringSource.Companion.fromResource
import app.ui5.StringSource.Companion.literal
import com.lornerel.rest.R

/**
 * CUE and any other type not listed here get an empty title.
 */
fun EditPhaseType.getRoutineTitle(favoriteName: String? = null): StringSource {
  return when (this) {
    ALARM -> fromResource(R.string.sunrise_alarm)
    // Any non-null favorite name is shown as literal text, and only a null name falls back to the
    // generic favorite label.
    FAVORITE -> favoriteName?.let { literal(it) } ?: fromResource(R.string.favorite_routine_type_name)
    SLEEP -> fromResource(R.string.sleep)
    UNWIND -> fromResource(R.string.unwind)
    MORNING_ROUTINE -> fromResource(R.string.morning_moment)
    PROGRAM -> fromResource(R.string.custom)
    BED_BEACON -> fromResource(R.string.time_for_bed_beacon)
    WAKE_BEACON -> fromResource(R.string.time_to_rise_beacon)
    else -> empty()
  }
}

fun EditPhaseType.getEditorTitle(newRoutine: Boolean, isSleepFavorite: Boolean = false): StringSource {
  var label = if (newRoutine) {
    fromResource(R.string.add)
  } else {
    fromResource(R.string.edit)
  }

  // Sleep favorites share the sleep title. Types without a case keep the bare add-or-edit label,
  // while getRoutineTitle returns an empty source for them.
  label = when (this) {
    ALARM -> fromResource(R.string.alarm_title, label)
    FAVORITE -> if (isSleepFavorite) {
      fromResource(R.string.sleep_title, label)
    } else {
      fromResource(R.string.favorite_title, label)
    }

    SLEEP -> fromResource(R.string.sleep_title, label)
    UNWIND -> fromResource(R.string.unwind_title, label)
    MORNING_ROUTINE -> fromResource(R.string.wake_title, label)
    PROGRAM -> fromResource(R.string.custom_title, label)
    BED_BEACON -> fromResource(R.string.bedtime_beacon_title, label)
    WAKE_BEACON -> fromResource(R.string.wake_beacon_title, label)
    CUE -> fromResource(R.string.cue_title, label)
    else -> label
  }

  return label
}
