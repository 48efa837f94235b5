/*
 * Shows one message center message, either as a web page when its metadata has a url or,
 * otherwise, as a message fragment created from its id. Callers build the launching intent with
 * createIntent, which stores a Parcelable MessageMetaData under the "message" key. The activity
 * reads that extra back lazily and throws if it is missing. onCreate records a viewed event only
 * on first creation, clears the toolbar title and picks one of the two display paths. Each path
 * hides the other path's view.
 */
package com.lornerel.rest.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageInfo
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ActivityMessageBinding
import com.urbanairship.messagecenter.MessageCenter
import com.urbanairship.messagecenter.u_2
import com.lornerel.rest.base.extensions.orEmpty
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import com.lornerel.rest.base.delegates.viewBinding

class RHBMessageActivity : RHBActivity() {
    private val binding by viewBinding(ActivityMessageBinding::inflate)
    private val analytics: MultiProviderAnalytics by inject()

    override val toolbar: Toolbar
        get() = binding.toolbar
    override val displayHomeAsUpEnabled: Boolean
        get() = true

    /**
     * This value is read on first access, which happens in onCreate. From API 33 the typed
     * getParcelable overload is used, and older versions use the deprecated one. A missing extra
     * ends in IllegalArgumentException, so starting this activity without a "message" extra fails
     * at creation.
     */
    private val messageMetaData: MessageMetaData by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.extras.orEmpty().getParcelable("message", MessageMetaData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.extras.orEmpty().getParcelable<MessageMetaData>("message")
        } ?: throw IllegalArgumentException("missing intent extra with key: message")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // savedInstanceState is non-null after recreation such as rotation, so the viewed event is
        // tracked once per opening rather than once per configuration change.
        if (savedInstanceState == null) {
            analytics.trackMessageViewed(Product.RESTORE, messageMetaData.title)
        }
        toolbar.title = ""
        loadContent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves the same as the back action.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun loadContent() {
        // A null url means the message is shown by the fragment instead of the web view.
        if (messageMetaData.url != null) {
            showWebPage()
        } else {
            showMessagesFragment()
        }
    }

    private fun showMessagesFragment() {
        hideWebView()
        // Replacing, rather than adding, under a fixed tag keeps a single fragment in the
        // container even when loadContent runs again after recreation.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, u_2.r(messageMetaData.messageId), "MessagesFragment")
            .commit()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWebPage() {
        hideFragmentContainer()
        // The page stays invisible, with the progress bar showing, from onPageStarted until
        // onPageFinished, so a half-loaded page is never visible.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.webView.isInvisible = false
                binding.webViewProgressBar.isGone = true
                // Marks the displayed message as read in the message center inbox
                MessageCenter.shared().inbox.v(setOf(messageMetaData.messageId))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.webView.isInvisible = true
                binding.webViewProgressBar.isVisible = true
            }
        }
        // These settings are applied before loadUrl, so the first page load already uses them.
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        // The url is re-read here as nullable; loadContent calls this function only when it is
        // set.
        messageMetaData.url?.let { url ->
            binding.webView.loadUrl(url)
        }
    }

    private fun hideWebView() {
        // Making the web view invisible keeps its layout space, while isGone removes the progress
        // bar from layout entirely.
        binding.webView.isInvisible = true
        binding.webViewProgressBar.isGone = true
    }

    private fun hideFragmentContainer() {
        binding.fragmentContainer.isInvisible = true
    }

    /**
     * This class is Parcelable so it can travel as an intent extra. Its url is optional and
     * decides which display path the activity takes.
     */
    @Parcelize
    data class MessageMetaData(val messageId: String, val title: String, val url: String?) : Parcelable

    companion object {
        /**
         * Converts a MessageInfo into metadata and delegates to the overload below, so both entry
         * points write the same extra.
         */
        fun createIntent(context: Context?, message: MessageInfo): Intent = createIntent(context, message.mapMetaData())

        fun createIntent(context: Context?, data: MessageMetaData): Intent {
            return Intent(context, RHBMessageActivity::class.java).apply {
                // This key must match the one messageMetaData reads, or the activity throws on
                // start.
                putExtra("message", data)
            }
        }
    }
}

/**
 * The parts of a message center message that the activity needs to show it.
 */
private fun MessageInfo.mapMetaData() = RHBMessageActivity.MessageMetaData(messageId = messageId, title = title, url = url)
