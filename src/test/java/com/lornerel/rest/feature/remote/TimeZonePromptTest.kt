package com.lornerel.rest.feature.remote

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import com.lornerel.rest.idle
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.views
import connectivity.iot.NightlightDeviceManager
import java.util.TimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.iot.IotCloud

/**
 * A device whose time zone differs from the phone's: tapped on Home, a riot opens its remote, which asks once to update
 * the time zone; the states the device reports while the prompt is open (it drops off its Wi-Fi and comes back) bring
 * up no other prompt, and "Skip" leaves none open.
 */
@RunWith(RobolectricTestRunner::class)
class TimeZonePromptTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun aDeviceInAnotherTimeZoneAsksOnceToUpdateIt() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Tom", "tom@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:53"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Den").blockingGet()
        // The device keeps New York time; the phone doesn't.
        assertNotEquals("America/New_York", TimeZone.getDefault().id)
        val device = cloud.addDevice("riot-a1b2c3d4e553", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"America/New_York","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Den")
        // Connecting runs on background threads; once the device is online, Home opens its remote.
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(RiotRemoteActivity::class.java.name, opened.component?.className)
        Robolectric.buildActivity(RiotRemoteActivity::class.java, opened).setup()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>()
        // Every time-zone prompt the app has shown, open or closed.
        val title = app.getString(R.string.update_time_zone_title)
        fun prompts() = ShadowDialog.getShownDialogs().filter { d -> views(d.window!!.decorView).any { it is TextView && it.text == title } }
        awaitTrue { manager.state.isConnected == true && prompts().isNotEmpty() }
        val prompt = prompts().single() as AlertDialog

        // While the prompt is open the device reports more states: it drops off its Wi-Fi and comes back.
        device.disconnect()
        awaitTrue { manager.state.isConnected == false }
        device.reconnect("{}")
        awaitTrue { manager.state.isConnected == true }
        assertEquals("time-zone prompts shown", 1, prompts().size)
        assertTrue(prompt.isShowing)

        // The member skips it: no prompt is left open.
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE))
        idle()
        assertTrue(prompts().none { it.isShowing })
    }
}
