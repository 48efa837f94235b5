package com.lornerel.rest.feature.veltaZaV2

import androidx.preference.Preference
import app.di2.DomainModelFactory
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.data.api.model.StepTypeApi
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Environment
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import com.lornerel.rest.feature.settings.NightlightDeviceSettingsFragment
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.idle
import com.lornerel.rest.startFollowing
import com.lornerel.rest.views
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * The touch-ring favourites of a kid device (riot), on a QA build: Home opens the connected riot's remote, whose
 * settings (NightlightDeviceSettingsFragment) offer the touch-ring screen for an online second-generation kid device;
 * VeltaZaActivity shows TouchRingFavoritesFragment with the product's name and one step view for each favourite the
 * backend holds for the device (ScheduledRoutinesViewModel over the device's routines), and Next closes it.
 */
@RunWith(RobolectricTestRunner::class)
class TouchRingFavoritesTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theDeviceSettingsOpenTheTouchRingFavouritesTheBackendHolds() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        // The settings offer this screen only in the QA build's environment (this build is the prod flavour).
        loadKoinModules(module { single { Environment.QA }; single(definition = DomainModelFactory) })
        signUp("Kit", "kit@example.com", "secret-4")
        val mac = "A1:B2:C3:D4:E5:71"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        // Two favourites the member saved for the device.
        runBlocking {
            listOf("Calm ocean" to 101L, "Bedtime tales" to 401L).forEach { (name, sound) ->
                GlobalContext.get().get<RoutineService>().createObvaLor(
                    ObvaLor(id = 0, name = name, active = false, enabled = true, type = "favorite", macAddress = mac,
                        isSleepScene = false, steps = listOf(Step(type = StepTypeApi.BASIC, name = name, id = 0,
                            color = Color(id = 201, intensity = 20000), sound = Sound(id = sound, volume = 16384), enabled = true))),
                )
            }
        }
        cloud.addDevice("riot-a1b2c3d4e571", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")

        // Home connects the device and opens its remote.
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remote = Robolectric.buildActivity(RiotRemoteActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>()
        awaitTrue { manager.state.isConnected == true }

        // The device's settings, as the remote opens them: the touch-ring row, shown for the online riot, tapped.
        val settingsActivity = Robolectric.buildActivity(SettingsActivity::class.java,
            SettingsActivity.createIntent(remote, mac, true)).setup().get()
        val settings = settingsActivity.supportFragmentManager
            .findFragmentByTag("NightlightDeviceSettingsFragment") as NightlightDeviceSettingsFragment
        val row = settings.findPreference<Preference>("show_riot_sleep_quiz")!!
        awaitTrue { row.isVisible && row.isEnabled }
        settings.onPreferenceTreeClick(row)
        idle()
        val opened = shadowOf(settingsActivity).nextStartedActivity
        assertEquals(VeltaZaActivity::class.java.name, opened.component?.className)

        // The touch-ring screen: its title, the product's name, and the device's two favourites.
        val screen = Robolectric.buildActivity(VeltaZaActivity::class.java, opened).setup().get()
        awaitShown(screen) { lines ->
            lines.any { app.getString(R.string.touch_ring_favorites) in it } &&
                lines.any { app.getString(R.string.favorites_are_easily_accessible, Product.RIOT.officialName) in it } &&
                lines.any { app.getString(R.string.my_favorites) in it } &&
                views(screen.window.decorView).filterIsInstance<ObvaLorStepView>().size == 2
        }

        // Next closes it.
        click(screen, app.getString(R.string.next))
        awaitTrue { screen.isFinishing }
    }
}
