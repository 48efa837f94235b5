package com.lornerel.rest.ui

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.database.DatabaseModule
import app.program.Days
import app.program.Track
import app.ui2.DurationPickerDialogFragment
import app.ui2.LoadingDialogFragment
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.data.db.model.NightlightImpl
import co.vallenor.rest.domain.Product
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.click
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.ui.dialog.RepeatDialog
import com.lornerel.rest.views
import com.lornerel.rest.util.DateUtils
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubs.ble.LegacyNightlightStandIn

/**
 * A member's legacy Bluetooth-only light: tapped on Home, the app's classic connect screen connects to the stand-in
 * through the app's RxJava 1 BLE client (its quick scan, GATT discovery, command and feedback channels), the flow
 * checks its firmware and factory seal and opens the remote, which shows the light's state; a colour and a sound picked
 * on the remote's choosers are written to the light, which takes them and notifies its new state, and the screen follows;
 * a new program's repeat days, picked in a dialog that a rotation recreates, are set on it, and a save the light
 * refuses ends in an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LegacyDeviceRemoteTest.AndroidDateFormats::class])
class LegacyDeviceRemoteTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()

        /**
         * The phone with Bluetooth and location on, a signed-in member, and their light [mac] named Nursery on [firmware],
         * paired on this phone earlier (legacy lights are kept on the phone, not by the backend), advertising.
         */
        fun pairedLegacyLight(mac: String, firmware: String): LegacyNightlightStandIn {
            val app = RuntimeEnvironment.getApplication()
            StandIns.prepare()
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            shadowOf(adapter).setEnabled(true)
            shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
            // The quick scan's time limit comes from Remote Config, which has no in-app default for it.
            FirebaseRemoteConfig.publish("an_ble_quick_scan_timeout_secs", "10")
            signUp("Ada", "ada@example.com", "secret-7")
            DatabaseModule.nightlightDao.insertNightlight(NightlightImpl(mac, "Nursery", hardware = "2.0", product = Product.REST, isPaired = true)).blockingGet()
            return LegacyNightlightStandIn(mac, "Nursery", firmware).also { it.advertise(adapter) }
        }
    }

    @Test
    fun theRemoteSetsTheLightsColourAndSoundAndFollowsIt() {
        val app = RuntimeEnvironment.getApplication()
        val light = pairedLegacyLight("C8:2E:18:00:00:42", "1.0.40")
        try {
            val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            click(home, "Nursery")
            waitUntil { shadowOf(home).peekNextStartedActivity() != null }
            val connecting = Robolectric.buildActivity(BLEConnectActivity::class.java, shadowOf(home).nextStartedActivity).setup()
            // Connected, firmware current, not factory new: the flow opens the remote.
            waitUntil { shadowOf(connecting.get()).peekNextStartedActivity() != null }
            val opened = shadowOf(connecting.get()).nextStartedActivity
            assertEquals(RemoteActivity::class.java.name, opened.component?.className)
            connecting.pause().stop().destroy()
            val remote = Robolectric.buildActivity(RemoteActivity::class.java, opened).setup().get()
            assertEquals("Nursery", remote.supportActionBar?.title)
            val moonlight = remote.findViewById<ImageView>(R.id.moonlight)!!
            val trackIcon = remote.findViewById<ImageView>(R.id.track_indicator)!!
            // The light's state as it notifies it: white, no sound, on.
            waitUntil { moonlight.colorFilter == PorterDuffColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.SRC_ATOP) }
            assertEquals(Track(0).activeIconId, shadowOf(trackIcon.drawable).createdFromResId)

            // The remote's light button opens the light chooser; green is tapped there.
            tap(remote.findViewById<View>(R.id.menu_item_light)!!)
            tap(chooserButton(remote, "LightColorChooserDialog", R.id.green_btn))
            waitUntil { light.green == 0xD3 }
            assertEquals(listOf(0x5D, 0xD3, 0x9E, 0x80), listOf(light.red, light.green, light.blue, light.alpha))
            waitUntil { moonlight.colorFilter == PorterDuffColorFilter(0xFF5DD39E.toInt(), PorterDuff.Mode.SRC_ATOP) }

            // The sound button opens the sound chooser; the ocean is tapped there.
            tap(remote.findViewById<View>(R.id.menu_item_sound)!!)
            tap(chooserButton(remote, "TrackChooserDialog", R.id.ocean_btn))
            waitUntil { light.track == 5 }
            waitUntil { shadowOf(trackIcon.drawable).createdFromResId == Track(5).activeIconId }
            assertTrue(light.commands.toString(), light.commands.containsAll(listOf("SC5DD39E80", "SN05")))

            // The programs button lists the light's programs; a new program's repeat dialog, recreated by a rotation,
            // still sets the days picked in it.
            tap(remote.findViewById<View>(R.id.menu_item_programs)!!)
            waitUntil { shadowOf(remote).peekNextStartedActivity() != null }
            val programs = Robolectric.buildActivity(ProgramsActivity::class.java, shadowOf(remote).nextStartedActivity).setup().get()
            tap(laidOut(programs.findViewById(R.id.add_program_btn)!!))
            val started = shadowOf(programs).nextStartedActivity
            val first = Robolectric.buildActivity(ProgramActivity::class.java, started).setup()
            tap(laidOut(first.get().findViewById(R.id.repeat_box)!!))
            chooserButton(first.get(), RepeatDialog.TAG, R.id.days)
            val saved = Bundle()
            first.saveInstanceState(saved).pause().stop().destroy()
            val editor = Robolectric.buildActivity(ProgramActivity::class.java, started).setup(saved)
            val days = views(chooserButton(editor.get(), RepeatDialog.TAG, R.id.days)).filterIsInstance<TextView>()
            listOf(days.first(), days.last()).forEach { tap(it) }
            tap(chooserButton(editor.get(), RepeatDialog.TAG, android.R.id.button1))
            val repeat = editor.get().findViewById<TextView>(R.id.repeat)!!
            waitUntil { repeat.text.toString() == Days(false, true, true, true, true, true, false).describe(app) }

            // It turns off 30 minutes after now; saved, the light refuses the write, so the editor says so and stays
            // open, with no spinner left.
            tap(laidOut(editor.get().findViewById(R.id.turns_off_box)!!))
            (chooserButton(editor.get(), DurationPickerDialogFragment.TAG, R.id.minutes) as NumberPicker).value = 30
            tap(chooserButton(editor.get(), DurationPickerDialogFragment.TAG, android.R.id.button1))
            shadowOf(editor.get()).clickMenuItem(R.id.save_btn)
            waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_w_program) }
            assertTrue(editor.get().supportFragmentManager.findFragmentByTag(LoadingDialogFragment.TAG) == null && !editor.get().isFinishing)
        } finally {
            light.stop()
        }
    }

    /** [view], once it is laid out on the screen. */
    private fun laidOut(view: View): View = view.also { waitUntil { it.isShown && it.width > 0 } }

    /** The button [id] of the chooser sheet [tag], once the sheet shows. */
    private fun chooserButton(remote: FragmentActivity, tag: String, id: Int): View {
        val button = { (remote.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.findViewById<View>(id) }
        waitUntil { button()?.let { it.isShown && it.width > 0 } == true }
        return button()!!
    }

    /**
     * Android's java.text is ICU's, which takes the stand-alone weekday letter 'c' in DateUtils' readable format; the
     * JVM's rejects it (and with it the whole class). Here DateUtils' formats are made as the app makes them, with the
     * JVM's letter for that weekday.
     */
    @Implements(DateUtils::class)
    class AndroidDateFormats {
        companion object {
            @JvmStatic @Implementation fun __staticInitializer__() {
                mapOf("sNightlightDate" to "yyyyMMddHHmmss", "sRDF" to "EEE, LLL dd yy", "sTime" to "h:mm aa",
                    "sDTF" to DateUtils.DATETIME_FORMAT, "sDF" to DateUtils.DATE_FORMAT).forEach { (field, pattern) ->
                    DateUtils::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, SimpleDateFormat(pattern, Locale.ENGLISH))
                }
            }
        }
    }

    /** Moves the clock about as fast as real time: the light's liveness is judged on it, and the radio works on real threads. */
    private fun waitUntil(check: () -> Boolean) {
        repeat(250) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); if (check()) return; Thread.sleep(100) }
        error("timed out")
    }
}
