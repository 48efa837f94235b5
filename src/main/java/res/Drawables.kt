package res

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Drawables of the step overview, the doomscroll permission screen and the kid sleep courses. */
object Drawables {
    /** Tinted with the step's custom colour. */
    @DrawableRes val colorSwatch = R.drawable.oval_white_black
    @DrawableRes val soundPlaceholder = R.drawable.il_no_sound
    @DrawableRes val addPermissionImage = R.drawable.add_permission_image
    @DrawableRes val sleepCourse0To3 = R.drawable.sleep_course_0_to_3
    @DrawableRes val sleepCourse4To5 = R.drawable.sleep_course_4_to_5
    @DrawableRes val sleepCourse6To17 = R.drawable.sleep_course_6_to_17
}
