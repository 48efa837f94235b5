package com.lornerel.rest.feature.remote.adult.valrimex

import android.widget.Button
import android.widget.TimePicker
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import app.api.DeviceEventRepository
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import com.lornerel.rest.feature.remote.adult.createBedtimeRoutine
import com.lornerel.rest.holdsWithin
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.texts
import com.lornerel.rest.views
import com.lornerel.rest.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sheets.TimePickerBottomSheet
import stubs.iot.IotCloud

/**
 * Setting up a cue on an adult sleep device (restoreV4): on its remote's home, the cue card (shown to a member while the
 * cue onboarding is pending) opens the cue setup, whose screens take a time from the time picker, the days tapped on
 * the day selector, and one of the content service's light and sound pairs; saved, the cue is what the backend holds
 * for the device, the device reports the routines' new data version, and the summary shows the cue's time.
 */
@RunWith(RobolectricTestRunner::class)
class CueSetupTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theCueChosenIsWhatTheBackendHolds() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:45"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        createBedtimeRoutine(mac, active = false)
        val device = cloud.addDevice("restoreV4-a1b2c3d4e545", "restoreV4",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"none","step":0,""" +
                """"color":{"id":201,"i":0,"r":0,"g":0,"b":0,"w":0},"sound":{"id":101,"v":0}}}""")

        // The console's wait for the device to confirm a routine change (seconds).
        FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "10")

        // A member, whose device's guided setup left the cue onboarding pending.
        StandIns.backend.setSubscribed("ada@example.com", true)
        runBlocking {
            GlobalContext.get().get<DeviceEventRepository>().insertEvents(mac, arrayOf(ScreenFlag.RESTORE_V4_CUE_ONBOARDING))
        }

        // Home opens the device's adult remote; its home's cue card starts the cue setup for its device.
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedside")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(AdultRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()
        val entry = app.getString(R.string.build_bedtime_habits_with)
        awaitShown(remote) { lines -> lines.any { entry in it } }
        click(remote, entry)
        awaitTrue { shadowOf(remote).peekNextStartedActivity()?.component?.className == ValriMexActivity::class.java.name }
        val setup = Robolectric.buildActivity(ValriMexActivity::class.java, shadowOf(remote).nextStartedActivity).setup().get()

        click(setup, app.getString(R.string.add_a_cue))
        // The time: the picker sheet opened from the shown time, set to 21:30.
        waitFor(setup) { all -> all.lastOrNull { SemanticsActions.OnClick in it.config && it.texts().any { t -> ":" in t } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitTrue { setup.supportFragmentManager.findFragmentByTag("TimeBottomSheetPicker") != null }
        val sheet = setup.supportFragmentManager.findFragmentByTag("TimeBottomSheetPicker") as TimePickerBottomSheet
        sheet.requireView().findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 21; minute = 30 }
        tap(views(sheet.dialog!!.window!!.decorView).filterIsInstance<Button>().single { it.text == app.getString(R.string.done) })
        waitFor(setup) { all -> all.lastOrNull { it.texts().any { t -> t.startsWith("9:30") } } }
        // The days: Sunday off, Friday on (the selector's letters run Sunday to Saturday): Monday to Friday.
        fun day(index: Int) = waitFor(setup) { all ->
            all.filter { SemanticsActions.OnClick in it.config && it.texts().singleOrNull()?.length == 1 }.getOrNull(index)
        }.config[SemanticsActions.OnClick].action!!.invoke()
        day(0); idle(); day(5); idle()
        click(setup, app.getString(R.string.cta_continue))

        // The light and sound: the content service's pairs by their sound; the rain one, then Select.
        click(setup, "Rain")
        idle()
        click(setup, app.getString(R.string.select))
        waitFor(setup) { all -> all.lastOrNull { it.texts().any { t -> "Your cue is set for" in t && "9:30" in t } } }

        // The backend holds the cue, and the device took the routines' new data version.
        val cue = StandIns.backend.routines(mac).single { it.get("type").asString == "cue" }
        assertTrue(cue.toString(), cue.get("startTime").asString.contains("21:30"))
        assertEquals(cue.toString(), 62, cue.get("daysOfWeek").asInt)
        val step = cue.getAsJsonArray("steps")[0].asJsonObject
        assertEquals(cue.toString(), 102, step.getAsJsonObject("sound").get("id").asInt)
        assertEquals(cue.toString(), 202, step.getAsJsonObject("color").get("id").asInt)
        assertTrue(device.reported(), device.reported().contains("\"dataVersion\""))

        // Back from the summary, the light and sound screen stays, its choice cleared once the summary had covered it;
        // the rain one again, and Select (enabled once a pair is chosen) saves again and shows the summary.
        setup.onBackPressedDispatcher.onBackPressed()
        fun summaryShown() = screenLines(setup).any { "Your cue is set for" in it }
        awaitTrue { !summaryShown() }
        assertFalse("the summary came back", holdsWithin(3) { summaryShown() })
        click(setup, "Rain")
        waitFor(setup) { all ->
            all.lastOrNull { n ->
                SemanticsActions.OnClick in n.config && SemanticsProperties.Disabled !in n.config && app.getString(R.string.select) in n.texts()
            }
        }
        click(setup, app.getString(R.string.select))
        awaitTrue { summaryShown() }

        click(setup, app.getString(R.string.done))
        assertTrue(setup.isFinishing)
    }

}
