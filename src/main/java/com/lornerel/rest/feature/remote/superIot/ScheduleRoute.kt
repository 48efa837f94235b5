/*
 * Defines the navigation routes for a schedule flow: a fixed picker path and an edit form whose
 * route carries its values as query parameters. EditForm declares typed navigation arguments and
 * feeds their names into one private builder. That builder produces the registered pattern, with
 * placeholders, and the concrete routes that createRoute makes from typed values, so key names
 * stay consistent between the two. The hour, minute and days parameters are omitted from a
 * concrete route when they are null.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.navigation.Route
import app.device.settings.EditStepType

sealed class ScheduleRoute : Route {
    data object Picker : ScheduleRoute() {
        override val path = "/picker"
    }

    data object EditForm : ScheduleRoute() {
        val typeKey = navArgument("type") {
            type = NavType.StringType
            nullable = false
        }
        val onTouchRingKey = navArgument("onTouchRing") {
            type = NavType.BoolType
            nullable = false
        }
        val scheduledKey = navArgument("scheduled") {
            type = NavType.BoolType
            nullable = false
        }
        val startHourKey = navArgument("startHour") {
            type = NavType.StringType
            nullable = true
        }
        val startMinuteKey = navArgument("startMinute") {
            type = NavType.StringType
            nullable = true
        }
        val daysOfWeekKey = navArgument("daysOfWeek") {
            type = NavType.StringType
            nullable = true
        }

        /**
         * Every key, the nullable ones included, is given a "{name}" placeholder, so the
         * registered pattern lists all six query parameters.
         */
        override val routePattern = buildRoute(
            type = "{${typeKey.name}}",
            onTouchRing = "{${onTouchRingKey.name}}",
            scheduled = "{${scheduledKey.name}}",
            startHour = "{${startHourKey.name}}",
            startMinute = "{${startMinuteKey.name}}",
            daysOfWeek = "{${daysOfWeekKey.name}}",
        )

        /**
         * Non-null parameters are appended in a fixed order, and all but daysOfWeek end with "&".
         * For example, type X, onTouchRing true, scheduled false, hour "7", minute "30" and days
         * null give
         * "/editForm?type=X&onTouchRing=true&scheduled=false&startHour=7&startMinute=30&".
         */
        private fun buildRoute(
            type: String,
            onTouchRing: String,
            scheduled: String,
            startHour: String?,
            startMinute: String?,
            daysOfWeek: String?,
        ) = buildString {
            append("/editForm?")
            append("${typeKey.name}=$type&")
            append("${onTouchRingKey.name}=$onTouchRing&")
            append("${scheduledKey.name}=$scheduled&")
            if (startHour != null) append("${startHourKey.name}=$startHour&")
            if (startMinute != null) append("${startMinuteKey.name}=$startMinute&")
            if (daysOfWeek != null) append("${daysOfWeekKey.name}=$daysOfWeek")
        }

        /**
         * The type is sent as its enum name, and the hour and minute are sent as strings to match
         * their StringType arguments. A days list of [true, false, true] becomes "101".
         */
        fun createRoute(
            type: EditStepType,
            onTouchRing: Boolean,
            scheduled: Boolean,
            startHour: Int?,
            startMinute: Int?,
            daysOfWeek: List<Boolean>?,
        ) = buildRoute(
            type.name,
            onTouchRing.toString(),
            scheduled.toString(),
            startHour?.toString(),
            startMinute?.toString(),
            // Each day is encoded as "1" (enabled) or "0" (disabled)
            daysOfWeek?.map { if (it) 1 else 0 }?.joinToString(""),
        )
    }
}
