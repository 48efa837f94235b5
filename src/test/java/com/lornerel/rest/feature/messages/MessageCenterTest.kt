package com.lornerel.rest.feature.messages

import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.IoTDeviceRepository
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.base.RHBMessageActivity
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.views
import com.urbanairship.messagecenter.MessageCenter
import kotlinx.coroutines.runBlocking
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

/**
 * The message centre: a /message-center link reaches the device's remote (the intent the deep-link activity builds for
 * a Riot), which opens the Airship inbox's messages, two of them shown one under the other; a tapped message is shown
 * and marked read. A link naming a message opens that message at once.
 */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:21"

    @Test
    fun aMessageCenterLinkOpensTheInboxAndItsMessages() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Cy", "cy@example.com", "secret-8")
        val api = GlobalContext.get().get<HatchAPI>()
        api.createDevice(Product.RIOT, mac, "2").blockingGet()
        api.registerDevice(Product.RIOT, mac).blockingGet()
        // refresh = true loads the list from the backend; single() throws unless the account holds
        // exactly the one device registered above.
        val riot = runBlocking { GlobalContext.get().get<IoTDeviceRepository>().fetchIoTDevices(refresh = true) }.single()
        val inbox = MessageCenter.shared().inbox
        // The ids matter later: m-1 is the message tapped and checked as read, and m-2 is the one
        // named by the link.
        inbox.deliver("m-1", "Sleep tips for summer", mapOf("subtitle" to "Keep the room cool"))
        inbox.deliver("m-0", "Bedtime stories", mapOf("subtitle" to "Three new stories"))

        val link = "https://go.sleepco.example/l/riot/message-center"
        // The assertion below expects the screen returned to be MessagesActivity, not the remote
        // the intent names.
        val messages = startFollowing(RiotRemoteActivity.createIntent(app, riot, Uri.parse(link)))
        assertEquals(MessagesActivity::class.java, messages.javaClass)
        val list = messages.findViewById<RecyclerView>(R.id.messagesRecyclerView)!!
        // The inbox fills the screen: both messages show, one under the other.
        awaitTrue { list.childCount == 2 }
        val (first, second) = (0..1).map { list.getChildAt(it) }
        // The rows must not overlap, and the second must fit inside the list. For example, a first
        // row ending at 120 with a second starting at 120 and ending at 240 passes in a list 300
        // high.
        assertTrue("${first.bottom} > ${second.top}", second.isShown && first.bottom <= second.top && second.bottom <= list.height)
        assertTrue(screenLines(messages).any { "Keep the room cool" in it })
        assertTrue(screenLines(messages).any { "Three new stories" in it })

        (0..1).map { list.getChildAt(it) }.single { row -> views(row).any { it is TextView && it.text == "Keep the room cool" } }
            .let { tap(it) }
        // Idling lets the tap start the message activity before nextStartedActivity is read; that
        // read also removes it from the shadow's queue.
        idle()
        val message = startFollowing(shadowOf(messages).nextStartedActivity)
        assertEquals(RHBMessageActivity::class.java, message.javaClass)
        assertTrue(screenLines(message).any { "Sleep tips for summer" in it })
        assertTrue(inbox.getMessage("m-1").isRead)

        inbox.deliver("m-2", "New sounds", emptyMap())
        // The messageid query parameter makes the link end on m-2 itself rather than on the inbox
        // list.
        val named = startFollowing(RiotRemoteActivity.createIntent(app, riot, Uri.parse("$link?messageid=m-2")))
        assertEquals(RHBMessageActivity::class.java, named.javaClass)
        assertTrue(screenLines(named).any { "New sounds" in it })
    }
}
