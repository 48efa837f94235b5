package app.startup

import app.api.AccountRepository
import app.api.AppPreferences
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.BuildInfo
import idling.IdleLock

/** Built by the app.di4 module (BootstrapFactory); nothing in the program asks for it yet. */
class Bootstrap(
    private val buildInfo: BuildInfo,
    private val accountRepository: AccountRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val appPreferences: AppPreferences,
    private val idlingMonitor: IdleLock,
    private val subscriptionRepository: SubscriptionRepository,
)
