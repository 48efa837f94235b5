/*
 * Extension functions turn the Play Billing SkuDetails period strings, which are ISO-8601
 * durations, into numbers and Android resource text for trial and subscription labels. The trial
 * helpers parse freeTrialPeriod with java.time.Period and scale its day count to years or months.
 * The subscription helpers map fixed period strings to string resource ids and return 0 when no
 * case matches.
 */
@file:JvmName("HBInAppPaymentsManagerKt")

package com.lornerel.lib.inAppPayments

import android.content.Context
import com.android.billingclient.api.SkuDetails
import com.lornerel.lib.R
import java.time.Period
import kotlin.math.roundToInt

fun SkuDetails.getFreeTrialLength(): Int {
    // Only the days field is read later. A period written in weeks parses into days (P1W gives 7),
    // while one written in months or years has 0 days.
    val freeTrialPeriod = Period.parse(this.freeTrialPeriod)

    return when {
        freeTrialPeriod.days > 365 -> (freeTrialPeriod.days/365f).roundToInt()
        // For example, 400 days gives 1 and 90 days gives 3. Exactly 30 days falls through and
        // returns 30, while the readable helpers below treat 30 days as 1 month.
        freeTrialPeriod.days > 30 -> (freeTrialPeriod.days/30f).roundToInt()
        else -> freeTrialPeriod.days
    }
}

fun SkuDetails.getFreeTrialPeriodReadable(context: Context): String? {
    // An empty trial period returns null before Period.parse ever sees it.
    return if (freeTrialPeriod.isEmpty()) {
        null
    } else {
        val freeTrialPeriod = Period.parse(this.freeTrialPeriod)

        when {
            freeTrialPeriod.days > 365 -> {
                val years = (freeTrialPeriod.days/365f).roundToInt()
                // The count both chooses the plural form and fills the number into the text.
                context.resources.getQuantityString(R.plurals.x_years, years, years)
            }
            freeTrialPeriod.days >= 30 -> {
                val months = (freeTrialPeriod.days/30f).roundToInt()
                context.resources.getQuantityString(R.plurals.x_months, months, months)
            }
            else -> {
                context.resources.getQuantityString(R.plurals.x_days, freeTrialPeriod.days, freeTrialPeriod.days)
            }
        }
    }
}

fun SkuDetails.getFreeTrialPeriodReadableSingular(context: Context): String? {
    return if (freeTrialPeriod.isEmpty()) {
        null
    } else {
        val freeTrialPeriod = Period.parse(this.freeTrialPeriod)

        when {
            freeTrialPeriod.days > 365 -> {
                val years = (freeTrialPeriod.days/365f).roundToInt()
                // This variant formats the number into a single string with no plural choice.
                context.resources.getString(R.string.x_year, years)
            }
            freeTrialPeriod.days >= 30 -> {
                val months = (freeTrialPeriod.days/30f).roundToInt()
                context.resources.getString(R.string.x_month, months)
            }
            else -> {
                context.resources.getString(R.string.x_day, freeTrialPeriod.days)
            }
        }
    }
}

fun SkuDetails.getSubscriptionPeriodReadable(): Int {
    // The result is a string resource id. A result of 0 means the period matched no case and is
    // not a usable id.
    return when (subscriptionPeriod) {
        "P1Y" -> R.string.yearly
        "P6M" -> R.string.semesterly
        "P3M" -> R.string.quarterly
        "P1M" -> R.string.monthly
        "P1W" -> R.string.weekly
        else -> 0
    }
}

fun SkuDetails.getSubscriptionPeriodForAnalytics(): Int {
    // This differs from the label mapping above only in the resource used for a one-year period.
    return when (subscriptionPeriod) {
        "P1Y" -> R.string.annual
        "P6M" -> R.string.semesterly
        "P3M" -> R.string.quarterly
        "P1M" -> R.string.monthly
        "P1W" -> R.string.weekly
        else -> 0
    }
}

fun SkuDetails.getSubscriptionBillingCycle(): Int {
    // Maps each period to the noun for one billing cycle, using the same 0 fallback.
    return when (subscriptionPeriod) {
        "P1Y" -> R.string.year
        "P6M" -> R.string.semester
        "P3M" -> R.string.quarter
        "P1M" -> R.string.month
        "P1W" -> R.string.week
        else -> 0
    }
}
