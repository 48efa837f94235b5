package com.lornerel.rest.feature.remote.adult

import android.app.Activity
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsActions.ScrollBy
import androidx.compose.ui.semantics.SemanticsNode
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
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundActivity
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import com.lornerel.rest.waitFor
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
 * Editing a step of an adult sleep device's (restoreV4) bedtime routine: on the adult remote's home, the sleep step
 * card's menu opens the step editor, which shows the step's sound; a sound tapped there and saved is what the backend
 * then holds for that same step (its id kept), the wind-down step is left as it was, the device reports the routines'
 * new data version and the editor closes. Opened again, the editor takes a sound picked in the sound library that its
 * See more opens, and saves it to the same step; so too a colour picked in the colour library that the light's See more
 * opens: Red Glow, then the Sunrise sequence.
 */
@RunWith(RobolectricTestRunner::class)
class EditBedtimeRoutineTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theSoundChosenForTheSleepStepIsWhatTheBackendHolds() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:46"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        createBedtimeRoutine(mac, active = true)

        val device = cloud.addDevice("restoreV4-a1b2c3d4e546", "restoreV4",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"none","step":0,""" +
                """"color":{"id":201,"i":0,"r":0,"g":0,"b":0,"w":0},"sound":{"id":101,"v":0}}}""")
        // The console's wait for the device to confirm a routine change (seconds).
        FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "10")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedside")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(AdultRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()

        val sleepStepId = StandIns.backend.routines(mac).single().getAsJsonArray("steps")[1].asJsonObject.get("id").asLong

        // The sleep step's card on the remote's home (scrolled to), its menu's Edit: the step editor opens for it, showing
        // the step's sound among the sleep sounds; another sound tapped there and saved, the editor closes.
        fun nodes() = composeNodes(remote.window.decorView)
        fun changeSleepStep(from: String, to: String, fromLibrary: Class<out Activity>? = null, named: String = to) {
            val light = fromLibrary == SelectColorActivity::class.java
            awaitLaidOut(remote) { nodes().any { ScrollBy in it.config } }
            nodes().first { ScrollBy in it.config }.config[ScrollBy].action!!.invoke(0f, 2000f)
            awaitShown(remote) { lines -> lines.any { from in it } }
            val edit = app.getString(R.string.edit)
            // The card's menu, scrolled to and tapped again (every 2 s) should the remote redraw the routine under the tap.
            var tapped = 0L
            awaitTrue {
                if (System.nanoTime() - tapped > 2_000_000_000) {
                    val card = nodes().lastOrNull { OnClick in it.config && from in it.texts() }
                    if (card == null) nodes().firstOrNull { ScrollBy in it.config }?.config?.get(ScrollBy)?.action?.invoke(0f, 2000f)
                    else card.children.first { OnClick in it.config }.config[OnClick].action!!.invoke()
                    tapped = System.nanoTime()
                }
                popupNodes().any { OnClick in it.config && edit in it.texts() }
            }
            popupNodes().last { OnClick in it.config && edit in it.texts() }.config[OnClick].action!!.invoke()
            awaitTrue { shadowOf(remote).peekNextStartedActivity()?.component?.className == EditFormActivity::class.java.name }
            val form = Robolectric.buildActivity(EditFormActivity::class.java, shadowOf(remote).nextStartedActivity).setup().get()
            awaitLaidOut(form) { screenLines(form).any { from in it } && (light || screenLines(form).any { to in it }) }
            fun scroll(by: Float) = composeNodes(form.window.decorView).first { ScrollBy in it.config }.config[ScrollBy].action!!.invoke(0f, by)
            var scrolled = 0L
            if (light) {
                // The light's section, below the sound's (scrolled to again, twice a second, while the form still grows).
                awaitShown(form) { lines ->
                    if (lines.any { from in it } && System.nanoTime() - scrolled > 500_000_000) scroll(2000f).also { scrolled = System.nanoTime() }
                    lines.none { from in it }
                }
            }
            val before = screenLines(form)
            if (fromLibrary != null) {
                // The section's See more: its library, for the step's result.
                val seeMore = app.getString(R.string.see_more)
                waitFor(form) { all -> all.firstOrNull { OnClick in it.config && seeMore in it.texts() } }.config[OnClick].action!!.invoke()
                awaitTrue { shadowOf(form).peekNextStartedActivityForResult() != null }
                val started = shadowOf(form).nextStartedActivityForResult
                val library = Robolectric.buildActivity(fromLibrary, started.intent).setup().get()
                awaitShown(library) { lines -> lines.any { to in it } }
                click(library, to)
                // Its details' button (or Set color) takes it into the sleep step.
                click(library, app.getString(if (light) R.string.set_color else R.string.add_to_sleep))
                awaitTrue { library.isFinishing }
                shadowOf(form).receiveResult(started.intent, shadowOf(library).resultCode, shadowOf(library).resultIntent)
            } else {
                click(form, to)
            }
            // The sound or light card now names the choice (the light's scrolled to, a scroll at a time, wherever the form
            // has moved it).
            awaitShown(form) { lines ->
                if (light && lines.none { it.trim() == app.getString(R.string.light) } && System.nanoTime() - scrolled > 500_000_000) {
                    scroll(if (lines.any { it.trim() == app.getString(R.string.sound) }) 200f else -200f)
                    scrolled = System.nanoTime()
                }
                lines != before && lines.any { named in it }
            }
            click(form, app.getString(R.string.save))
            awaitLaidOut(form) { form.isFinishing }
        }
        fun steps() = StandIns.backend.routines(mac).single().getAsJsonArray("steps")

        // White Noise to Rain: the backend holds the new sound for the sleep step only, as the same step (its id kept),
        // and the device took the routines' new data version.
        changeSleepStep("White Noise", "Rain")
        assertEquals(steps().toString(), 102, steps()[1].asJsonObject.getAsJsonObject("sound").get("id").asInt)
        assertEquals(steps().toString(), 101, steps()[0].asJsonObject.getAsJsonObject("sound").get("id").asInt)
        assertEquals(steps().toString(), sleepStepId, steps()[1].asJsonObject.get("id").asLong)
        assertTrue(device.reported(), device.reported().contains("\"dataVersion\""))
        // Then, from the card that now names Rain, to White Noise picked in the sound library (See more): the same step.
        changeSleepStep("Rain", "White Noise", SelectSoundActivity::class.java)
        assertEquals(steps().toString(), 103, steps()[1].asJsonObject.getAsJsonObject("sound").get("id").asInt)
        assertEquals(steps().toString(), sleepStepId, steps()[1].asJsonObject.get("id").asLong)
        // Its light, from the colour library, which names a colour by its description: Red Glow, then the Sunrise sequence.
        changeSleepStep("White Noise", "A dim red night light", SelectColorActivity::class.java, "Red Glow")
        assertEquals(steps().toString(), 202, steps()[1].asJsonObject.getAsJsonObject("color").get("id").asInt)
        changeSleepStep("White Noise", "Deep red brightening to warm white", SelectColorActivity::class.java, "Sunrise")
        assertEquals(steps().toString(), 203, steps()[1].asJsonObject.getAsJsonObject("color").get("id").asInt)
    }
}

/** The bedtime routine a restoreV4's setup leaves on [mac]: a wind-down (listen) step, then a sleep (basic) step. */
fun createBedtimeRoutine(mac: String, active: Boolean) = runBlocking {
    GlobalContext.get().get<RoutineService>().createObvaLor(ObvaLor(0, "Bedtime", active, true, listOf(
        Step(StepTypeApi.LISTEN, "Wind down", 0, Color(id = 202, intensity = 16384), Sound(id = 101, volume = 16384), true),
        Step(StepTypeApi.BASIC, "Sleep", 0, Color(id = 202, intensity = 6553), Sound(id = 103, volume = 12000), true),
    ), "bedRoutine", mac, isSleepScene = false, daysOfWeek = 127))
}

/** The Compose nodes of the popups shown over the app (a card's menu), which are windows of their own. */
private fun popupNodes(): List<SemanticsNode> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
    return roots.filter { it.javaClass.simpleName == "PopupLayout" }.flatMap { composeNodes(it) }
}
