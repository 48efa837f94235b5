package res

import com.lornerel.rest.R

/** Plurals of the subscription free-trial length. */
object PluralRes {
    val period_days = R.plurals.period_days
    val period_months = R.plurals.period_months
    val period_years = R.plurals.period_years
}
