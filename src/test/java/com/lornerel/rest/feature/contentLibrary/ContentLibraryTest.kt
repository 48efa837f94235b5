package com.lornerel.rest.feature.contentLibrary

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import com.lornerel.lib.domain.model.content.ContentFilter
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * Browsing the library: the adult routine editor's contract opens ContentLibraryActivity for a member's Restore; the
 * library lists the catalogue's sounds and not its colours, and tapping one opens ContentItemActivity, whose data-bound
 * layout shows that item's title, description and the free item's badge for the device, and its Play, once the device
 * plays the item, gives way; through the app's Application, Koin modules and the backend and IoT cloud stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class ContentLibraryTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    private val mac = "A1:B2:C3:D4:E5:0E"

    /** The texts [activity] shows once laid out as a frame would (frames come only as the test moves the clock). */
    private fun shown(activity: android.app.Activity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        return textViews(root).map { it.text.toString() }
    }

    private fun textViews(v: View): List<TextView> = (if (v is TextView && v.isShown) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else emptyList())

    @Test
    fun memberBrowsesTheLibraryAndOpensAnItem() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Eve", "eve@example.com", "secret-8")
        val api = GlobalContext.get().get<HatchAPI>()
        api.createDevice(Product.RESTORE, mac, "2").blockingGet()
        api.registerDevice(Product.RESTORE, mac).blockingGet()
        cloud.addDevice("restore-a1b2c3d4e50e", "restore", """{"deviceInfo":{"f":"5.1.40","b":100},"content":{"playing":"none","step":0,"routineId":0,"alarmIds":[]},"color":{"id":201,"i":0,"enabled":true},"sound":{"id":101,"v":0,"enabled":true}}""")

        // What AdultEditRoutineActivity launches to pick a step's sound.
        val contract = ContentLibraryActivity.MiniPlayerContentSelectionContract(
            mac, listOf(Type.SOUND, Type.WIND_DOWN), R.string.sound, ContentFilter.ALARMS_ONLY_FALSE,
        )
        val library = startFollowing(contract.createIntent(app, null to null))
        assertEquals(ContentLibraryActivity::class.java, library.javaClass)
        awaitTrue { shown(library).containsAll(listOf("Ocean", "Rain", "White Noise")) }
        assertTrue(shown(library).joinToString("\n"), "Warm White" !in shown(library))

        // Tapping Rain opens its details screen for Rain.
        var item: View = textViews(library.window.decorView).first { it.text == "Rain" }
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        val details = shadowOf(library).nextStartedActivity
        assertEquals(ContentItemActivity::class.java.name, details.component?.className)
        val rain = details.getParcelableExtra<ContentItem>("ContentItemActivity.extra.content_item")!!
        assertEquals(102L to "Steady rain on a roof", rain.id to rain.description)
        val screen = startFollowing(details)
        assertEquals(ContentItemActivity::class.java, screen.javaClass)
        val badge = app.getString(R.string.free_badge_content_detail, app.getString(R.string.restore))
        awaitTrue { shown(screen).containsAll(listOf("Rain", "Steady rain on a roof", badge)) }

        // Play sends Rain to the device; once it plays there, the screen offers Play no more.
        val play = screen.findViewById<View>(R.id.playButton)!!
        awaitTrue { shown(screen).isNotEmpty() && play.isShown }
        tap(play)
        awaitTrue { shown(screen).isNotEmpty() && !play.isShown }
    }
}
