/*
 * Converts a billing Product into a MembershipChoice of product id, plan name, optional free-trial
 * text and price-per-period text.
 */
package app.ui.category

import app.ui.upsell.MembershipChoice
import app.ui5.StringSource
import billing.subscription.Product
import billing.subscription.SubscriptionPeriod
import billing.subscription.subscriptionPeriod
import com.lornerel.rest.R
import java.time.Period
import kotlin.math.roundToInt
import subscription.ui.periodTitleRes

private fun Product.billingPeriodLabel(): StringSource {
	val price = skuDetails.price;
	// Yearly, monthly and weekly use their resource with the price given twice as format
	// arguments; any other period shows the bare price.
	return when (subscriptionPeriod) {
		SubscriptionPeriod.YEARLY ->
			StringSource.resource(R.string.per_year, price, price)

		SubscriptionPeriod.MONTHLY ->
			StringSource.resource(R.string.per_month, price, price)

		SubscriptionPeriod.WEEKLY ->
			StringSource.resource(R.string.per_week, price, price)

		else -> StringSource.literal(price)
	}
}

private fun Product.freeTrialLabel(): StringSource? {
	// The result is null unless a trial period string exists and the product is active.
	if (skuDetails.freeTrialPeriod.isNotEmpty()) {
		if (isActive) {
			val tp = Period.parse(skuDetails.freeTrialPeriod)
			// Only the days field of the parsed period is read. P45D gives months 45/30=1.5, which
			// rounds to 2; 365 days lands in months as 12, since years need more than 365.
			val days = tp.days
			return if (days > 365) {
				val years = (days / 365f).roundToInt()
				StringSource.quantity(R.plurals.x_years_free, years, years)
			} else if (days >= 30) {
				val months = (days / 30f).roundToInt()
				StringSource.quantity(R.plurals.x_months_free, months, months)
			} else if (days >= 7) {
				val weeks = (days / 7f).roundToInt()
				StringSource.quantity(R.plurals.x_weeks_free, weeks, weeks)
			} else {
				StringSource.quantity(R.plurals.x_days_free, days, days)
			}
		}
	}
	return null
}

private fun Product.planNameLabel(): StringSource = StringSource.resource(skuDetails.periodTitleRes)

private fun Product.buildUpsellItem() = MembershipChoice(
	skuDetails.googleProductId,
	planNameLabel(),
	freeTrialLabel(),
	billingPeriodLabel(),
)

fun Product.toUpsellItem(): MembershipChoice {
	return buildUpsellItem();
}
