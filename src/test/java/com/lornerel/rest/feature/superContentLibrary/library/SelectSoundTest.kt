package com.lornerel.rest.feature.superContentLibrary.library

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import app.api.IoTDeviceRepository
import app.content.library.ContentFilter
import app.library.RoutineAction
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.composeNodes
import com.lornerel.rest.idle
import com.lornerel.rest.texts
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

/**
 * Picking a sound for a routine step: the routine editor's contract opens SelectSoundActivity for a member's device;
 * the library lists the content service's sounds, and choosing one on its details returns it as the result; through
 * the app's Application, Koin modules and the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SelectSoundTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:09"


    /** The innermost control that shows [text]. */
    private fun tap(activity: Activity, text: String) {
        composeNodes(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) && text in it.texts() }
            .minBy { it.texts().size }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun memberPicksASoundForARoutineStep() {
        StandIns.prepare()
        signUp("Cy", "cy@example.com", "secret-9")
        val koin = GlobalContext.get()
        koin.get<HatchAPI>().createDevice(Product.RIOT, mac, "2").blockingGet()
        koin.get<HatchAPI>().registerDevice(Product.RIOT, mac).blockingGet()
        val device = runBlocking { koin.get<IoTDeviceRepository>().fetchIoTDevice(mac) }!!

        // What the routine editor (EditFormActivity) launches for the sound of a favourite's step 1, Ocean selected.
        val contract = SelectSoundActivity.create(device)
        val params = SelectSoundParams(101, ContentFilter.Favorite, RoutineAction.ADD_TO_ROUTINE, null, 1)
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), params)
        val activity = Robolectric.buildActivity(SelectSoundActivity::class.java, intent).setup().get()

        awaitLaidOut(activity) { composeNodes(activity.window.decorView).flatMap { it.texts() }.containsAll(listOf("Ocean", "Rain")) }
        tap(activity, "Rain")
        // Rain's details offer to add it; choosing it ends the picker with Rain for step 1.
        val add = activity.getString(R.string.add_to_favorites)
        awaitLaidOut(activity) { composeNodes(activity.window.decorView).any { add in it.texts() } }
        tap(activity, add)
        awaitLaidOut(activity) { activity.isFinishing }
        assertEquals(SelectSoundResult(102, 1), contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
    }
}
