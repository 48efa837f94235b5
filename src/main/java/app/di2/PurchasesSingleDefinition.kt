/*
 * Configures the purchases SDK with the app's API key resource and, when one is known, the stored
 * user ID, then returns the configured instance.
 */
package app.di2

import org.koin.android.ext.koin.androidContext
import app.api.AppPreferences
import com.lornerel.rest.R
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PurchasesSingleDefinition : Function2<Scope, ParametersHolder, Purchases> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Purchases {
        val context = p1.androidContext().applicationContext
        val user = p1.get<AppPreferences>().userId
        // This is set before configure, so setup itself already logs at debug level.
        Purchases.logLevel = LogLevel.DEBUG

        val builder = PurchasesConfiguration.Builder(
            context = context,
            apiKey = context.getString(R.string.revenuecat_api_key)
        )
        // Negative values mean no user is known yet
        if (user.toLong() > -1L)
            // For example, a userId of 42 is sent as "42", while -1 skips this line and the SDK
            // assigns its own anonymous ID.
            builder.appUserID(user.toLong().toString())
        val purchases = Purchases.configure(builder.build())

        return purchases
    }
}
