/*
 * Serves app configuration to callers of ConfigRepository. Most flags and values are read straight
 * from a legacy preferences object, and member identity comes from a StateFlow built over the
 * member-info data store. Paywall and empty-state copy is fixed JSON chosen per product and parsed
 * through an injected adapter on every call. The member flow is started when the object is
 * constructed, so memberId and authToken can be read synchronously at any time. Before the
 * combined flow first emits, those two properties return the defaults of MemberInfo.
 */
package com.lornerel.rest.client.repository

import app.common.DefaultCoroutineScope
import co.vallenor.rest.data.prefs.LegacyPreferences
import co.vallenor.rest.data.prefs.MemberInfoDataStore
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.CardCopy
import co.vallenor.rest.domain.model.MembershipPromptCopy
import co.vallenor.rest.domain.model.RestoreAlarm
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.DefaultMacStore
import co.vallenor.util.extensions.combineTwoFlows
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import s4.LorviRenTagAdapter
import s4.HatchNullStateCopyMapAdapter
import s4.HatchPaywallCopyMapAdapter
import s4.MapOfLongListsAdapter

/**
 * The data store and coroutine scope parameters are not kept as fields. They are used only while
 * the object is being constructed, to build the member-info flow below.
 */
class LegacyConfigRepositoryImpl(
    private val preferences: LegacyPreferences,
    private val paywallCopyMapAdapter: HatchPaywallCopyMapAdapter,
    private val nullStateCopyMapAdapter: HatchNullStateCopyMapAdapter,
    private val mapOfLongListsAdapter: MapOfLongListsAdapter,
    private val lorviRenTagAdapter: LorviRenTagAdapter,
    memberInfoDataStore: MemberInfoDataStore,
    appCoroutineScope: DefaultCoroutineScope,
) : ConfigRepository {
    private var ready = false
    /**
     * SharingStarted.Eagerly starts collecting as soon as this property is initialised, and
     * collection runs for the lifetime of appCoroutineScope. Until the combined flow emits, value
     * is MemberInfo(), which means a memberId of 0 and a null authToken. A StateFlow drops a new
     * MemberInfo that is equal to the current one, so repeating the same id and token produces no
     * new value.
     */
    private val loggedIMemberInfoStateFlow = combineTwoFlows(
        memberInfoDataStore.memberIdFlow,
        memberInfoDataStore.authTokenFlow,
    ) { memberId, authToken ->
        MemberInfo(memberId, authToken)
    }.stateIn(
        scope = appCoroutineScope,
        started = SharingStarted.Eagerly,
        initialValue = MemberInfo(),
    )

    /**
     * Each product's JSON is an object keyed by variant name, and each variant is parsed into a
     * MembershipPromptCopy. The variant names become the keys of the returned map, so the caller
     * chooses the variant by key. For example, RESTORE returns a map with the keys "renew" and
     * "default". A product with no JSON returns null before the adapter is called.
     */
    override fun getPaywallCopy(
        product: HBProduct,
    ): Map<String, MembershipPromptCopy>? = when (product) {
        HBProduct.RESTORE -> """{"renew":{"title":"Reactivate Your Membership","bullets":["Quiet your mind with 100+ wind-down meditations, soundscapes, and more","Ease into your day with wake up content for your sunrise alarm","Discover new content that helps you get your best sleep"]},"default":{"title":"Activate Your Membership","bullets":["Quiet your mind with 100+ wind-down meditations, soundscapes, and more","Ease into your day with wake up content for your sunrise alarm","Discover new content that helps you get your best sleep"]}}"""
        HBProduct.REST_MINI -> """{"baby":{"title":"Make Baby Sleep a Dream","bullets":["Calming lullabies & sleepy singalongs to relax to at bedtime","Soft instrumental music helps babies fall asleep fast","Transition seamlessly from calming content to favorite sleep sounds"]},"littleKid":{"title":"Let’s Make Bedtime Easy","bullets":["Sleepy stories & favorite lullabies help toddlers fall asleep fast","Gentle bedtime content reinforces regular sleep routines","Naptime stories & songs encourage important daytime rest"]},"bigKid":{"title":"Help Big Kids Own Bedtime","bullets":["Kid-approved library of sleepy stories helps kids drift easily to sleep","Gentle music, mini meditations & bedtime yoga relaxes big kids at bedtime","Quiet time content encourages daytime rest for kids"]},"default":{"title":"Unlock Content That Grows With Your Family","bullets":["Soft lullabies, instrumental music, and soundscapes designed for sleep","Soothing bedtime stories about exploring nature, outer space, animals, and more","Relaxing meditations and breathing exercises for the whole family"]}}"""
        // RIOT defines only a "default" variant, so its map has a single key.
        HBProduct.RIOT -> """{"default":{"title":"Now, let's activate your free trial!","bullets":["Help your little one wind down with Channels full of bedtime content","Tune into relaxing instrumental music designed to soothe newborns","Calm your baby with classic lullaby melodies","Help little kids fall asleep with imaginative bedtime stories","Encourage bigger kids to explore mindfulness with mini breathing exercise"]}}"""
        HBProduct.RIOT_PLUS -> """{"default":{"title":"Now, let's activate your free trial!","bullets":["Help your little one wind down with Channels full of bedtime content","Tune into relaxing instrumental music designed to soothe newborns","Calm your baby with classic lullaby melodies","Help little kids fall asleep with imaginative bedtime stories","Encourage bigger kids to explore mindfulness with mini breathing exercises"]}}"""
        // RESTORE_IOT defines five variants: "bundle", "renew", "default", "required_renew" and
        // "required_new". The two required_* variants also carry caption, buttonText and finePrint
        // fields. Only "required_renew" has a link inside its caption. The adapter's
        // MembershipPromptCopy parsing has to accept these extra fields.
        HBProduct.RESTORE_IOT -> """{"bundle":{"title":"Activate Your Free Membership","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with wake up content for your sunrise alarm","Discover new content that helps you get your deepest sleep"]},"renew":{"title":"Renew Your Membership","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with calming content that syncs to your sunrise alarm","Stay asleep to soothing sounds and white noise that drown out distractions"]},"default":{"title":"Access a regularly updated library of exclusive, curated sleep content","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with calming content that syncs to your sunrise alarm","Stay asleep to soothing sounds and white noise that drown out distractions"]},"required_renew":{"title":"Please reactivate your membership to regain access to Restore","bullets":["Wind down with channels of relaxing soundscapes, music, and mind-body exercises","Ease into your day with calming content that syncs with your sunrise alarm"],"caption":{"text":"Need help?\nContact us at company.example/support","link":"https://company.example/support"},"buttonText":"Reactivate Your Membership","finePrint":"Your subscription will automatically renew. Canceling will remove access to Restore device."},"required_new":{"title":"Activate your membership to start using your device and access exclusive sleep content","bullets":["Wind down with channels of relaxing soundscapes, music, and mind-body exercises","Ease into your day with calming content that syncs with your sunrise alarm"],"caption":{"text":"An active membership is required to use your Restore device and access the exclusive content library"},"buttonText":"Start Your Free Month","finePrint":"Billed after first month from activation. Your subscription will automatically renew. Canceling will remove access to Restore device."}}"""
        // RESTORE_V4 has the same five variant keys as RESTORE_IOT, but some of the title and
        // bullet text differs.
        HBProduct.RESTORE_V4 -> """{"bundle":{"title":"Activate Your Free Membership","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with wake up content for your sunrise alarm","Discover new content that helps you get your deepest sleep"]},"renew":{"title":"Renew Your Membership","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with calming content that syncs to your sunrise alarm","Stay asleep to soothing sounds and white noise that drown out distractions"]},"default":{"title":"Access a regularly updated library of exclusive, curated sleep content","bullets":["Wind down for bed with Channels full of relaxing dreamscapes, music, sleep stories, or mindfulness exercises","Ease into your day with calming content that syncs to your sunrise alarm","Stay asleep to soothing sounds and white noise that drown out distractions"]},"required_renew":{"title":"Please reactivate your membership to regain access to Restore","bullets":["Unwind with channels of relaxing dreamscapes, music, mindfulness exercises, and more","Ease into your day with calming content that syncs with your sunrise alarm"],"caption":{"text":"Need help?\nContact us at company.example/support","link":"https://company.example/support"},"buttonText":"Reactivate Your Membership","finePrint":"Your subscription will automatically renew. Canceling will remove access to Restore device."},"required_new":{"title":"Activate your membership to access exclusive sleep content","bullets":["Unwind with channels of relaxing dreamscapes, music, mindfulness exercises, and more","Ease into your day with calming content that syncs with your sunrise alarm"],"caption":{"text":"An active membership is required to use your Restore device and access the exclusive content library"},"buttonText":"Activate Your Membership","finePrint":"Billed after first month from activation. Your subscription will automatically renew. Canceling will remove access to Restore device."}}"""
        // The products listed here have no paywall copy. For them, the let block below is skipped
        // and the function returns null.
        HBProduct.REST,
        HBProduct.GROW,
        HBProduct.REST_PLUS,
        HBProduct.RESTORE_V5,
        HBProduct.REST_BABY,
        -> null
    }?.let {
        // The JSON is parsed again on every call, and nothing is cached in this class. A caller
        // that needs the map repeatedly should keep the result.
        paywallCopyMapAdapter.fromJson(it)
    }

    /**
     * Like the other pass-through getters below, this reads the preferences object on every
     * access, so it always reflects that object's current value.
     */
    override val deviceLabel: String?
        get() = preferences.deviceLabel

    override val isSyncPending: Boolean
        get() = preferences.isSyncPending

    override val isOptedOut: Boolean
        get() = preferences.isOptedOut

    override val isNotificationsEnabled: Boolean
        get() = preferences.isNotificationsEnabled

    override val isTrialEligible: Boolean
        get() = preferences.isTrialEligible

    override val isPremiumActive: Boolean
        get() = preferences.isPremiumActive

    /**
     * This comes from the member-info StateFlow, not from preferences. It returns 0 until the
     * combined data-store flow has emitted.
     */
    override val memberId: Long
        get() = loggedIMemberInfoStateFlow.value.memberId

    /**
     * Read from preferences on every access. The units of this Long are set by LegacyPreferences.
     */
    override val memberSince: Long
        get() = preferences.memberSince

    override val isOnboardingComplete: Boolean
        get() = preferences.isOnboardingComplete

    override val isReady: Boolean
        get() = ready

    override val appVersionCode: Int
        get() = preferences.appVersionCode

    /**
     * The status type is nested in RestoreAlarm and is returned exactly as preferences supplies
     * it.
     */
    override val subscriptionStatus: RestoreAlarm.SubscriptionStatus
        get() = preferences.subscriptionStatus

    override val lastSyncTime: Long
        get() = preferences.lastSyncTime

    override val isDeviceLinked: Boolean
        get() = preferences.isDeviceLinked

    override val isHatchDeviceOwner: Boolean
        get() = preferences.isHatchDeviceOwner

    override val isTrialActive: Boolean
        get() = preferences.isNotificationsEnabled

    override val isAccountVerified: Boolean
        get() = preferences.isAccountVerified

    override val isAccountLinked: Boolean
        get() = preferences.isAccountLinked

    /**
     * Read from the StateFlow's current value, like memberId. It is null until the first emission,
     * and afterwards it is whatever the data store's token flow last emitted.
     */
    override val authToken: String?
        get() = loggedIMemberInfoStateFlow.value.authToken

    /**
     * The preference source object is handed out directly from preferences.
     */
    override val preferenceSource: DefaultMacStore
        get() = preferences.preferenceSource

    /**
     * The JSON has two levels. Outer keys "premium" and "default" become the keys of the returned
     * map. Each inner object, with its "unwind", "sleep", "alarm" and "wake" cards of title and
     * body, is parsed into a CardCopy by the adapter. For example, RESTORE_IOT yields a map with
     * the keys "premium" and "default".
     */
    override fun getNullStateCopy(
        activeProduct: HBProduct,
    ): Map<String, CardCopy>? = when (activeProduct) {
        // The "premium" and "default" blocks for RESTORE_IOT have the same card text.
        HBProduct.RESTORE_IOT -> """{"premium":{"unwind":{"title":"Create a bedtime ritual","body":"Get your mind and body ready for sleep with breathing exercises, calming music, and more"},"sleep":{"title":"Set your sleep sound","body":"Drift off to the soothing sounds of pouring rain, crashing ocean waves, pink noise, and more"},"alarm":{"title":"Set up your sunrise alarm","body":"Wake up gently to a gradual sunrise and soothing sounds like morning birds and relaxing chimes"},"wake":{"title":"Create a morning ritual","body":"Take a morning moment with gentle stretches, mini affirmations, and more before starting your day"}},"default":{"unwind":{"title":"Create a bedtime ritual","body":"Get your mind and body ready for sleep with breathing exercises, calming music, and more"},"sleep":{"title":"Set your sleep sound","body":"Drift off to the soothing sounds of pouring rain, crashing ocean waves, pink noise, and more"},"alarm":{"title":"Set up your sunrise alarm","body":"Wake up gently to a gradual sunrise and soothing sounds like morning birds and relaxing chimes"},"wake":{"title":"Create a morning ritual","body":"Take a morning moment with gentle stretches, mini affirmations, and more before starting your day"}}}"""
        // RESTORE_V4 uses the same card keys and text as RESTORE_IOT. In its "default" block,
        // "wake" is written before "alarm".
        HBProduct.RESTORE_V4 -> """{"premium":{"unwind":{"title":"Create a bedtime ritual","body":"Get your mind and body ready for sleep with breathing exercises, calming music, and more"},"sleep":{"title":"Set your sleep sound","body":"Drift off to the soothing sounds of pouring rain, crashing ocean waves, pink noise, and more"},"alarm":{"title":"Set up your sunrise alarm","body":"Wake up gently to a gradual sunrise and soothing sounds like morning birds and relaxing chimes"},"wake":{"title":"Create a morning ritual","body":"Take a morning moment with gentle stretches, mini affirmations, and more before starting your day"}},"default":{"unwind":{"title":"Create a bedtime ritual","body":"Get your mind and body ready for sleep with breathing exercises, calming music, and more"},"sleep":{"title":"Set your sleep sound","body":"Drift off to the soothing sounds of pouring rain, crashing ocean waves, pink noise, and more"},"wake":{"title":"Create a morning ritual","body":"Take a morning moment with gentle stretches, mini affirmations, and more before starting your day"},"alarm":{"title":"Set up your sunrise alarm","body":"Wake up gently to a gradual sunrise and soothing sounds like morning birds and relaxing chimes"}}}"""
        else -> null
    }?.let {
        // This runs only for the two products above. Every other product reaches the else branch,
        // and null is returned without parsing.
        nullStateCopyMapAdapter.fromJson(it)
    }

    /**
     * The getter parses the JSON literal on every read. The result has the single key "default",
     * mapped to the ids in the order they are written. Callers that read this property often pay
     * the parsing cost each time.
     */
    override val defaultContentIds: Map<String, List<Long>>
        get() = mapOfLongListsAdapter.fromJson(
            """{ "default": [20412,20546,20413,20548,20547,20431,20435,20437,20440,20442,20474,20407,20457,20473,20460,20472,20466,20463,20458,20459,20461,20462,20464,20465,20467,20475,20477,20479,20480,20481,20468,20469,20549,20483,20485,20486,20487,20492,20496,20484,20550,20488,20503,20518,20545,20537,20543,20544,20540,20526,20522,20446,20433 ] }""",
        )

    /**
     * The default values double as the StateFlow's initial value. Because this is a data class,
     * equality is field by field, and that is what lets the StateFlow skip equal repeats.
     */
    private data class MemberInfo(
        val memberId: Long = 0,
        val authToken: String? = null,
    )
}
