package com.lornerel.rest.feature.remote.adult

import androidx.fragment.app.FragmentActivity
import app.content.playback.UpdatePlayingBrightness
import app.content.playback.UpdatePlayingVolume
import app.device.connectivity.RHBSuperIotDeviceManager
import app.iot.IoTDeviceScopeRegistry
import belrivel.BelriVelViewModel
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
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
 * graph) with the device online, and the remote's player shows what the device plays; the light's brightness and the
 * sound's volume set through that player's view model (what its expanded player's sliders call; the graph has no mini
 * player to open it from) are what the device then reports, and the app's state and the player follow; the commands
 * those sliders call answer that the device took the value, and the player's stop leaves the device playing nothing.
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
        val remote: FragmentActivity = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()
        val deviceScope = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope
        val manager = deviceScope.get<NightlightDeviceManager<*>>() as RHBSuperIotDeviceManager
        awaitTrue { manager.state.isConnected == true }
        assertTrue(screenLines(remote).any { app.getString(R.string.my_routine) in it })

        // The root graph's player, as its Koin scope made it for the activity: it shows what the device plays.
        val store = remote.viewModelStore
        @Suppress("RestrictedApi")
        val player = store.keys().map { store[it] }.filterIsInstance<BelriVelViewModel>().single()
        fun shown() = player.playerState.value.ixbeLorState
        awaitTrue { shown().extendedPlayerSoundState.soundCardTitle == "Ocean" && shown().brightness == 10000 }
        assertTrue(manager.state.isPowerOn)

        player.updateBrightness(30000)
        awaitTrue { device.reported().contains("\"i\":30000") }
        awaitTrue { manager.state.brightness == 30000 && shown().brightness == 30000 }
        player.updateVolume(40000)
        awaitTrue { device.reported().contains("\"v\":40000") }
        awaitTrue { manager.state.volume == 40000 && shown().volume == 40000 }
        // Still on, with the same sound and light.
        assertTrue(device.reported(), device.reported().contains("\"playing\":\"remote\"") && device.reported().contains("\"id\":201"))
        assertTrue(manager.state.isPowerOn)
        // The view model drops the answer of what its sliders call; as the device's scope makes them, they tell success.
        assertTrue(runBlocking { deviceScope.get<UpdatePlayingBrightness>()(20000) && deviceScope.get<UpdatePlayingVolume>()(30000) })

        // The player's stop: the device plays nothing (not merely its timer cancelled), and the app's state follows.
        player.stop()
        awaitTrue { device.reported().contains("\"playing\":\"none\"") }
        awaitTrue { !manager.state.isPowerOn }
        assertFalse(device.reported(), device.reported().contains("\"playing\":\"remote\""))
    }
}
