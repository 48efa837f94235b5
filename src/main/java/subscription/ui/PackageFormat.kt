/*
 * Turns a product's ISO-8601 period strings into display text. Two functions word the free-trial
 * length as years, months or days based on its day count. Three properties map the billing period
 * to a string resource id, or to 0 when the period isn't recognised.
 */
package subscription.ui

import android.content.Context
import billing.subscription.Product.SkuDetails
import java.time.Period
import kotlin.math.roundToInt
import res.PluralRes
import res.StringRes

/**
 * The count both picks the plural form and fills the format argument. Only the parsed days field
 * is read, so P45D gives 45/30 = 1.5, rounded to 2 months.
 */
fun SkuDetails.formatPeriodQuantity(context: Context): String? = when {
    // An empty period means there is no trial; it's checked first because Period.parse throws on
    // it.
    freeTrialPeriod.isEmpty() -> null
    else -> Period.parse(freeTrialPeriod).run {
        when {
            days > 365 -> context.resources.getQuantityString(PluralRes.period_years, (days / 365f).roundToInt(), (days / 365f).roundToInt())
            days >= 30 -> context.resources.getQuantityString(PluralRes.period_months, (days / 30f).roundToInt(), (days / 30f).roundToInt())
            else -> context.resources.getQuantityString(PluralRes.period_days, days, days)
        }
    }
}

/**
 * Uses the same thresholds with a plain string. For example, P400D gives 400/365 ≈ 1.1, rounded to
 * 1 year.
 */
fun SkuDetails.formatPeriodText(context: Context): String? = when {
    freeTrialPeriod.isEmpty() -> null
    else -> Period.parse(freeTrialPeriod).run {
        when {
            days > 365 -> context.resources.getString(StringRes.period_years, (days / 365f).roundToInt())
            days >= 30 -> context.resources.getString(StringRes.period_months, (days / 30f).roundToInt())
            else -> context.resources.getString(StringRes.period_days, days)
        }
    }
}

val SkuDetails.periodTitleRes: Int
    get() = when (subscriptionPeriod) {
        "P1W" -> StringRes.period_title_week
        "P1M" -> StringRes.period_title_month
        "P3M" -> StringRes.period_title_3_months
        "P6M" -> StringRes.period_title_6_months
        "P1Y" -> StringRes.period_title_year
        else -> 0
    }

val SkuDetails.periodUnitRes: Int
    get() = when (subscriptionPeriod) {
        "P1W" -> StringRes.period_unit_week
        "P1M" -> StringRes.period_unit_month
        "P3M" -> StringRes.period_unit_3_months
        "P6M" -> StringRes.period_unit_6_months
        "P1Y" -> StringRes.period_unit_year
        else -> 0
    }

/**
 * Differs from periodUnitRes only for P1Y, which gets the abbreviated year string.
 */
val SkuDetails.periodAbbrevRes: Int
    get() = when (subscriptionPeriod) {
        "P1W" -> StringRes.period_unit_week
        "P1M" -> StringRes.period_unit_month
        "P3M" -> StringRes.period_unit_3_months
        "P6M" -> StringRes.period_unit_6_months
        "P1Y" -> StringRes.period_abbrev_year
        else -> 0
    }
