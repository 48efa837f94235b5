package com.lornerel.rest.feature.remote.adult.onboardingV4

import androidx.core.app.TaskStackBuilder
import app.analytics.ScreenSourceId
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Color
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
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import com.lornerel.rest.startFollowing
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
 * An adult sleep device's (restoreV4) guided setup, as the app stacks it over the adult remote once the device is
 * registered: "make it mine", then resting deeply, lists the setup's sleep sounds from the content service; the one
 * shown and selected is the sleep step of the bedtime routine the backend then holds for the device, and the setup goes
 * on to the bedtime hardware steps.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreV4OnboardingTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theSleepSoundChosenInTheSetupIsWhatTheBackendHolds() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:48"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        // The bedtime routine the device's registration leaves, sleeping to White Noise.
        runBlocking {
            GlobalContext.get().get<RoutineService>().createObvaLor(ObvaLor(0, "Bedtime", false, true, listOf(
                Step(StepTypeApi.BASIC, "Sleep", 0, Color(id = 202, intensity = 6553), Sound(id = 103, volume = 12000), true),
            ), "bedRoutine", mac, isSleepScene = false, daysOfWeek = 127))
        }
        val device = cloud.addDevice("restoreV4-a1b2c3d4e548", "restoreV4",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"none","step":0,""" +
                """"color":{"id":201,"i":0,"r":0,"g":0,"b":0,"w":0},"sound":{"id":101,"v":0}}}""")
        FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "10")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedside")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(AdultRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()

        // The onboarding the app stacks over the remote for a newly registered device (as the rename screen does).
        val stack = TaskStackBuilder.create(remote)
        runBlocking {
            GlobalContext.get().get<IoTDeviceIntentFactory>()
                .addOnboardingIntentByProduct(remote, remote.deviceRepository, false, ScreenSourceId.Registration, stack)
        }
        val intent = stack.intents.first()
        assertEquals(RestoreV4OnboardingActivity::class.java.name, intent.component?.className)
        val setup = Robolectric.buildActivity(RestoreV4OnboardingActivity::class.java, intent).setup().get()

        awaitShown(setup) { lines -> lines.any { app.getString(R.string.ready_to_go_title) in it } }
        click(setup, app.getString(R.string.make_it_mine))
        awaitShown(setup) { lines -> lines.any { app.getString(R.string.want_rest_deeply) in it } }
        click(setup, app.getString(R.string.want_rest_deeply))
        // The setup's sleep sounds, the first one shown.
        awaitShown(setup) { lines -> lines.any { app.getString(R.string.choose_sleep_sound) in it } && lines.any { "Rain" in it } }
        click(setup, app.getString(R.string.select))

        // The backend holds Rain as the bedtime routine's sleep sound, and the device took the routines' new data version.
        awaitTrue { StandIns.backend.routines(mac).single().getAsJsonArray("steps").any { it.asJsonObject.getAsJsonObject("sound")?.get("id")?.asInt == 102 } }
        assertTrue(device.reported(), device.reported().contains("\"dataVersion\""))
        // The setup goes on to the bedtime routine's first hardware step, which a member without premium tries for free.
        awaitShown(setup) { lines -> lines.any { app.getString(R.string.time_to_try_free) in it } }
    }
}
