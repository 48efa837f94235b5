/*
 * Maps the subscription period texts to string resource ids from R, so each field is a plain Int
 * for a resource lookup: day, month and year texts, per-length titles and units, and a year
 * abbreviation.
 */
package res

import com.lornerel.rest.R

/** Strings of the subscription period texts. */
object StringRes {
    /**
     * These are string resources, separate from the plurals of the same names in PluralRes.
     */
    val period_days = R.string.period_days
    val period_months = R.string.period_months
    val period_years = R.string.period_years
    val period_title_week = R.string.period_title_week
    val period_title_month = R.string.period_title_month
    val period_title_3_months = R.string.period_title_3_months
    val period_title_6_months = R.string.period_title_6_months
    val period_title_year = R.string.period_title_year
    val period_unit_week = R.string.period_unit_week
    val period_unit_month = R.string.period_unit_month
    val period_unit_3_months = R.string.period_unit_3_months
    val period_unit_6_months = R.string.period_unit_6_months
    val period_unit_year = R.string.period_unit_year
    val period_abbrev_year = R.string.period_abbrev_year
}
