package com.lornerel.rest.feature.kidSleepHelp

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Titles of the kid sleep courses, one per age band (their images are res.Drawables.sleepCourse*). */
object CourseStrings {
    @StringRes val course0To3Title = R.string.sleep_course_0_to_3_title
    @StringRes val course4To5Title = R.string.sleep_course_4_to_5_title
    @StringRes val course6To17Title = R.string.sleep_course_6_to_17_title
}
