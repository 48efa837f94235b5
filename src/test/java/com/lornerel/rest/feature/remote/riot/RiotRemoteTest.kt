package com.lornerel.rest.feature.remote.riot

import androidx.fragment.app.FragmentActivity
import app.iot.IoTDeviceScopeRegistry
import app.trigger.TriggerType
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.data.api.model.StepTypeApi
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.views
import connectivity.iot.NightlightDeviceManager
import hatch.api.client.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * A kid device (riot) not yet migrated to routines, over the IoT cloud: tapped on Home, it opens the riot remote,
 * whose home shows the device's name and the member's favourite, with nothing playing on its mini player; tapping the
 * favourite there makes the device play it (what the device then reports), and the app's state and the mini player
 * follow with the favourite's sound. The device's state carries a key the app doesn't know, as a newer firmware's does,
 * and the app reads the rest of it.
 */
@RunWith(RobolectricTestRunner::class)
class RiotRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun aFavouriteTappedOnTheRemoteHomeIsWhatTheDevicePlays() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-4")
        val mac = "A1:B2:C3:D4:E5:52"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        // A favourite the member saved for the device: the ocean sound under a warm white light.
        val saved = runBlocking {
            GlobalContext.get().get<RoutineService>().createObvaLor(
                ObvaLor(id = 0, name = "Calm ocean", active = false, enabled = true, type = "favorite", macAddress = mac,
                    isSleepScene = false, steps = listOf(Step(type = StepTypeApi.BASIC, name = "Calm ocean", id = 0,
                        color = Color(id = 201, intensity = 20000), sound = Sound(id = 101, volume = 16384), enabled = true))),
            )
        }
        val favouriteId = (saved as ApiResult.Success).data.confirmedData.id
        // The kid device on the cloud, not migrated (firmware before routines): nothing playing. Its "current" carries a
        // key this app doesn't know ("fade", as a newer firmware sends it), in each report of it.
        val device = cloud.addDevice("riot-a1b2c3d4e552", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0},"fade":30}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        // Connecting runs on background threads; once the device is online, Home opens its remote.
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(RiotRemoteActivity::class.java.name, opened.component?.className)
        val remote: FragmentActivity = Robolectric.buildActivity(RiotRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>()
        awaitTrue { manager.state.isConnected == true }

        // The remote's home: the device's name, its favourite (fetched from the backend on connect), nothing playing.
        awaitTrue { views(remote.window.decorView).any { it is ObvaLorStepView } }
        assertTrue(remote.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RiotHomeFragment)
        assertEquals("Nursery", remote.title)
        val lines = screenLines(remote)
        assertTrue(lines.joinToString("\n"), lines.any { "Calm ocean" in it } && lines.any { app.getString(R.string.select_a_sound_or_light) in it })

        // The member taps the favourite: the device plays it, and the app's state and the mini player follow.
        tap(views(remote.window.decorView).filterIsInstance<ObvaLorStepView>().single())
        awaitTrue { device.reported().contains("\"srId\":$favouriteId,\"playing\":\"routine\"") }
        assertTrue(device.reported(), "\"fade\":30" in device.reported())
        awaitTrue { manager.state.obvaLorId == favouriteId && manager.state.playing == TriggerType.ROUTINE }
        awaitTrue { screenLines(remote).any { it.trim() == "Ocean" } }
        assertTrue(screenLines(remote).none { app.getString(R.string.select_a_sound_or_light) in it })
    }
}
