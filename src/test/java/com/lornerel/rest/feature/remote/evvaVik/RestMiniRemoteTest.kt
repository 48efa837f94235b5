package com.lornerel.rest.feature.remote.evvaVik

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ContentControlsBinding
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.ui.ContentItemLayout
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.idle
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.views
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
 * A member's Rest Mini over the IoT cloud: tapped on Home, the device is found online and its remote opens on the
 * sound the device reports; tapped, the sound opens the remote's sheet, which shows the device off and its volume.
 * The slider's up button sets a new volume; the device takes and reports it, and the app's state and slider follow.
 * Played and stopped from the sheet, the sound turns the device on and off; another of the device's own sounds, tapped
 * in the list and played from its sheet, is what the device then plays.
 */
@RunWith(RobolectricTestRunner::class)
class RestMiniRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    /** The shown text view reading [text] under [root]. */
    private fun shown(root: View, text: String): TextView? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theRemoteShowsTheOnlineDevicesSoundAndVolume() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        // A member: the remote's slider is for members.
        StandIns.backend.setSubscribed("ada@example.com", true)
        val mac = "A1:B2:C3:D4:E5:12"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_MINI, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_MINI, mac).blockingGet()
        devices.renameDevice(Product.REST_MINI, mac, "Nursery").blockingGet()
        // The device: off, its brown noise set at a quarter of full volume.
        val device = cloud.addDevice("evvaVik-a1b2c3d4e512", "evvaVik",
            """{"deviceInfo":{"f":"1.0.0","b":100},"current":{"playing":"none","sound":{"id":10126,"v":16384,"until":"indefinite"},"step":1},"playNext":{"enabled":true,"sound":{"id":10126,"v":9830}},"timer":{"d":0}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(EvvaVikRemoteActivity::class.java.name, opened.component?.className)
        val remote: FragmentActivity = Robolectric.buildActivity(EvvaVikRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope.get<RHBEvvaVikDeviceManager>()
        assertTrue(manager.state.isConnected == true)
        assertEquals("Nursery", manager.state.name)

        /**
         * Taps the sound [name] in the remote's list, swiping the list until the sound is on screen (the list may
         * reorder as sounds are played), and taps again, once a second, should the list redraw under the tap; returns
         * the sheet it opens and its controls.
         */
        fun openSheet(name: String): Pair<DialogFragment, ContentControlsBinding> {
            awaitTrue { views(remote.window.decorView).any { it is ContentItemLayout && it.isShown } }
            val list = views(remote.window.decorView).first { it is ContentItemLayout && it.isShown }.parent as RecyclerView
            // Whole across the list, and its middle (where the finger lands) in sight.
            fun onScreen(v: View) = v.isShown && Rect().let { r ->
                val at = IntArray(2).also { v.getLocationInWindow(it) }
                v.getGlobalVisibleRect(r) && r.width() == v.width && r.contains(at[0] + v.width / 2, at[1] + v.height / 2)
            }
            fun opened() = (remote.supportFragmentManager.findFragmentByTag("EvvaVikRemoteBottomSheet") as DialogFragment?)?.takeIf { it.isAdded }
            var tapped = 0L
            awaitTrue {
                if (opened() == null && System.nanoTime() - tapped > 1_000_000_000) {
                    val item = shown(list, name)?.let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v }
                    when {
                        item != null && onScreen(item) -> tap(item).also { tapped = System.nanoTime() }
                        // In the list but cut off at one side, or not laid out: swiped along, or back to the start.
                        item != null -> list.scrollBy(if (item.left < 0) item.left else item.right - list.width, 0)
                        list.canScrollHorizontally(1) -> list.scrollBy(list.width / 2, 0)
                        else -> list.scrollToPosition(0)
                    }
                }
                opened() != null
            }
            val sheet = remote.supportFragmentManager.findFragmentByTag("EvvaVikRemoteBottomSheet") as DialogFragment
            return sheet to DataBindingUtil.getBinding<ContentControlsBinding>(sheet.requireView())!!
        }

        // The remote lists the device's sound; tapped, it opens the remote's sheet on it.
        val (sheet, controls) = openSheet("Brown Noise")
        assertEquals("Brown Noise", controls.centerText.text.toString())
        assertTrue(!manager.state.isPowerOn)
        assertEquals(app.getString(R.string.off), controls.rightTextBtn.text.toString())

        // The sheet's slider stands at the device's volume: 16384 of 0..65535 is 25%.
        assertEquals(25, controls.seekBar.getProgress())

        // The slider's up button asks for 26% (17039); the device takes it and reports it, and the app follows. (Clicked,
        // not tapped: the sheet enables its bar only once the member's premium status arrives, which it doesn't here.)
        controls.seekBar.findViewById<View>(R.id.upButton)!!.performClick()
        awaitTrue { manager.state.volume == 17039 }
        assertEquals(26, controls.seekBar.getProgress())

        // Its play button plays the sound, turning the device on; tapped again, it turns the device off and the sheet
        // closes.
        tap(controls.seekBarInfoIcon)
        awaitTrue { manager.state.isPowerOn }
        assertTrue(device.reported(), device.reported().contains("\"sound\":{\"id\":10126"))
        assertEquals(app.getString(R.string.now_playing), controls.rightTextBtn.text.toString())
        tap(controls.seekBarInfoIcon)
        awaitTrue { !manager.state.isPowerOn && !sheet.isAdded }

        // Another of the device's own sounds in the list opens the sheet on it; its play button plays it.
        val nextControls = openSheet("Water").second
        assertEquals("Water", nextControls.centerText.text.toString())
        tap(nextControls.seekBarInfoIcon)
        awaitTrue { manager.state.isPowerOn && device.reported().contains("\"sound\":{\"id\":10128") }
    }
}
