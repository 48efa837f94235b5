/*
 * Gives all composable content under it BuildOptions through the defaultOptions composition local,
 * built from a BuildInfo that Koin injects unless the caller passes one.
 */
package app.composables2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import buildoptions.BuildOptions
import buildoptions.defaultOptions
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.BuildType
import org.koin.compose.koinInject

@Composable
fun KoinInjectedProviders(
    buildInfo: BuildInfo = koinInject(),
    contents: @Composable () -> Unit
) {
    // includeLottie is false only for INSTRUM builds; every other build type gets true.
    CompositionLocalProvider(
        defaultOptions provides BuildOptions(
            includeLottie = buildInfo.type != BuildType.INSTRUM
        )
    ) {
        contents()
    }
}
