package com.lornerel.rest.feature.contentLibrary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.composeNodes
import com.lornerel.rest.holdsWithin
import com.lornerel.rest.layOut
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A content-detail link: a member with a kid device taps /l/riot/content-detail/301; the app connects to the device,
 * opens its remote and, over it, the details of content 301 as the content service serves it: a story (The Sleepy
 * Moon), a track, which carries neither a theme nor edit phases.
 */
@RunWith(RobolectricTestRunner::class)
class ContentDetailLinkTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    private fun shownTexts(activity: Activity): List<String> {
        layOut(activity.window.decorView)
        return composeNodes(activity.window.decorView).flatMap { it.texts() }
    }

    @Test
    fun aContentDetailLinkOpensThatItemsDetails() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Bea", "bea@example.com", "secret-9")
        val mac = "A1:B2:C3:D4:E5:41"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Kids room").blockingGet()
        cloud.addDevice("riot-a1b2c3d4e541", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}},""" +
                """"toddlerLock":{"turnOnAt":"19:00:00","turnOffAt":"07:00:00","turnOnMode":"never"}}""")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/riot/content-detail/301"))
            .setPackage(app.packageName)
        var screen: Activity = startFollowing(link)
        val arrived = holdsWithin(60) {
            if (screen is SuperContentDetailActivity && "The Sleepy Moon" in shownTexts(screen)) true
            else { shadowOf(screen).nextStartedActivity?.let { next -> screen = startFollowing(next) }; false }
        }
        check(arrived) { "not on the story's details: ${screen.javaClass.simpleName}\n" + screenLines(screen).joinToString("\n") +
            "\n" + (if (screen is SuperContentDetailActivity) shownTexts(screen).joinToString("\n") else "") }
    }
}
