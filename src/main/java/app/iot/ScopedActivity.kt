package app.iot

import android.content.Intent
import android.net.Uri
import app.device4.HatchDevice
import app.di2.IoTDeviceScope
import app.extensions.activityIoTDeviceViewModel
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.toContentId
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.base.deeplink.IN_APP_DEEPLINK_ACTION
import com.lornerel.rest.base.deeplink.isContentDetail

/**
 * A screen that works on one device: subclasses give the device (usually read from the launching
 * intent) and its Koin scope, from which their device-bound view models are resolved. As an
 * [IoTDeviceBoundActivity] it follows the device through the scope's bound view model, which
 * reconnects it when the screen comes back to the foreground.
 *
 * Deep links reach the on...DeepLink hooks below, both from [handleDeepLink] (the launching intent)
 * and from a new intent: explore paywall links go to [onUnhandledUri], settings links to
 * [onUnknownDeepLink], message center links to [onWebDeepLink], explore and content links to
 * [onContentIdDeepLink], in-app content links carrying their item to [onContentDeepLink], and every
 * other link to [onSchemeDeepLink]. Each hook returns whether it handled the link; the defaults
 * handle nothing.
 */
abstract class ScopedActivity : IoTDeviceBoundActivity() {
    abstract val deviceRepository: IoTDevice
    abstract val deviceComponent: IoTDeviceScope

    override val iotDevice: IoTDevice get() = deviceRepository
    override val deviceInfo: HatchDevice by activityIoTDeviceViewModel { deviceRepository }

    /**
     * The intent whose deep link is being handled; hooks clear its data once they consumed the link.
     */
    protected var deepLinkIntent: Intent = Intent()
        private set

    fun handleDeepLink(uri: Uri, intent: Intent): Boolean =
        processDeepLink(uri, intent, intent.action == IN_APP_DEEPLINK_ACTION)

    override fun processDeepLink(uri: Uri, intent: Intent, isInAppDeepLink: Boolean): Boolean {
        deepLinkIntent = intent
        return super.processDeepLink(uri, intent, isInAppDeepLink)
    }

    final override fun onDPReceived(uri: Uri): Boolean = onSchemeDeepLink(uri)

    final override fun onDPSettingsReceived(uri: Uri): Boolean = onUnknownDeepLink(uri)

    final override fun onDPMessageCenterReceived(uri: Uri): Boolean = onWebDeepLink(uri)

    /**
     * Only a content-detail link names a content, by its last path segment.
     */
    final override fun onDPExploreReceived(uri: Uri): Boolean =
        onContentIdDeepLink(uri, if (uri.isContentDetail()) uri.lastPathSegment?.toContentId() else null)

    final override fun onDPExplorePayWallReceived(): Boolean = onUnhandledUri(deepLinkIntent.data ?: Uri.EMPTY)

    final override fun onInAppDPContentDetailReceived(contentItem: ContentItem): Boolean =
        onContentDeepLink(contentItem, ContentId.HatchContentId(contentItem.id), deepLinkIntent.data ?: Uri.EMPTY)

    protected open fun onWebDeepLink(uri: Uri): Boolean = false

    protected open fun onSchemeDeepLink(uri: Uri): Boolean = false

    protected open fun onUnknownDeepLink(uri: Uri): Boolean = false

    protected open fun onUnhandledUri(uri: Uri): Boolean = false

    protected open fun onContentIdDeepLink(uri: Uri, contentId: ContentId?): Boolean = false

    protected open fun onContentDeepLink(contentItem: ContentItem, contentId: ContentId, rawUri: Uri): Boolean = false
}
