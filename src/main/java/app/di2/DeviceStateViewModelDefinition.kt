/*
 * Koin definition that assembles a ColorLibraryViewModel from two caller-supplied values, a
 * LibraryFilter and a ColorLibraryViewModel.Params, plus eight scope dependencies: product, device
 * state, library fetching, playback, preview support and page-view logging.
 */
package app.di2

import app.analytics.LogPageViewed
import app.content.library.FetchColorLibrary
import app.content.library.LibraryFilter
import app.content.playback.PlayColor
import app.content.playback.StopPlay
import app.content.usecase.FetchSuperContent
import app.library.ColorLibraryViewModel
import app.preview.PreviewStateSupport
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceStateViewModelDefinition : (Scope, ParametersHolder) -> ColorLibraryViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ColorLibraryViewModel {
        // Named arguments tie each dependency to its parameter regardless of order; the two
        // params.get calls pick values by type, so the caller must pass one LibraryFilter and one
        // Params, in either order.
        return ColorLibraryViewModel(
            hbProduct = scope.get(Product::class),
            filter = params.get<LibraryFilter>(),
            deviceStateEmitter = scope.get(DeviceState::class),
            fetchColorLibrary = scope.get(FetchColorLibrary::class),
            params = params.get<ColorLibraryViewModel.Params>(),
            stopPlay = scope.get(StopPlay::class),
            previewStateSupport = scope.get(PreviewStateSupport::class),
            fetchSuperContent = scope.get(FetchSuperContent::class),
            playColor = scope.get(PlayColor::class),
            logPageViewed = scope.get(LogPageViewed::class)
        )
    }

    companion object {
        val instance = DeviceStateViewModelDefinition()
    }
}
