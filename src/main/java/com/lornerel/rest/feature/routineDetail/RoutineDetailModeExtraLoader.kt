/*
 * Reads the required RoutineDetailMode from the activity's intent extras as a Serializable, for
 * use with lazy. From API 33 it uses the typed getSerializable, and on earlier versions it casts
 * the untyped result.
 */
package com.lornerel.rest.feature.routineDetail

import android.app.Activity
import android.os.Build
import com.lornerel.rest.feature.routineDetail.viewModel.RoutineDetailMode

internal class RoutineDetailModeExtraLoader(private val activity: Activity, private val key: String) : () -> RoutineDetailMode {
    override fun invoke(): RoutineDetailMode {
        val bundle = activity.intent?.extras

        val extra = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                bundle?.getSerializable(key, RoutineDetailMode::class.java)

            else -> @Suppress("DEPRECATION") bundle?.getSerializable(key) as? RoutineDetailMode
        }

        // A missing extra throws IllegalArgumentException here, and so does a wrong-typed one
        // before API 33, because the safe cast turns it into null.
        require(extra != null) { "missing intent extra with: $key" }
        return extra
    }
}
