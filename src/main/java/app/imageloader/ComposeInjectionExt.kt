/*
 * Exposes the app-wide coroutine scope held in Koin to composables.
 */
package app.imageloader

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.currentKoinScope

@Composable
fun getAppCoroutineScope(): CoroutineScope = currentKoinScope().let { scope ->
    remember(scope) {
        scope.get<DefaultCoroutineScope>()
    }
}
