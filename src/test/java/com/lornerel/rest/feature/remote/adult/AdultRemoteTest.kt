package com.lornerel.rest.feature.remote.adult

import app.content.playback.UpdatePlayingBrightness
import app.content.playback.UpdatePlayingVolume
import app.device.connectivity.RHBSuperIotDeviceManager
import app.iot.IoTDeviceScopeRegistry
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsActions.ScrollBy
import androidx.compose.ui.semantics.SemanticsActions.SetProgress
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * An adult sleep device (restoreV4) over the IoT cloud: tapped on Home, it opens the adult remote (its Compose root
 * graph) with the device online, whose home draws its bedtime routine's two steps; the mini player shows what the
 * device plays and opens the expanded player, whose light and sound sliders set the brightness and volume the device
 * then reports, the app's state and the sliders following; the commands those sliders call answer that the device took
 * the value, and the player's power button leaves the device playing nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AdultRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theDeviceTakesWhatTheRemoteSetsAndStops() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:44"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        createBedtimeRoutine(mac, active = false)
        // The device on the cloud, on: playing the ocean sound under a warm white light.
        val device = cloud.addDevice("restoreV4-a1b2c3d4e544", "restoreV4",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"remote","step":0,""" +
                """"color":{"id":201,"i":10000,"r":65535,"g":55040,"b":43008,"w":0},"sound":{"id":101,"v":10000}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedside")
        // Connecting runs on background threads; once the device is online, Home opens its remote.
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(AdultRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()
        val deviceScope = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope
        val manager = deviceScope.get<NightlightDeviceManager<*>>() as RHBSuperIotDeviceManager
        awaitTrue { manager.state.isConnected == true }

        // The home draws the routine's two moments in one list: the wind-down step, and scrolled down, the sleep step.
        fun nodes() = composeNodes(remote.window.decorView)
        awaitShown(remote) { lines -> lines.any { "Ocean" in it } }
        nodes().first { ScrollBy in it.config }.config[ScrollBy].action!!.invoke(0f, 2000f)
        awaitShown(remote) { lines -> lines.any { "White Noise" in it } }

        // The mini player shows what the device plays; tapped, the expanded player opens with the light's and the sound's
        // sliders at the device's levels.
        fun SemanticsNode.below(): List<SemanticsNode> = children + children.flatMap { it.below() }
        // The sound card's slider sets the volume; the light card's, the other slider, the brightness.
        fun volume() = nodes().lastOrNull { OnClick in it.config && "Ocean" in it.texts() }
            ?.below()?.singleOrNull { SetProgress in it.config }
        fun brightness() = nodes().singleOrNull { SetProgress in it.config && it.id != volume()?.id }
        fun SemanticsNode?.level() = this?.config?.get(ProgressBarRangeInfo)?.current
        assertTrue(manager.state.isPowerOn)
        assertEquals(null, volume())
        click(remote, "Ocean")
        awaitLaidOut(remote) { volume() != null && brightness() != null }
        assertEquals(10000f, volume().level())
        assertEquals(10000f, brightness().level())

        brightness()!!.config[SetProgress].action!!.invoke(30000f)
        awaitTrue { device.reported().contains("\"i\":30000") }
        awaitLaidOut(remote) { manager.state.brightness == 30000 && brightness().level() == 30000f }
        volume()!!.config[SetProgress].action!!.invoke(40000f)
        awaitTrue { device.reported().contains("\"v\":40000") }
        awaitLaidOut(remote) { manager.state.volume == 40000 && volume().level() == 40000f }
        // Still on, with the same sound and light.
        assertTrue(device.reported(), device.reported().contains("\"playing\":\"remote\"") && device.reported().contains("\"id\":201"))
        assertTrue(manager.state.isPowerOn)
        // What those sliders call tells success, as the device's scope makes it.
        assertTrue(runBlocking { deviceScope.get<UpdatePlayingBrightness>()(20000) && deviceScope.get<UpdatePlayingVolume>()(30000) })

        // The expanded player's power button (its last control): the device plays nothing (not merely its timer
        // cancelled), the app's state follows and the player closes.
        nodes().last { OnClick in it.config }.config[OnClick].action!!.invoke()
        awaitTrue { device.reported().contains("\"playing\":\"none\"") }
        awaitTrue { !manager.state.isPowerOn }
        assertFalse(device.reported(), device.reported().contains("\"playing\":\"remote\""))
        awaitLaidOut(remote) { nodes().none { SetProgress in it.config } }
    }
}
