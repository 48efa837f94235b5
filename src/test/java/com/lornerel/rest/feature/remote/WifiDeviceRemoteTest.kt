package com.lornerel.rest.feature.remote

import android.Manifest
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.media.audiofx.Visualizer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.device.connectivity.CyvoBexDeviceManager
import app.iot.IoTDeviceScopeRegistry
import app.ui2.AlertDialogFragment
import app.ui2.DurationPickerDialogFragment
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitIntent
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.dialogView
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.service.AudioMonitorService
import com.lornerel.rest.startFollowing
import com.lornerel.rest.idle
import com.lornerel.rest.tap
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState.SoundTrack
import java.net.InetAddress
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVisualizer
import org.robolectric.shadows.ShadowWifiInfo
import stubs.iot.IotCloud

/**
 * A member's Rest+ lamp over the IoT cloud: tapped on Home, the app connects to the cloud stand-in through its own
 * client, device scope and connect use case, finds the lamp online and opens its remote, which names it. On the remote,
 * a tap on the moon picks a colour and a tap on its sound icon a sound; the bottom bar's favourites start a favourite,
 * and its audio monitor has the lamp stream its microphone to the phone, hear the phone's while the talk button is held,
 * and stop. Save as program stores the running program, renamed and retimed, and a program's switch turns it off;
 * the power button turns the lamp off and on; the bar's timer runs 30 minutes, then 2 hours. The lamp reports each,
 * and the app's state follows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [WifiDeviceRemoteTest.VisualizerRanges::class])
class WifiDeviceRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    /** The audio effects' capture limits, which a phone's media server gives and Robolectric's visualizer lacks. */
    @Implements(Visualizer::class)
    class VisualizerRanges : ShadowVisualizer() {
        companion object {
            @JvmStatic @Implementation fun getCaptureSizeRange() = intArrayOf(128, 1024)
            @JvmStatic @Implementation fun getMaxCaptureRate() = 20000
        }
    }

    /**
     * The next intent the app started the audio monitor's service with (the app starts other services too, and
     * Robolectric lists the sheet's bind, which starts nothing, among them).
     */
    private fun startedMonitorIntent(): Intent =
        awaitIntent({ shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }) {
            it.component?.className == AudioMonitorService::class.java.name && it.action != null
        }

    @Test
    fun theLampFollowsTheColourSoundFavouriteAndMonitorTappedOnItsRemote() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        // The phone is on the home Wi-Fi (at this machine's address), and the member let the app use the microphone.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifiTransport = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifiTransport)
        val wifiInfo = ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName("127.0.0.1")) }
        shadowOf(app.getSystemService(WifiManager::class.java)!!).setConnectionInfo(wifiInfo)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Android runs the monitor's service when the app starts it; here the test hands the app's intents to it.
        val monitorService = Robolectric.buildService(AudioMonitorService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioMonitorService::class.java), monitorService.get().onBind(null))

        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:11"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        // The lamp itself on the cloud: white light, no sound, two programs (the second one its first button starts), two
        // favourites (one red, one blue).
        val device = cloud.addDevice("cyvoBex-a1b2c3d4e511", "cyvoBex",
            """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true,"activeProgramIndex":1,""" +
                """"programs":{"1":{"p":1,"n":"Bedtime","D":127,"f":192,"U":3600},"2":{"p":2,"n":"Wake","D":127,"f":192,"U":1800,"bM":{"b":1,"d":0}}},"presets":{"1":{"a":{"t":2,"v":20000},"c":{"r":65535,"g":0,"b":0,"i":32768,"W":false,"R":false},"f":192},""" +
                """"2":{"a":{"t":5,"v":20000},"c":{"r":0,"g":0,"b":65535,"i":32768,"W":false,"R":false},"f":192}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        // Connecting runs on background threads; once the device is online, Home opens its remote.
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CyvoBexRemoteActivity::class.java.name, opened.component?.className)
        // The remote itself (on a first visit it also starts the touch ring onboarding, which is left unopened).
        val remote: FragmentActivity = Robolectric.buildActivity(CyvoBexRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>() as CyvoBexDeviceManager
        assertEquals(true, manager.state.isConnected)
        // The remote shows the online device: its state names the screen and draws its moon.
        val moonLayout = remote.findViewById<View>(R.id.moonLayout)!!
        val moon = remote.findViewById<android.widget.ImageView>(R.id.moonlight)!!
        awaitTrue { remote.title == "Nursery" && moon.drawable != null && moonLayout.width > 0 }
        val sheets = remote.supportFragmentManager.findFragmentByTag("CyvoBexRemoteFragment")!!.childFragmentManager

        // A tap on the moon, above the sound icon in its middle, opens the colour chooser; green is tapped there.
        tap(moonLayout, 0.5f, 0.2f)
        tap(dialogView(sheets, "LightColorChooserDialog", R.id.green_btn))
        awaitTrue { manager.state.color?.and(0xFFFFFF) == 0x5DD39E }
        val coloured = device.reported()
        assertTrue(coloured, coloured.contains("\"r\":23808") && coloured.contains("\"g\":54016") && coloured.contains("\"b\":40448"))

        // A tap on the sound icon opens the sound chooser; the ocean is tapped there.
        tap(moonLayout, 0.5f, 0.5f)
        tap(dialogView(sheets, "TrackChooserDialog", R.id.ocean_btn))
        awaitTrue { manager.state.track == SoundTrack.OCEAN }
        assertTrue(device.reported(), device.reported().contains("\"t\":5"))

        // The bottom bar's favourites list the lamp's two; the second is tapped and the lamp starts it.
        tap(remote.findViewById<View>(R.id.menu_item_favorites)!!)
        val favourites = dialogView(sheets, "FavoritesBottomSheet", R.id.favoritesRecyclerView) as RecyclerView
        awaitTrue { favourites.childCount == 2 }
        tap(favourites.getChildAt(1))
        awaitTrue { manager.state.activePreset == 2 }
        assertTrue(device.reported(), device.reported().contains("\"activePresetIndex\":2"))

        // The bottom bar's audio monitor: the app has the lamp stream its microphone to the phone, and listens.
        tap(remote.findViewById<View>(R.id.menu_item_monitor)!!)
        monitorService.create().withIntent(startedMonitorIntent()).startCommand(0, 1)
        val talk = dialogView(sheets, "AudioMonitorBottomSheet", R.id.talkButton)
        awaitTrue { device.reported().contains("\"LTP\":true") && manager.state.isStreamingLamp }
        awaitTrue { talk.isEnabled && dialogView(sheets, "AudioMonitorBottomSheet", R.id.visualizerView).isShown }
        val sent = device.monitor.sent()
        awaitTrue { device.monitor.sent() > sent + 5 }
        // Held, the talk button has the lamp hear the phone's microphone instead; released, it listens again.
        val down = SystemClock.uptimeMillis()
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, talk.width / 2f, talk.height / 2f, 0))
        monitorService.withIntent(startedMonitorIntent()).startCommand(0, 2)
        awaitTrue { device.reported().contains("\"PTL\":true") && device.monitor.heard() > 5 }
        val sentBeforeRelease = device.monitor.sent()
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, talk.width / 2f, talk.height / 2f, 0))
        monitorService.withIntent(startedMonitorIntent()).startCommand(0, 3)
        awaitTrue { device.reported().contains("\"LTP\":true") && device.monitor.sent() > sentBeforeRelease + 5 }
        // Stop ends the stream: the lamp reports it no longer streams.
        tap(dialogView(sheets, "AudioMonitorBottomSheet", R.id.stopButton))
        monitorService.withIntent(startedMonitorIntent()).startCommand(0, 4)
        awaitTrue { device.reported().contains("\"LTP\":false") && !manager.state.isStreamingLamp }

        // Save as program (the star, once the choosers are closed) opens the running program's editor; named and timed,
        // it is saved to the lamp.
        listOf("LightColorChooserDialog", "TrackChooserDialog").forEach { (sheets.findFragmentByTag(it) as DialogFragment).dialog!!.onBackPressed() }
        shadowOf(remote).clickMenuItem(R.id.star_btn)
        dialogView(sheets, AlertDialogFragment.TAG, android.R.id.button3)
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        awaitTrue { remote.title == "Edit program" }
        remote.findViewById<TextView>(R.id.nameEditText)!!.text = "Nap"
        tap(remote.findViewById<View>(R.id.turnOnTextView)!!)
        awaitTrue { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(21, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The Turns off row shows the program's end, its start plus its duration: the hour it had, then two hours picked.
        val turnOff = remote.findViewById<TextView>(R.id.turnOffTextView)!!
        assertEquals("10:15 PM", turnOff.text.toString().replace('\u202F', ' '))
        tap(turnOff)
        val editorDialogs = remote.supportFragmentManager.findFragmentByTag("ProgramFragment")!!.childFragmentManager
        (dialogView(editorDialogs, DurationPickerDialogFragment.TAG, R.id.hours) as NumberPicker).value = 2
        (dialogView(editorDialogs, DurationPickerDialogFragment.TAG, R.id.minutes) as NumberPicker).value = 0
        tap(dialogView(editorDialogs, DurationPickerDialogFragment.TAG, android.R.id.button1))
        awaitTrue { turnOff.text.toString().replace('\u202F', ' ') == "11:15 PM" }
        shadowOf(remote).clickMenuItem(R.id.menu_item_save)
        awaitTrue { device.reported().contains("\"n\":\"Nap\"") && device.reported().contains("\"U\":7200") && remote.findViewById<View>(R.id.powerButton) != null }

        // The programs list shows it in its row; a tap on the row opens it in the editor, and back leads to the remote.
        tap(remote.findViewById<View>(R.id.menu_item_programs)!!)
        val programs = { remote.findViewById<RecyclerView>(R.id.programsRecyclerView) }
        val row = { name: String -> programs()?.let { list -> (0 until list.childCount).map(list::getChildAt).find { it.findViewById<TextView>(R.id.nameTextView)?.text == name } } }
        awaitTrue { row("Nap") != null && row("Wake") != null }
        // The other program's switch turns it off on the lamp.
        tap(row("Wake")!!.findViewById<View>(R.id.enableToggleButton)!!)
        awaitTrue { device.reported().contains("\"f\":128") }
        tap(row("Nap")!!)
        awaitTrue { remote.title == "Edit program" && remote.findViewById<TextView>(R.id.nameEditText)?.text.toString() == "Nap" }
        repeat(2) { remote.onBackPressedDispatcher.onBackPressed(); idle() }
        awaitTrue { remote.findViewById<View>(R.id.powerButton)?.isShown == true }

        // The power button turns the lamp off, then on; the moon dims and brightens with it.
        for (on in listOf(false, true)) {
            tap(remote.findViewById<View>(R.id.powerButton)!!)
            awaitTrue { device.reported().contains("\"isPowered\":$on") && remote.findViewById<View>(R.id.moonLayout)!!.alpha == if (on) 1f else 0.3f }
        }

        // The bar's timer: 30 minutes, then (that one cancelled) 2 hours; the lamp and the remote count each down.
        val countdown = remote.findViewById<TextView>(R.id.eventIndicatorTextView)!!
        fun setTimer(hours: Int, minutes: Int, shown: String) {
            tap(remote.findViewById<View>(R.id.menu_item_timer)!!)
            (dialogView(sheets, DurationPickerDialogFragment.TAG, R.id.hours) as NumberPicker).value = hours
            (dialogView(sheets, DurationPickerDialogFragment.TAG, R.id.minutes) as NumberPicker).value = minutes
            tap(dialogView(sheets, DurationPickerDialogFragment.TAG, android.R.id.button1))
            awaitTrue { device.reported().contains("\"d\":${hours * 3600 + minutes * 60},") && countdown.text.startsWith(shown) }
        }
        setTimer(0, 30, "00:29:")
        tap(remote.findViewById<View>(R.id.menu_item_timer)!!)
        tap(dialogView(sheets, AlertDialogFragment.TAG, android.R.id.button1))
        awaitTrue { device.reported().contains("\"d\":0,") && !countdown.isShown }
        setTimer(2, 0, "01:59:")
    }
}
