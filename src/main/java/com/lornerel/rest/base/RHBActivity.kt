package com.lornerel.rest.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.R
import com.lornerel.rest.base.deeplink.IN_APP_DEEPLINK_ACTION
import com.lornerel.rest.base.deeplink.getInAppIntentContentItemExtra
import com.lornerel.rest.base.deeplink.isAddUserDeepLink
import com.lornerel.rest.base.deeplink.isAlreViaDeepLink
import com.lornerel.rest.base.deeplink.isClockSettingsDeepLink
import com.lornerel.rest.base.deeplink.isContentDetail
import com.lornerel.rest.base.deeplink.isExploreDeepLink
import com.lornerel.rest.base.deeplink.isExplorePaywallDeepLink
import com.lornerel.rest.base.deeplink.isMessageCenterDeepLink
import com.lornerel.rest.base.deeplink.isPersonalizationDeepLink
import com.lornerel.rest.base.deeplink.isSettingsDeepLink
import com.lornerel.rest.base.deeplink.isToddlerLockDeepLink
import timber.log.Timber
import ui.player.DeepLinkListener

/**
 *  Use this as the base class for all activities in the application. The purpose of such a class is to
 *  allow us to have a central place to log certain steps during Activity's life cycle
 */
abstract class RHBActivity @JvmOverloads constructor(@LayoutRes layoutId: Int = 0) : AppCompatActivity(layoutId) {

    /**
     * Get the toolbar to use for this activity
     */
    open val toolbar: Toolbar? = null

    /**
     * Determines if the toolbar should display a back button allowing the user to navigate to the previous
     * activity
     */
    open val displayHomeAsUpEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("$this#onCreate")
    }

    /**
     * Runs after onCreate has finished, so a subclass toolbar override can refer to views set up
     * there. The open property is copied to a local because it cannot be smart-cast to non-null.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled)
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the launching intent so later getIntent() calls see the newest one.
        setIntent(intent)
        val intentData = intent?.data
        // Only intents with this action count as in-app deep links. Only those can route a
        // content-detail link straight to the item carried in the extras.
        val isFromInAppDeepLink = (intent?.action == IN_APP_DEEPLINK_ACTION)
        intent?.let {
            if(intentData != null) {
                // A link the activity itself does not handle goes on to the composables listening
                // through addDeepLinkCallback.
                if (!processDeepLink(intentData, it, isFromInAppDeepLink)) {
                    DeepLink.parse(intentData)?.let(::dispatchDeepLink)
                }
            }
        }
    }

    private val deepLinkCallbacks = mutableListOf<DeepLinkListener>()

    /** The last link that arrived while nobody listened; a listener added with replayPending takes it. */
    private var pendingDeepLink: DeepLink? = null

    fun addDeepLinkCallback(listener: DeepLinkListener, replayPending: Boolean = false) {
        deepLinkCallbacks.add(listener)
        if (replayPending) {
            pendingDeepLink?.let {
                pendingDeepLink = null
                listener.onDeepLink(it)
            }
        }
    }

    fun removeDeepLinkCallback(listener: DeepLinkListener) {
        deepLinkCallbacks.remove(listener)
    }

    protected fun dispatchDeepLink(deepLink: DeepLink) {
        if (deepLinkCallbacks.isEmpty()) {
            pendingDeepLink = deepLink
        } else {
            // A copy, so a listener may remove itself while handling the link.
            deepLinkCallbacks.toList().forEach { it.onDeepLink(deepLink) }
        }
    }

    /**
     * Overridden this method so that when up button AKA home button is pressed on actionbar the back press is handled
     * as a normal back press, not the one that kills an activity
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Timber.i("$this#onOptionsItemSelected - Item: ${item.itemId}")
        // The up button goes through onBackPressed so fragment interception applies to it as well.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun getPrimaryFragment(): Fragment? {
        val fm = supportFragmentManager
        // Activities use either container id; the first one holding a fragment wins, and null
        // means default back handling.
        var fragment = fm.findFragmentById(R.id.fragmentContainer)
        if (fragment == null) {
            fragment = fm.findFragmentById(R.id.fragment_container)
        }
        return fragment
    }

    override fun onBackPressed() {
        val fragment = getPrimaryFragment()
        val receiver: (() -> Unit) = {
            super.onBackPressed()
            Timber.i("$this#onBackPressed")
        }
        // Only a primary fragment implementing BackInterceptingFragment is consulted. When it
        // returns true it owns the press and may call receiver later to run the default back
        // behaviour itself.
        if ((fragment as? BackInterceptingFragment)?.onInterceptBackPress(receiver) == true) {
            Timber.i("$this#onBackPressed intercepted")
            //there's no need to call super.onBackPressed() since child consumed it
        } else {
            //fragment doesn't exists or it hasn't consumed back pressed - so let super handle it
            super.onBackPressed()
            Timber.i("$this#onBackPressed")
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.i("$this#onStart")
    }

    override fun onResume() {
        super.onResume()
        Timber.i("$this#onResume")
    }

    override fun onPause() {
        super.onPause()
        Timber.i("$this#onPause")
    }

    override fun onStop() {
        super.onStop()
        Timber.i("$this#onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("$this#onDestroy")
    }

    /**
     * Template method dispatching a deep link to the matching handler.
     * Returns whether the deep link has been handled.
     */
    protected open fun processDeepLink(uri: Uri, intent: Intent, isInAppDeepLink: Boolean = false): Boolean {

        // Branches are tried in order and the first match wins. The in-app content-detail check
        // must stay before the plain isContentDetail branch, which would otherwise send it to the
        // explore handler.
        return when
        {
            isInAppDeepLink && uri.isContentDetail() ->
            {
                val contentItem = intent.getInAppIntentContentItemExtra()
                if (contentItem != null) onInAppDPContentDetailReceived(contentItem)
                else {
                    // A content-detail link without an item extra is reported as unhandled rather
                    // than falling through to other branches.
                    Timber.d("Unable to redirect to content detail page")
                    false
                }
            }
            uri.isExplorePaywallDeepLink() -> onDPExplorePayWallReceived()
            uri.isSettingsDeepLink() -> onDPSettingsReceived(uri)
            uri.isAddUserDeepLink() -> onDPSettingsReceived(uri)
            uri.isClockSettingsDeepLink() -> onDPSettingsReceived(uri)
            uri.isToddlerLockDeepLink() -> onDPSettingsReceived(uri)
            uri.isAlreViaDeepLink() -> onDPSettingsReceived(uri)
            uri.isPersonalizationDeepLink() -> onDPSettingsReceived(uri)
            uri.isExploreDeepLink() -> onDPExploreReceived(uri)
            uri.isContentDetail() -> onDPExploreReceived(uri)
            uri.isMessageCenterDeepLink() -> onDPMessageCenterReceived(uri)
            else -> onDPReceived(uri)
        }
    }

    /**
     * The default handlers return false, meaning not handled; subclasses override only the kinds
     * they support.
     */
    protected open fun onDPReceived(uri: Uri): Boolean { return false }

    protected open fun onDPSettingsReceived(uri: Uri): Boolean { return false }

    protected open fun onDPMessageCenterReceived(uri: Uri): Boolean { return false }

    protected open fun onDPExploreReceived(uri: Uri): Boolean { return false }

    protected open fun onDPExplorePayWallReceived(): Boolean { return false }

    protected open fun onInAppDPContentDetailReceived(contentItem: ContentItem): Boolean { return false }

}
