/*
 * Connects the app to the Zendesk support SDK and opens its help-center, article and ticket
 * screens. initializeZenDesk must run first, because every later call goes through the
 * Zendesk.INSTANCE and Support.INSTANCE singletons. The member identity is set once, and a flag in
 * RHBPreferences records that it was done. Each screen gets a UiConfig built from a
 * RequestActivity builder, whose custom fields carry the product, member id, MAC address,
 * firmware, platform, OS version and app version. Help-center launches choose an FAQ category by
 * product, and article launches show a fixed article id.
 */
package com.lornerel.rest.util

import android.content.Context
import android.os.Build

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.OS
import com.lornerel.lib.domain.entity.Member
import com.lornerel.rest.R
import com.lornerel.rest.RHBApplication
import app.platform.getVersionString
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.storage.RHBPreferences

import zendesk.commonui.UiConfig
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.CustomField
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity
import zendesk.support.request.RequestActivity

fun Context.initializeZenDesk() {
    // The URL, app id and client id come from string resources; Support is then given this same
    // Zendesk instance, so Zendesk has to be initialised before Support.
    Zendesk.INSTANCE.init(this, getString(R.string.zendesk_url),
            getString(R.string.zendesk_app_id),
            getString(R.string.zendesk_client_id))
    Support.INSTANCE.init(Zendesk.INSTANCE)
}

fun Member.setupUserIdentityForZenDesk() {
    val preferences = RHBPreferences.cachedReadInstance
    // The flag is read from the cached preferences, so once it is set every later call returns
    // here whichever member it is called on.
    if (preferences.isZenDeskUserIdentityCompleted) {
        return
    }
    val identity = getIdentity(this)
    Zendesk.INSTANCE.setIdentity(identity)
    // The flag is written only after setIdentity returns, so an exception there leaves it unset
    // and the next call tries again.
    preferences.toWritable().run {
        setZenDeskUserIdentityCompleted()
        applyChanges()
    }
}

fun Context.launchTicketCreationForDevice(device: Nightlight? = null, isForRateMyApp: Boolean = false) {
    // For example, isForRateMyApp = true gives the tags [feedback_tag, proactive_tag]. A null
    // device still sends member id, platform, OS and app version, but product, MAC and firmware
    // are null.
    val performanceTag = getPerformanceTag(this, isForRateMyApp)
    val tags = listOf(getString(R.string.feedback_tag), performanceTag)
    RequestActivity
            .builder()
            .withCustomFields(getCustomFieldsForDevice(device))
            .withTags(tags)
            .show(this)
}

//Launch help center for a specific device
fun Context.launchHelpCenterForDevice(device: Nightlight? = null) {
    // A null device makes device?.product null, so it takes the else branch, as does any product
    // not listed; that opens the help center with no category and a config built without a device.
    when (device?.product) {
        HBProduct.REST -> launchHelpCenterForRestClassic(this, device)
        HBProduct.REST_PLUS -> launchHelpCenterForCyvoBex(this, device)
        HBProduct.RESTORE -> launchHelpCenterForRestore(this, device)
        HBProduct.REST_MINI -> launchHelpCenterForEvvaVik(this, device)
        HBProduct.RIOT,
        HBProduct.RIOT_PLUS -> launchHelpCenterForRiot(this, device)
        else -> launchHelpCenter()
    }
}

/**
 * With no device, the config only holds the member, platform and version values.
 */
fun Context.launchHelpCenter(categoryId: Long? = null) {
    launchHelpCenter(this, categoryId, getConfigurationFromDevice())
}

/**
 * When isProdBuild is true, the identity carries the member's first name and email; otherwise an
 * identity with no identifiers is used.
 */
private fun getIdentity(member: Member): Identity {
    return if(isProdBuild()) {
        AnonymousIdentity
                .Builder()
                .withNameIdentifier(member.firstName)
                .withEmailIdentifier(member.email)
                .build()
    } else {
        AnonymousIdentity()
    }
}

// The build flavor is fixed at compile time
private fun isProdBuild() = "prod" == "prod"

/**
 * The five per-product launchers differ only in the category id; each builds the device config and
 * hands off to the private launchHelpCenter.
 */
private fun launchHelpCenterForRestClassic(context: Context, device: Nightlight?) {
    val configuration = getConfigurationFromDevice(device)
    launchHelpCenter(context, FAQ_REST_CLASSIC_ZENDESK_CATEGORY_ID, configuration)
}

private fun launchHelpCenterForCyvoBex(context: Context, device: Nightlight?) {
    val configuration = getConfigurationFromDevice(device)
    launchHelpCenter(context, FAQ_REST_PLUS_ZENDESK_CATEGORY_ID, configuration)
}

private fun launchHelpCenterForRestore(context: Context, device: Nightlight?) {
    val configuration = getConfigurationFromDevice(device)
    launchHelpCenter(context, FAQ_RESTORE_ZENDESK_CATEGORY_ID, configuration)
}

private fun launchHelpCenterForEvvaVik(context: Context, device: Nightlight?) {
    val configuration = getConfigurationFromDevice(device)
    launchHelpCenter(context, FAQ_REST_MINI_ZENDESK_CATEGORY_ID, configuration)
}

private fun launchHelpCenterForRiot(context: Context, device: Nightlight?) {
    val configuration = getConfigurationFromDevice(device)
    launchHelpCenter(context, FAQ_RIOT_ZENDESK_CATEGORY_ID, configuration)
}

/**
 * The conversations menu and contact-us button are hidden on this screen; the category id limits
 * the listed articles, and the device config goes along to show.
 */
private fun launchHelpCenter(context: Context, categoryId: Long?, config: UiConfig) {
    HelpCenterActivity
            .builder()
            .withShowConversationsMenuButton(false)
            .withContactUsButtonVisible(false)
            .withArticlesForCategoryIds(categoryId)
            .show(context, config)
}

/**
 * Only the UiConfig of the request builder is kept, so the screens shown with it get these custom
 * fields without opening a request here.
 */
private fun getConfigurationFromDevice(device: Nightlight? = null): UiConfig {
    return RequestActivity.builder()
            .withCustomFields(getCustomFieldsForDevice(device))
            .config()
}

/**
 * Unpacks the device into three nullable values; a null device makes all three null.
 */
private fun getCustomFieldsForDevice(device: Nightlight?): List<CustomField> {
    return getCustomFieldsForProduct(
            device?.product,
            device?.macAddress,
            device?.firmware)
}

/**
 * Does the same as getConfigurationFromDevice, but takes product, MAC and firmware separately, for
 * callers that have no Nightlight.
 */
private fun getZendeskUiConfigForDevice(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null): UiConfig {
    return RequestActivity.builder()
            .withCustomFields(getCustomFieldsForProduct(product, macAddress, firmware))
            .config()
}

private fun getCustomFieldsForProduct(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null): List<CustomField> {
    // Values are read at call time, so each screen gets the preferences and app version current
    // when it opens. The member id is turned into text with toString, the platform is always
    // OS.Android.name, and null product, MAC or firmware give fields with null values.
    return mutableListOf(
            CustomField(CUSTOM_FIELD_PRODUCT_ID, product?.zendeskName),
            CustomField(CUSTOM_FIELD_MEMBER_ID, RHBPreferences.cachedReadInstance.memberId.toString()),
            CustomField(CUSTOM_FIELD_MAC_ADDRESS_ID, macAddress),
            CustomField(CUSTOM_FIELD_FIRMWARE_VERSION_ID, firmware),
            CustomField(CUSTOM_FIELD_PLATFORM_ID, OS.Android.name),
            CustomField(CUSTOM_FIELD_OS_VERSION_ID, Build.VERSION.RELEASE),
            CustomField(CUSTOM_FIELD_APP_VERSION_ID, RHBApplication.instance.getVersionString())
    )
}

/**
 * REST_PLUS is sent as "rest_plus"; every other product sends its own id unchanged.
 */
private val HBProduct.zendeskName: String
    get() = when (this) {
        HBProduct.REST_PLUS -> "rest_plus"
        else -> id
    }

/**
 * Only the choice-specific tag is returned; the caller adds the feedback tag next to it.
 */
private fun getPerformanceTag(context: Context, isForRateMyApp: Boolean): String {
    return if(isForRateMyApp) {
        context.getString(R.string.proactive_tag)
    } else {
        context.getString(R.string.ongoing_feedback_tag)
    }
}

/**
 * The device config goes with the article, so a null device still supplies the member, platform
 * and version fields.
 */
fun Context.launchAlarmsDisabledPage(device: Nightlight?) {
    ViewArticleActivity
            .builder(ALARMS_DISABLED_ZENDESK_ARTICLE_ID)
            .show(this, getConfigurationFromDevice(device))
}

fun Context.launchIOTDeviceOfflinePage(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    // RESTORE, REST_MINI, RIOT and RIOT_PLUS each have their own article; REST_PLUS, REST, any
    // other product and a null product all get REST_PLUS_OFFLINE_ARTICLE_ID.
    val articleId = when (product) {
        HBProduct.RESTORE -> RESTORE_OFFLINE_ARTICLE_ID
        HBProduct.REST_MINI -> REST_MINI_OFFLINE_ARTICLE_ID
        HBProduct.RIOT -> RIOT_OFFLINE_ARTICLE_ID
        HBProduct.RIOT_PLUS -> RIOT_PLUS_OFFLINE_ARTICLE_ID
        else -> REST_PLUS_OFFLINE_ARTICLE_ID
    }
    ViewArticleActivity.builder(articleId).show(this, uiConfig)
}

/**
 * This and the article launchers below build the same config from product, MAC and firmware, and
 * differ only in the article id they show.
 */
fun Context.launchRestEnableBlePage(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(REST_ENABLE_BLE_ARTICLE_ID).show(this, uiConfig)
}

fun Context.launchRestDeviceUnpluggedPage(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(REST_UNPLUGGED_ARTICLE_ID).show(this, uiConfig)
}

fun Context.launchGenericBluetoothErrorPage(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(GENERIC_BLE_ERROR_ARTICLE_ID).show(this, uiConfig)
}

fun Context.launchRestDeviceBleErrorPage(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(REST_BLE_ERROR_ARTICLE_ID).show(this, uiConfig)
}

fun Context.launchRestoreHeadphonesArticle(
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(RESTORE_HEADPHONES_ARTICLE_ID).show(this, uiConfig)
}

/**
 * General form in which the caller supplies the article id, for example one of the public article
 * constants below.
 */
fun Context.launch(
        article: Long,
        product: HBProduct? = null,
        macAddress: String? = null,
        firmware: String? = null) {
    val uiConfig = getZendeskUiConfigForDevice(product, macAddress, firmware)
    ViewArticleActivity.builder(article).show(this, uiConfig)
}

/**
 * FAQ category ids passed to withArticlesForCategoryIds, one per branch of
 * launchHelpCenterForDevice.
 */
private const val FAQ_REST_CLASSIC_ZENDESK_CATEGORY_ID = 115000256508
private const val FAQ_REST_PLUS_ZENDESK_CATEGORY_ID = 360002510274
private const val FAQ_RESTORE_ZENDESK_CATEGORY_ID = 360003120554
private const val FAQ_REST_MINI_ZENDESK_CATEGORY_ID = 360005864593
private const val FAQ_RIOT_ZENDESK_CATEGORY_ID = 1500000362101

/**
 * Article ids for ViewArticleActivity.builder; the public ones can be passed to launch, or
 * compared against, from other code.
 */
private const val ALARMS_DISABLED_ZENDESK_ARTICLE_ID = 360047333734
const val REST_PLUS_OFFLINE_ARTICLE_ID = 360025288853
const val REST_MINI_OFFLINE_ARTICLE_ID = 360057142834
const val RESTORE_OFFLINE_ARTICLE_ID = 360046294094
const val RIOT_OFFLINE_ARTICLE_ID = 1500009450702
const val RIOT_PLUS_OFFLINE_ARTICLE_ID = 1500011896122
private const val REST_ENABLE_BLE_ARTICLE_ID = 115001617313
private const val REST_BLE_ERROR_ARTICLE_ID = 115001173547
const val GENERIC_BLE_ERROR_ARTICLE_ID = 115001173547
private const val REST_UNPLUGGED_ARTICLE_ID = 115002342793
private const val RESTORE_HEADPHONES_ARTICLE_ID = 360050378853
const val RIOT_SCAN_TIMEOUT_ARTICLE_ID = 1500009450942
const val REST_PLUS_SCAN_TIMEOUT_ARTICLE_ID = 360057825973
const val REST_MINI_SCAN_TIMEOUT_ARTICLE_ID = 360057141814
const val RIOT_REQUEST_ACCESS_ARTICLE_ID = 1500009458461
const val REST_PLUS_REQUEST_ACCESS_ARTICLE_ID = 360019539493
const val REST_MINI_REQUEST_ACCESS_ARTICLE_ID = 360057142414
const val RIOT_PLUS_REQUEST_ACCESS_ARTICLE_ID = 1500011896002
const val RIOT_PLUS_SCAN_TIMEOUT_ARTICLE_ID = 1500011953061
const val RESTORE_ALREADY_OWNED_ARTICLE_ID = 360057627793

/**
 * Ticket custom field ids, each paired with one value in getCustomFieldsForProduct; the L suffix
 * makes each a Long.
 */
private const val CUSTOM_FIELD_MEMBER_ID = 49307207L
private const val CUSTOM_FIELD_MAC_ADDRESS_ID = 32088197L
private const val CUSTOM_FIELD_FIRMWARE_VERSION_ID = 360027504773L
private const val CUSTOM_FIELD_APP_VERSION_ID = 360027537614L
private const val CUSTOM_FIELD_PLATFORM_ID = 360025364894L
private const val CUSTOM_FIELD_OS_VERSION_ID = 360027824213L
private const val CUSTOM_FIELD_PRODUCT_ID = 49634088L
