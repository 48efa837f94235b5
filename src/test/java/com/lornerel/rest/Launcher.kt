package com.lornerel.rest

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.revenuecat.purchases.Purchases
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.RevenueCatStore

/**
 * Starts the program as Android would: the Application from the manifest, then the launcher activity (or, with
 * -Dlaunch.uri=..., the activity that deep link opens), against the backend stand-in; follows the activities it starts,
 * prints the last screen's texts and controls and saves target/screen.png.
 * Run: mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val uri = System.getProperty("launch.uri")?.takeIf { it.isNotBlank() }
        val intent = if (uri == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        val screen = startFollowing(intent)
        println("Screen: ${screen.javaClass.name}")
        screenLines(screen).forEach(::println)
        val shot = File("target/screen.png")
        screenshot(screen, shot)
        println("Screenshot: ${shot.absolutePath}")
    }
}

/** The backend and store stand-ins from stubs/backend, on free loopback ports; started before the Application. */
object StandIns {
    /** The stand-ins, for a test that reads what the backend issued or grants an entitlement in the store. */
    lateinit var backend: BackendServer
        private set
    lateinit var store: RevenueCatStore
        private set

    fun start() {
        backend = BackendServer.start(0)
        store = RevenueCatStore.start(0)
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
    }

    fun stop() {
        backend.stop()
        store.stop()
        System.clearProperty("backend.url")
    }

    /** The backend restarts at its address and knows no one: every session it issued has ended. */
    fun restartBackend() {
        val port = backend.port()
        backend.stop()
        backend = BackendServer.start(port)
    }

    /** What Android grants at install (normal permissions) and the store's address, set before the app's first use. */
    fun prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        Purchases.proxyURL = store.url()
        // Frames come only as the test moves the clock, so an endless animation can't keep the looper busy.
        ShadowChoreographer.setPaused(true)
    }
}

/** The controllers of the activities [startFollowing] started, for [destroy]. */
private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

/** Android destroys [activity]: a finished one, or one in the background when the phone runs short of memory. */
fun destroy(activity: Activity) {
    controllers.remove(activity)!!.pause().stop().destroy()
    idle()
}

/** Starts the activity [intent] resolves to and each activity it starts in turn; returns the last one. */
fun startFollowing(intent: Intent): Activity {
    val app = RuntimeEnvironment.getApplication()
    StandIns.prepare()
    var next: Intent? = intent
    var activity: Activity? = null
    while (next != null) {
        val component = next.component ?: app.packageManager.resolveActivity(next, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(type, next.setComponent(component)).setup().also { controllers[it.get()] = it }.get()
        idle()
        // The last one started is on top (a task stack starts the activities under it first).
        next = shadowOf(activity).nextStartedActivity
        shadowOf(app).clearNextStartedActivities()
        next?.let { println("${activity.javaClass.simpleName} started ${it.component?.className}") }
    }
    return activity!!
}

fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }

/**
 * Whether [check] holds within [seconds], the main thread's clock moving as the real one does, so that the app's
 * timeouts there (the IoT connection's, a save's wait for the device) last as long as the stand-ins' real answers, on
 * their own threads, may take however slow the machine is.
 */
fun holdsWithin(seconds: Long, check: () -> Boolean): Boolean {
    val start = System.nanoTime()
    var clock = start
    while (true) {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(now - clock))
        clock = now
        if (check()) return true
        if (now - start > seconds * 1_000_000_000) return false
        Thread.sleep(20)
    }
}

/** Waits for [check] as [holdsWithin] does, then lets what follows on the main thread (its animations) settle. */
fun awaitTrue(check: () -> Boolean) {
    check(holdsWithin(60, check)) { "timed out" }
    idle()
}

/** The first intent that [next] hands out and [wanted] takes, once one comes; the others it hands out are passed over. */
fun awaitIntent(next: () -> Intent?, wanted: (Intent) -> Boolean): Intent {
    var found: Intent? = null
    awaitTrue { found = generateSequence(next).firstOrNull(wanted); found != null }
    return found!!
}

/** The view [id] of the dialog fragment [tag] in [fragments], once it shows. */
fun dialogView(fragments: FragmentManager, tag: String, id: Int): View {
    val view = { (fragments.findFragmentByTag(tag) as? DialogFragment)?.dialog?.findViewById<View>(id) }
    awaitTrue { view() != null }
    return view()!!
}

/**
 * A finger's tap on [view] at the given fractions of its width and height, through its window: a view that lies
 * over that place takes the tap instead.
 */
fun tap(view: View, fx: Float = 0.5f, fy: Float = 0.5f) {
    check(view.isShown && view.width > 0 && view.height > 0) { "not shown: $view" }
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width * fx
    val y = at[1] + view.height * fy
    val now = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0))
}

/** A view and all the views below it. */
fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/** Lays the Compose views under [root] out as a frame would (Robolectric draws no frames here). */
@OptIn(ExperimentalComposeUiApi::class)
fun layOut(root: View) = views(root).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }

/** Waits for [check] as [holdsWithin] does, laying the Compose views out with [layOut]. */
fun awaitLaidOut(activity: Activity, check: () -> Boolean) {
    check(holdsWithin(60) { layOut(activity.window.decorView); check() }) { "timed out on:\n" + screenLines(activity).joinToString("\n") }
}

/** Waits until [check] holds for the screen's lines, laying the Compose views out as [awaitLaidOut] does. */
fun awaitShown(activity: Activity, check: (List<String>) -> Boolean) = awaitLaidOut(activity) { check(screenLines(activity)) }

/** The nodes of the Compose views under [root], the tree that accessibility services read. */
fun composeNodes(root: View): List<SemanticsNode> {
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
    return views(root).filterIsInstance<ViewRootForTest>().map { it.semanticsOwner.unmergedRootSemanticsNode }.flatMap(::all)
}

/** The texts of a node and of the nodes below it. */
fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

/** The screen's texts and controls: views' texts, and the Compose semantics tree's texts and clickable nodes. */
fun screenLines(activity: Activity): List<String> {
    val lines = mutableListOf<String>()
    fun node(n: SemanticsNode, depth: Int) {
        val c = n.config
        val text = (c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: "") +
            (c.getOrNull(SemanticsProperties.EditableText)?.let { " [$it]" } ?: "") +
            (c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ", " (", ")") ?: "")
        val control = c.getOrNull(SemanticsProperties.Role)?.toString()
            ?: if (c.contains(SemanticsActions.SetText)) "TextField" else if (c.contains(SemanticsActions.OnClick)) "Clickable" else null
        if (text.isNotBlank() || control != null) lines += "  ".repeat(depth) + listOfNotNull(control?.let { "[$it]" }, text.trim()).joinToString(" ")
        n.children.forEach { node(it, depth + 1) }
    }
    fun view(v: View, depth: Int) {
        if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode, depth)
        else if (v is TextView && v.isShown && v.text.isNotEmpty()) lines += "  ".repeat(depth) + "[${v.javaClass.simpleName}] ${v.text}"
        if (v is ViewGroup) (0 until v.childCount).forEach { view(v.getChildAt(it), depth + 1) }
    }
    view(activity.window.decorView, 0)
    return lines
}

fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
