package com.lornerel.rest.feature.onboarding

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.idle
import com.lornerel.rest.startFollowing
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
import stubs.iot.IotCloud

/**
 * On a first visit the Rest+ remote opens the touch ring onboarding; its two pages (favourites, turn off) are stepped
 * through with their buttons and the last one closes the screen. The pages only show the ring; the device is sent nothing.
 */
@RunWith(RobolectricTestRunner::class)
class TouchRingOnBoardingTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theRemoteOpensTheTouchRingPagesWhichStepToTheEnd() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:12"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        // The thing name is the type plus the MAC in lower case without colons:
        // "A1:B2:C3:D4:E5:12" gives "cyvoBex-a1b2c3d4e512".
        val device = cloud.addDevice("cyvoBex-a1b2c3d4e512", "cyvoBex",
            """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        // Robolectric only records the started intent, so the test builds the remote from it
        // itself.
        val remote = Robolectric.buildActivity(CyvoBexRemoteActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Both must hold: the title comes from the device's backend name, and the onboarding
        // launch can come after it.
        awaitTrue { remote.title == "Nursery" && shadowOf(remote).peekNextStartedActivity() != null }
        val opened = shadowOf(remote).nextStartedActivity
        assertEquals(TouchRingOnBoardingActivity::class.java.name, opened.component?.className)
        // This snapshot is taken before any onboarding page exists, so the final equality covers
        // every step.
        val before = device.reported()

        val onboarding = Robolectric.buildActivity(TouchRingOnBoardingActivity::class.java, opened).setup().get()
        val pager = onboarding.findViewById<ViewPager>(R.id.view_pager)!!
        // The current page's fragment is found by the pager adapter's "android:switcher:<pager
        // id>:<position>" tag; `!!` fails if that page isn't attached yet.
        fun page() = onboarding.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:${pager.currentItem}")!!.requireView()
        fun text(id: Int) = page().findViewById<TextView>(id)!!.text.toString()
        // Lets the pager attach its first page before its texts are read.
        idle()
        assertEquals("Touch ring onboarding title", text(R.id.titleTextView))
        assertEquals("Touch ring favorites disclaimer", text(R.id.recommendationsTextView))
        // On the first page the button moves the pager from item 0 to item 1.
        page().findViewById<TextView>(R.id.nextButton)!!.performClick()
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals("Touch ring turn off disclaimer", text(R.id.recommendationsTextView))
        // On the last page the same button closes the activity instead of paging; this is checked
        // straight after the click, without idling.
        page().findViewById<TextView>(R.id.nextButton)!!.performClick()
        assertTrue(onboarding.isFinishing)
        assertEquals(before, device.reported())
    }
}
