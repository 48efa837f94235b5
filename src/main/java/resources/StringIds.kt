/*
 * Holds the string ids of the add-personalized-schedule card: one title per child age band, from
 * four months to three years plus, and a subtitle.
 */
package resources

import androidx.annotation.StringRes
import com.lornerel.rest.R

/** Strings of the add-personalized-schedule card on the kid schedule screen. */
object StringIds {
    @StringRes val fourMonthsTitle = R.string.personalized_schedule_card_title_4_months
    @StringRes val fiveMonthsTitle = R.string.personalized_schedule_card_title_5_months
    @StringRes val sixToFourteenMonthsTitle = R.string.personalized_schedule_card_title_6_to_14_months
    @StringRes val toddlerTitle = R.string.personalized_schedule_card_title_toddler
    @StringRes val threeYearsPlusTitle = R.string.personalized_schedule_card_title_3_years_plus
    /**
     * One subtitle is shared by every age band's title.
     */
    @StringRes val cardSubtitle = R.string.personalized_schedule_card_subtitle
}
