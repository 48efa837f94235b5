/*
 * Opens screens of the Zendesk Support SDK from any Context: the help center, single articles and
 * new requests. Each screen gets a fixed set of custom ticket fields describing the product, the
 * device and the app. Most entry points call buildUiConfigForProduct or buildUiConfig, which both
 * go through buildCustomFields and wrap the fields in a RequestActivity configuration. That
 * configuration is then passed to a help-center or article builder. initZendesk sets up the SDK
 * and a default identity, so it is expected to run before any screen opens; identify later sets a
 * member identity until a preference flag is marked.
 */
@file:JvmName("SupportLauncher")

package app.core

import android.app.Application
import android.content.Context
import android.os.Build
import app.api.AppPreferences
import app.platform.getVersionString
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.Member
import com.lornerel.rest.R
import org.koin.core.context.GlobalContext
import zendesk.configurations.Configuration
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.CustomField
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity
import zendesk.support.request.RequestActivity

/**
 * Hides the conversations menu and the contact-us button. The configuration is built with no
 * device, so only the member id, platform, OS release and app version fields are filled. A null
 * categoryId is passed on to the builder as is.
 */
fun Context.showHelpCenter(categoryId: Long? = null) = showHelpCenterWithConfig(categoryId, buildUiConfig())

/**
 * Shared by showHelpCenter and the per-product show*Support helpers, which differ only in the
 * category id and in the device whose fields fill uiConfig.
 */
private fun Context.showHelpCenterWithConfig(categoryId: Long?, uiConfig: Configuration) = HelpCenterActivity.builder()
        .withShowConversationsMenuButton(false)
        .withContactUsButtonVisible(false)
        .withArticlesForCategoryIds(categoryId)
        .show(this, uiConfig)

fun Context.openProductArticle(product: Product?, macAddress: String?, firmware: String?) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    ViewArticleActivity.builder(115002342793L).show(this, uiConfig)
}

/**
 * Same as openProductArticle but uses ALT_ARTICLE_ID, and every argument may be omitted, which
 * leaves the product, MAC and firmware fields null.
 */
fun Context.openProductArticleAlt(product: Product? = null, macAddress: String? = null, firmware: String? = null) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    ViewArticleActivity.builder(ALT_ARTICLE_ID).show(this, uiConfig)
}


/**
 * Opens any article by id, with the product, MAC and firmware placed in the request configuration
 * handed to the article screen.
 */
fun Context.openArticle(articleId: Long, product: Product? = null, macAddress: String? = null, firmware: String? = null) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    ViewArticleActivity.builder(articleId).show(this, uiConfig)
}

/**
 * Opens a request screen directly with two tags: feedback_tag first, then the tag from
 * feedbackTag. For example, isForRateMyApp = true gives [feedback_tag, proactive_tag].
 */
fun Context.startRequest(device: ContentItem2?, isForRateMyApp: Boolean) {
    val tag = feedbackTag(isForRateMyApp)
    val tags = listOf(getString(R.string.feedback_tag), tag)
    val customFields = buildDeviceCustomFields(device)
    RequestActivity.builder()
            .withCustomFields(customFields)
            .withTags(tags)
            .show(this)
}

fun Context.showRequest(product: Product?, macAddress: String?, firmware: String?) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    showArticle(uiConfig, product)
}

/**
 * The article is chosen from the device's product, so a null device falls to ZENDESK_ARTICLE_ID
 * like any product other than RESTORE_V4.
 */
fun Context.showDeviceHelp(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showArticle(uiConfig, device?.content)
}

fun Context.openSetupArticle(product: Product?, macAddress: String?, firmware: String?) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    ViewArticleActivity.builder(DEVICE_SETUP_ARTICLE_ID).show(this, uiConfig)
}

fun Context.openProductArticleByType(product: Product?, macAddress: String?, firmware: String?) {
    val uiConfig = buildUiConfigForProduct(product, macAddress, firmware)
    // A null product and any product not listed here, such as REST or GROW, fall to
    // PRODUCTS_ARTICLE_ID.
    val articleId = when (product) {
        Product.RESTORE_IOT, Product.RESTORE -> RESTORE_ARTICLE_ID
        Product.RESTORE_V4 -> RIOT_ARTICLE_ID
        Product.RIOT -> RIOT_PLUS_ARTICLE_ID
        Product.RIOT_PLUS -> RIOT_PLUS_ARTICLE_ID
        Product.REST_MINI -> REST_PLUS_ARTICLE_ID
        else -> PRODUCTS_ARTICLE_ID
    }
    ViewArticleActivity.builder(articleId).show(this, uiConfig)
}

fun Context.showDeviceSupport(device: ContentItem2?) {
    // A null device or null content, and GROW, open the unfiltered help center without device
    // fields. Listed products open their own help category. Any other product matches the empty
    // else branch and opens nothing.
    when (device?.content) {
        null -> showHelpCenter()

        Product.RIOT -> showRiotPlusSupport(device)
        Product.RIOT_PLUS -> showRiotPlusSupport(device)
        Product.RESTORE_V4 -> showRiotSupport(device)
        Product.REST -> showRestSupport(device)
        Product.REST_MINI -> showEvvaVikSupport(device)
        Product.REST_PLUS -> showCyvoBexSupport(device)

        Product.RESTORE_IOT -> showRestoreSupport(device)
        Product.RESTORE -> showRestoreSupport(device)

        Product.GROW -> showHelpCenter()
        else -> {
        }
    }
}

/**
 * Each show*Support helper builds the fields from the device and opens the help center limited to
 * one category id.
 */
private fun Context.showRestSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(REST_HELP_CATEGORY_ID, uiConfig)
}

private fun Context.showEvvaVikSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(REST_MINI_HELP_CATEGORY_ID, uiConfig)
}

private fun Context.showCyvoBexSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(REST_PLUS_HELP_CATEGORY_ID, uiConfig)
}

private fun Context.showRestoreSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(RESTORE_HELP_CATEGORY_ID, uiConfig)
}

private fun Context.showRiotSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(RIOT_HELP_CATEGORY_ID, uiConfig)
}

private fun Context.showRiotPlusSupport(device: ContentItem2?) {
    val uiConfig = buildUiConfig(device)
    showHelpCenterWithConfig(RIOT_PLUS_HELP_CATEGORY_ID, uiConfig)
}

/**
 * RESTORE_V4 gets an inline article id; every other value, null included, gets ZENDESK_ARTICLE_ID.
 */
private fun Context.showArticle(uiConfig: Configuration, hbProduct: Product?) = ViewArticleActivity.builder(if (hbProduct == Product.RESTORE_V4) 10381423224471L else ZENDESK_ARTICLE_ID).show(this, uiConfig)

/**
 * Resolves AppPreferences and the Application from the global Koin container, which throws if Koin
 * has not been started. Always returns seven fields: product, MAC and firmware may carry null
 * values, while the member id, platform, OS release and app version are always set.
 */
private fun buildCustomFields(product: Product?, macAddress: String?, firmware: String?): List<CustomField> {
    val kodein = GlobalContext.get()
    val prefs = kodein.get<AppPreferences>()
    val context = kodein.get<Application>()
    return listOf(
            CustomField(PRODUCT_FIELD_ID, product?.productTag()),
            CustomField(HB_VERSION_FIELD_ID, prefs.memberId.toString()),
            CustomField(MAC_ID_FIELD_ID, macAddress),
            CustomField(FIRMWARE_FIELD_ID, firmware),
            CustomField(DEVICE_FIELD_ID, "Android"),
            CustomField(ANDROID_VERSION_FIELD_ID, Build.VERSION.RELEASE),
            CustomField(ANDROID_APP_VERSION_FIELD_ID, context.getVersionString())
    )
}

/**
 * device.id fills the MAC field and device.description the firmware field; a null device leaves
 * all three device-related values null.
 */
private fun buildDeviceCustomFields(device: ContentItem2?): List<CustomField> =
        buildCustomFields(device?.content, device?.id, device?.description)


/**
 * Wraps the fields in a RequestActivity configuration, the type the help-center and article
 * builders accept as their uiConfig.
 */
private fun buildUiConfigForProduct(product: Product?, macAddress: String?, firmware: String?): Configuration {
    val customFields = buildCustomFields(product, macAddress, firmware)
    return RequestActivity.builder()
            .withCustomFields(customFields)
            .config()
}

/**
 * Device-based twin of buildUiConfigForProduct; called with no argument it yields the device-free
 * fields used by showHelpCenter and showDeviceSupport's null case.
 */
private fun buildUiConfig(device: ContentItem2? = null): Configuration {
    val customFields = buildDeviceCustomFields(device)
    return RequestActivity.builder()
            .withCustomFields(customFields)
            .config()
}

/**
 * REST_PLUS is sent as a fixed tag; every other product sends its id unchanged.
 */
private fun Product.productTag() = when (this) {
    Product.REST_PLUS -> "rest_plus"
    else -> id
}

fun Context.initZendesk() {
    Zendesk.INSTANCE.run {
        // The URL, app id and client id come from string resources, and Support is then
        // initialized on the same Zendesk instance.
        init(this@initZendesk, getString(R.string.zendesk_url), getString(R.string.zendesk_app_id), getString(R.string.zendesk_client_id))
        Support.INSTANCE.init(this)
        // An anonymous identity is set only when none is present, so an identity that already
        // exists is not overwritten.
        if (identity == null) {
            setIdentity(AnonymousIdentity())
        }
    }
}

/**
 * Once the flag is marked, later calls send no identity. The identity is set before the flag is
 * marked, and commit writes the flag synchronously.
 */
fun AppPreferences.identify(member: Member) {
    if (isZendeskUserIdentityCompleted) return
    val identity = buildIdentity(member)
    Zendesk.INSTANCE.setIdentity(identity)
    editor.run {
        markZendeskUserIdentityCompleted()
        commit()
    }
}

/**
 * useAnonymousIdentity returns true, so the identity always carries the member's first name and
 * email.
 */
private fun buildIdentity(member: Member): Identity = if (useAnonymousIdentity()) {
    AnonymousIdentity.Builder()
            .withNameIdentifier(member.firstName)
            .withEmailIdentifier(member.email)
            .build()
} else {
    AnonymousIdentity()
}

private fun Context.feedbackTag(isForRateMyApp: Boolean): String = if (isForRateMyApp) {
    getString(R.string.proactive_tag)
} else {
    getString(R.string.ongoing_feedback_tag)
}

private fun useAnonymousIdentity() = true

/**
 * Article ids passed unchanged to ViewArticleActivity by the article helpers above.
 */
const val RESTORE_ARTICLE_ID = 360046294094

const val RIOT_ARTICLE_ID = 9959519662231

const val RIOT_PLUS_ARTICLE_ID = 10307348158231

const val REST_PLUS_ARTICLE_ID = 360057142834

const val ZENDESK_ARTICLE_ID = 360047333734

const val DEVICE_SETUP_ARTICLE_ID = 115001173547

const val PRODUCTS_ARTICLE_ID = 360025288853

const val ALT_ARTICLE_ID = 14280944372759

/**
 * Help-center category ids used by the show*Support helpers.
 */
const val REST_HELP_CATEGORY_ID = 115000256508

const val RESTORE_HELP_CATEGORY_ID = 360003120554

const val REST_MINI_HELP_CATEGORY_ID = 360005864593
const val RIOT_HELP_CATEGORY_ID = 9959426296343
const val RIOT_PLUS_HELP_CATEGORY_ID = 10154979371287
const val REST_PLUS_HELP_CATEGORY_ID = 360002510274

/**
 * Custom ticket-field ids, each paired with one value in buildCustomFields.
 */
const val PRODUCT_FIELD_ID = 49634088L

const val DEVICE_FIELD_ID = 360025364894L

const val ANDROID_VERSION_FIELD_ID = 360027824213L

const val HB_VERSION_FIELD_ID = 49307207L

const val ANDROID_APP_VERSION_FIELD_ID = 360027537614L

const val MAC_ID_FIELD_ID = 32088197L

const val FIRMWARE_FIELD_ID = 360027504773L
