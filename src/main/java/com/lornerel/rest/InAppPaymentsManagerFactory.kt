/*
 * Creates and initializes the in-app payments manager as a RevenueCatManager exposed through the
 * HBInAppPaymentsManager type. The API client, stored member id, remote config and analytics
 * manager all come from the scope. Then init runs with the Application and an API key read from
 * string resources, before the instance is returned.
 */
package com.lornerel.rest

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.RevenueCatManager
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InAppPaymentsManagerFactory :
    Function2<Scope, ParametersHolder, HBInAppPaymentsManager> {
    /**
     * A stored member id of -1 is treated as no member and passed on as null. For example, -1
     * becomes null, while 42 stays 42.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): HBInAppPaymentsManager = RevenueCatManager(
        hatchAPI = scope.get<HatchAPI>(),
        memberId = scope.get<RHBPreferences>().memberId.takeIf { it != -1L },
        remoteConfig = scope.get<FirebaseRemoteConfig>(),
        // Looked up by the runtime class of the analytics object
        analytics = scope.get<HBAnalyticsManager>(RHBAnalyticsManager.javaClass)
    ).apply {
        // The Application is used both as the init context and as the source of the API key
        // resource.
        val application = scope.get<Application>()
        // Because init runs inside apply, which returns the same instance, callers only receive
        // the manager after it has been initialized.
        init(
            context = application,
            apiKey = application.getString(R.string.revenuecat_api_key)
        )
    }
}
