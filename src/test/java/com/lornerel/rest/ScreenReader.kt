package com.lornerel.rest

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File

/** What an activity's screen shows, read the way a person would: its texts and controls, and a screenshot. */
object ScreenReader {
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode, into)
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { into += "${view.javaClass.simpleName}: $it" }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        val config = node.config
        val role = when {
            config.getOrNull(SemanticsProperties.Role) != null -> config[SemanticsProperties.Role].toString()
            config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) -> "Clickable"
            config.getOrNull(SemanticsProperties.EditableText) != null -> "TextField"
            else -> "Text"
        }
        val text = (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: "") +
            (config.getOrNull(SemanticsProperties.EditableText)?.let { " [$it]" } ?: "") +
            (config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ", " (", ")") ?: "")
        if (text.isNotBlank()) into += "$role: ${text.trim()}"
        node.children.forEach { collect(it, into) }
    }

    fun screenshot(activity: Activity, file: File): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
