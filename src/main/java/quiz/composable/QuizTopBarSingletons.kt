/*
 * Holds the slot lambdas for a quiz top bar as shared instances, each made once by
 * composableLambdaInstance under a fixed key. backNavLambda puts backIconLambda inside an
 * IconButton wired to the activity's back dispatcher. toggleLambda keeps its own checked state and
 * passes a tint and a click handler to QuizTopBar. emptyLambda renders nothing.
 */
package quiz.composable

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

/** Cached lambdas for [QuizTopBar]'s slot params. */
internal object QuizTopBarSingletons {

    val emptyLambda: @Composable () -> Unit = composableLambdaInstance(
        key = 1805847518, tracked = false,
    ) { }

    val backIconLambda: @Composable () -> Unit = composableLambdaInstance(
        key = 1526696287, tracked = false,
    ) {
        Icon(
            imageVector = l0.a_2.a(k0.a_2.a_3.a),
            contentDescription = stringResource(id = R.string.go_back),
            tint = LocalContentColor.current,
        )
    }

    /** Back button that forwards to the activity's back dispatcher, if any. */
    val backNavLambda: @Composable () -> Unit = composableLambdaInstance(
        key = -203475845, tracked = false,
    ) {
        // When no owner is provided, the dispatcher is null and the safe call in onClick turns a
        // click into a no-op instead of a crash.
        val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        IconButton(
            onClick = { dispatcher?.l() },
            content = backIconLambda,
        )
    }

    /** The tint follows `isChecked`, which the click handler flips. */
    val toggleLambda: @Composable () -> Unit = composableLambdaInstance(
        key = 1758794410, tracked = false,
    ) {
        // remember keeps the flag across recompositions. It starts true, so the first frame uses
        // Color.Companion.i(); one click sets it false, and the next recomposition switches the
        // tint to LocalContentColor.current.
        var isChecked by remember { mutableStateOf(true) }
        val tint = if (isChecked) Color.Companion.i() else LocalContentColor.current
        // Remembering the handler keeps a single lambda instance, so QuizTopBar gets the same
        // onToggle on every recomposition.
        val onToggle = remember { { isChecked = !isChecked } }
        QuizTopBar(true, tint, onToggle)
    }
}
