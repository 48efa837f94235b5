package com.lornerel.rest

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Compose nodes of [activity]'s window and of the dialogs it shows. */
private fun nodes(activity: Activity): List<SemanticsNode> =
    composeNodes(activity.window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { composeNodes(it.window!!.decorView) }

/** Waits, as [holdsWithin] does, until [find] returns a node; the backend answers on its own threads. */
fun waitFor(activity: Activity, find: (List<SemanticsNode>) -> SemanticsNode?): SemanticsNode {
    var node: SemanticsNode? = null
    check(holdsWithin(60) { node = find(nodes(activity)); node != null }) { screenLines(activity).joinToString("\n") }
    return node!!
}

fun click(activity: Activity, text: String) = waitFor(activity) { all ->
    all.lastOrNull { n -> SemanticsActions.OnClick in n.config && n.texts().any { it.equals(text, ignoreCase = true) } }
}.config[SemanticsActions.OnClick].action!!.invoke()

/** Sets the text of [node], a text field, as typing into it does. */
fun type(node: SemanticsNode, text: String) =
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))

/** On the welcome screen: [email], "Lets go", then on the log-in route [password] and log in. */
fun enterCredentials(welcome: Activity, email: String, password: String) {
    val app = RuntimeEnvironment.getApplication()
    type(waitFor(welcome) { all -> all.firstOrNull { SemanticsActions.SetText in it.config } }, email)
    click(welcome, app.getString(R.string.lets_go))
    val passwordField = waitFor(welcome) { all -> all.firstOrNull { SemanticsProperties.Password in it.config } }
    assertTrue(screenLines(welcome).any { app.getString(R.string.welcome_back_to_dreamland) in it })
    type(passwordField, password)
    click(welcome, app.getString(R.string.lor_login))
}

/** Follows the activities that [from] and those after it start, waiting for the backend's answers. */
fun followStarts(from: Activity): Activity {
    var screen = from
    while (true) {
        holdsWithin(5) { shadowOf(screen).peekNextStartedActivity() != null }
        screen = startFollowing(shadowOf(screen).nextStartedActivity ?: return screen)
    }
}

/** A member the backend stand-in already knows, signed up on another phone, which added their [devices] (MAC to name). */
fun createAccount(email: String, password: String, firstName: String, vararg devices: Pair<String, String>) {
    val token = JsonParser.parseString(post("member/v1/create", """{"email":"$email","password":"$password","firstName":"$firstName"}"""))
        .asJsonObject["token"].asString
    devices.forEach { (mac, name) ->
        post("riot/v1/create", """{"macAddress":"$mac"}""", token)
        post("riot/v2/register", """{"macAddress":"$mac"}""", token)
        post("riot/v1/$mac/name/update", """{"name":"$name"}""", token)
    }
}

private fun post(path: String, body: String, token: String? = null): String {
    val connection = URL("${System.getProperty("backend.url")}service/app/$path").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    token?.let { connection.setRequestProperty("X-LorneRel-Auth", it) }
    connection.outputStream.use { it.write(body.toByteArray()) }
    assertEquals(200, connection.responseCode)
    return connection.inputStream.bufferedReader().readText()
}
