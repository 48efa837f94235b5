package com.lornerel.rest.feature.remote.kid

import app.api.ObvaLorRepository
import app.iot.IoTDeviceScopeRegistry
import app.routine.KidRoutine
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.data.api.model.StepTypeApi
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.startFollowing
import connectivity.iot.NightlightDeviceManager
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
 * A kid device (riot) whose programs were migrated to routines: tapped on Home, it opens the kid remote, whose home
 * lists the touch-ring routines that the backend holds for the device; tapping one plays it on the device, which
 * reports that routine playing from its first step, and the app's state and the mini player (the step's sound) follow.
 */
@RunWith(RobolectricTestRunner::class)
class KidRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theHomeListsTheDevicesRoutinesAndPlaysOne() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:52"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        // A routine on its touch ring, then its programs migrated to routines (as the migration screen does).
        val routines = GlobalContext.get().get<RoutineService>()
        runBlocking {
            routines.createObvaLor(ObvaLor(0, "Story time", true, true,
                listOf(Step(StepTypeApi.BASIC, "Story", 0, Color(id = 202, intensity = 16384), Sound(id = 101, volume = 16384), true)),
                "flex", mac, isSleepScene = false, bindToButton0 = true))
        }
        runBlocking { routines.convertRoutines(DeviceToMigrate(Product.RIOT.id, mac, false)) }
        // The device on the cloud, playing nothing.
        val device = cloud.addDevice("riot-a1b2c3d4e552", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")

        // Tapped on Home: once connected, the migrated device opens the kid remote.
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(KidRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(KidRemoteActivity::class.java, opened).setup().get()
        val scope = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope
        assertEquals(true, scope.get<NightlightDeviceManager<*>>().state.isConnected)

        // Its home lists the routine's step that the backend holds.
        awaitShown(remote) { lines -> lines.any { it.trim() == "Story" } }
        val story = runBlocking { scope.get<ObvaLorRepository>().fetchAllRoutines(KidRoutine::class) }.single { it.name == "Story time" }

        // The member taps the story: the device plays that routine from its first step, and the app's state follows.
        click(remote, "Story")
        awaitTrue { "\"playing\":\"routine\"" in device.reported() }
        assertTrue(device.reported(), "\"srId\":${story.id}" in device.reported() && "\"step\":1" in device.reported())
        val manager = scope.get<NightlightDeviceManager<*>>()
        awaitTrue { manager.state.obvaLorId == story.id && manager.state.currentStepIndex == 1 }
        // The mini player shows the playing step's sound (the device's own sound is still none).
        awaitShown(remote) { lines -> lines.any { it.trim() == "Ocean" } }
    }
}
