package com.lornerel.rest.feature.remote.superIot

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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.kid.KidRemoteActivity
import com.lornerel.rest.idle
import com.lornerel.rest.startFollowing
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.iot.IotCloud

/**
 * Adding a routine to a kid device (riot, its programs migrated to routines): "Add routine" on the kid remote opens
 * the add-routine screen; the member picks a custom routine, whose edit form opens with a default step, picks the rain
 * for its sound and saves: the backend holds the new routine for the device beside the old one, the device takes the
 * routines' new data version, and the remote's home lists the new step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough for the remote's list to lay out both routines' steps
class AddRoutineTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun aCustomRoutineAddedFromTheKidRemoteIsWhatTheBackendHolds() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:61"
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
        val before = StandIns.backend.routines(mac).map { it.get("id").asLong }
        val device = cloud.addDevice("riot-a1b2c3d4e561", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")
        // The console's wait for the device to confirm a routine change (seconds).
        FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "10")

        // Tapped on Home, the device opens its kid remote; its home offers "Add routine".
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remote = Robolectric.buildActivity(KidRemoteActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        awaitShown(remote) { lines -> lines.any { it.trim() == "Story" } }
        click(remote, app.getString(R.string.add_routine))
        awaitTrue { shadowOf(remote).peekNextStartedActivity() != null }
        val opened = shadowOf(remote).nextStartedActivity
        assertEquals(AddRoutineActivity::class.java.name, opened.component?.className)
        val add = Robolectric.buildActivity(AddRoutineActivity::class.java, opened).setup().get()

        // The member picks a custom routine; its edit form opens with a silent, dark step: the member opens its sound,
        // picks the rain, and saves.
        click(add, app.getString(R.string.add_custom_routine))
        awaitShown(add) { lines -> lines.any { app.getString(R.string.add_to_touch_ring) in it } }
        click(add, app.getString(R.string.sound))
        awaitShown(add) { lines -> lines.any { it.trim() == "Rain" } }
        click(add, "Rain")
        idle()
        click(add, app.getString(R.string.save))
        awaitTrue { add.isFinishing }

        // The backend holds the new custom routine for the device beside the old one, with the rain for its sound.
        val added = StandIns.backend.routines(mac).filter { it.get("id").asLong !in before }
        assertEquals(added.toString(), 1, added.size)
        val routine = added.single()
        assertEquals(routine.toString(), "flex", routine.get("type").asString)
        val step = routine.getAsJsonArray("steps")[0].asJsonObject
        assertEquals(routine.toString(), 102, step.getAsJsonObject("sound").get("id").asInt)
        awaitTrue { "\"dataVersion\"" in device.reported() }
        // Back on the remote, its home lists the new routine's step beside the old one.
        awaitShown(remote) { lines -> lines.any { it.trim() == "Custom" } && lines.any { it.trim() == "Story" } }
    }
}
