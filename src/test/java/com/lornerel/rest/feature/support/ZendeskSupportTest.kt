package com.lornerel.rest.feature.support

import android.webkit.WebView
import co.vallenor.rest.data.api.service.signUp
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Get help: the support web view opens the new-request form, which the backend stand-in serves, and, once the page has loaded, fills in the signed-in
 * member's email (the member comes through MemberViewModel from the app's Koin modules and the backend stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class ZendeskSupportTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun supportFormGetsTheMembersEmail() {
        StandIns.prepare()
        signUp("Di", "di@example.com", "secret-5")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ZendeskSupportActivity::class.java, ZendeskSupportActivity.createIntent(app)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        val web = shadowOf(webView)
        // The support site's form, at the server that backend.url names (the backend stand-in), is a page with the
        // fields the app fills in.
        val form = web.lastLoadedUrl
        assertEquals(System.getProperty("backend.url") + "hc/en-us/requests/new", form)
        val page = URL(form).readText()
        assertTrue(page, "id=\"request_anonymous_requester_email\"" in page && "id=\"request_custom_fields_360043214993\"" in page)

        // What the web view does when the form has loaded.
        web.webViewClient.onPageFinished(webView, form)
        awaitTrue { web.lastLoadedUrl.startsWith("javascript:") }
        val script = web.lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:") && "\"di@example.com\"" in script)
    }
}
