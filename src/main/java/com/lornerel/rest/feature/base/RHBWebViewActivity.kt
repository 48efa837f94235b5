/*
 * Hosts a toolbar above a WebView that loads a start URL supplied by a subclass. It shows a
 * progress bar while each page loads and passes each finished page to onPageLoaded. onCreate sets
 * up the toolbar first and then builds the WebView, so subclasses must be able to supply startUrl
 * and toolbarTitle by then. A file input in a page opens a system chooser through an
 * activity-result launcher. The WebView's pending callback waits in a field until the chooser
 * returns, and it is cleared after each answer.
 */
package com.lornerel.rest.feature.base

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import app.extensions.makeGone
import app.extensions.makeInvisible
import app.extensions.makeVisible

import app.logging.Logger

import com.lornerel.rest.base.delegates.viewBinding

import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.databinding.ActivityWebViewBinding

abstract class RHBWebViewActivity : RHBActivity() {
    /**
     * Icon resource that onPostCreate installs as the up indicator; subclasses may override it to
     * replace the close icon.
     */
    open val navigationIcon: Int = R.drawable.ic_close
    private val bindingDelegate = viewBinding(ActivityWebViewBinding::inflate)
    private val navigateUpEnabled = true

    val binding by bindingDelegate

    /**
     * Pending file-chooser callback kept between launching the chooser and receiving its result;
     * null means no request is open.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * which the activity-result API requires.
     */
    private val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onFileChooserResult(result)
    }

    /**
     * parseResult turns the chooser's result code and intent into URIs, or null when the user
     * cancels, and hands them to the stored callback; a result that arrives with no stored
     * callback is ignored.
     */
    private fun onFileChooserResult(result: ActivityResult) {
        filePathCallback?.let { callback ->
            val arrayResult =
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            callback.onReceiveValue(arrayResult)
            // Cleared so the same callback is not answered twice and the next chooser request
            // starts empty.
            filePathCallback = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // supportActionBar refers to the binding's toolbar only after this call, which is why the
        // title and up button are set afterwards.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = toolbarTitle
            setDisplayHomeAsUpEnabled(true)
        }
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(binding.webView) {
            webViewClient = object : WebViewClient() {
                // Called when the page fully loaded
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    // Reverses the visibility switch made in onPageStarted before subclass code in
                    // onPageLoaded runs.
                    binding.webView.makeVisible()
                    binding.webViewProgressBar.makeInvisible()
                    onPageLoaded(webView, url)
                }

                // Called when a new page is launching
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The WebView stays hidden behind the progress bar until onPageFinished, so
                    // pages are not shown while they are still loading.
                    binding.webView.makeGone()
                    binding.webViewProgressBar.makeVisible()
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    mWebView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // An earlier request that was never answered gets null, which the WebView
                    // reads as a cancellation, before the new callback replaces it.
                    if (this@RHBWebViewActivity.filePathCallback != null) {
                        this@RHBWebViewActivity.filePathCallback?.onReceiveValue(null)
                        this@RHBWebViewActivity.filePathCallback = null
                    }
                    this@RHBWebViewActivity.filePathCallback?.onReceiveValue(null)
                    this@RHBWebViewActivity.filePathCallback = filePathCallback
                    // Returning true tells the WebView that the callback will be answered later;
                    // if no activity can handle the chooser intent, the callback is dropped and
                    // false is returned.
                    return try {
                        fileChooserLauncher.launch(fileChooserParams.createIntent())
                        true
                    } catch (e: ActivityNotFoundException) {
                        Logger.logError(e) { "No Activity found for File Chooser" }
                        this@RHBWebViewActivity.filePathCallback = null
                        false
                    }
                }
            }
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadsImagesAutomatically = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            // startUrl is read here, during onCreate, so a subclass value must not depend on state
            // that is set after super.onCreate.
            loadUrl(startUrl.toString())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's close or up button finishes this activity instead of navigating to a
            // parent.
            android.R.id.home -> {
                finish()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Set after onCreate so that this icon replaces the default arrow that
     * setDisplayHomeAsUpEnabled shows.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setHomeAsUpIndicator(navigationIcon)
    }

    /**
     * Always true, because navigateUpEnabled is a fixed private value.
     */
    override val displayHomeAsUpEnabled: Boolean
        get() = navigateUpEnabled

    override val toolbar
        get() = binding.toolbar

    abstract val startUrl: Uri
    /**
     * Called from onPageFinished for each page that finishes, after the WebView has been made
     * visible again.
     */
    abstract fun onPageLoaded(webView: WebView?, url: String?)

    /**
     * Read once in onCreate as the action bar title.
     */
    abstract val toolbarTitle: String
}
