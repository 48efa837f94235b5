package app.contentlibrary

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.texts
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import com.lornerel.rest.layOut
import com.lornerel.rest.startFollowing
import com.lornerel.rest.views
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
import org.robolectric.shadows.ShadowDialog
import stubs.iot.IotCloud

/**
 * Previewing a sound on the phone: in an adult device's remote (restoreIot), the Library tab's sound opens its details,
 * whose Preview opens the preview sheet; the phone's player is given the sound's audio from the content service and
 * plays it, and the sheet closed (a tap beside it) stops and releases it.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewOnPhoneTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    /** The players the Compose screens under [root] hold in their remembered state. */
    private fun players(root: View): List<ExoPlayer> {
        fun groups(g: CompositionGroup): List<CompositionGroup> = listOf(g) + g.compositionGroups.flatMap(::groups)
        return views(root).mapNotNull { it.getTag(androidx.compose.ui.R.id.wrapped_composition_tag) }.flatMap { wrapped ->
            val composition = wrapped.javaClass.getMethod("getOriginal").apply { isAccessible = true }.invoke(wrapped)
            val table = composition.javaClass.getMethod("getSlotTable\$runtime_release").apply { isAccessible = true }.invoke(composition) as CompositionData
            table.compositionGroups.flatMap(::groups).flatMap { it.data }.mapNotNull { (it as? MutableState<*>)?.value as? ExoPlayer }
        }
    }

    /** The nodes of the dialog the action sheet draws in, laid out as a frame would. */
    private fun sheetNodes(): List<SemanticsNode> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        layOut(dialog.window!!.decorView)
        return composeNodes(dialog.window!!.decorView)
    }

    private fun sheetTexts() = sheetNodes().flatMap { it.texts() }

    @Test
    fun previewPlaysTheSoundsAudioOnThePhoneUntilClosed() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:47"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_IOT, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_IOT, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_IOT, mac, "Bedside").blockingGet()
        cloud.addDevice("restoreIot-a1b2c3d4e547", "restoreIot",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"none","step":0,""" +
                """"color":{"id":201,"i":0,"r":0,"g":0,"b":0,"w":0},"sound":{"id":101,"v":0}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedside")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(AdultRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java, opened).setup().get()

        click(remote, app.getString(R.string.library))
        awaitShown(remote) { lines -> lines.any { "Rain" in it } }
        click(remote, "Rain")
        awaitShown(remote) { lines -> lines.any { it.endsWith(app.getString(R.string.preview)) } }
        click(remote, app.getString(R.string.preview))

        // The sheet shows what it previews, and the phone's player plays Rain's audio.
        awaitTrue { sheetTexts().any { "Rain" in it } }
        val player = players(remote.window.decorView).single()
        assertEquals("https://media.example/snd-rain.wav", player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.playWhenReady)
        assertTrue(Thread.getAllStackTraces().keys.any { it.name == "ExoPlayer:Playback" })

        // Closed with a tap beside the sheet, it stops the player and lets it go.
        sheetNodes().first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitTrue { sheetTexts().none { "Rain" in it } }
        assertTrue(player.currentMediaItem == null && player.playbackState == Player.STATE_IDLE)
        assertTrue(players(remote.window.decorView).isEmpty())
        // Released: its playback thread has ended.
        awaitTrue { Thread.getAllStackTraces().keys.none { it.name == "ExoPlayer:Playback" } }
    }
}
