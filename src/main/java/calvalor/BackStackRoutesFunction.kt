package calvalor

import com.lornerel.rest.base.DeepLink
import nordafen.NavigationViewModel

/**
 * Turns a deep link into the list of back-stack routes by delegating to
 * NavigationViewModel.routesFor.
 */
class BackStackRoutesFunction(
    private val receiver: NavigationViewModel<*, *>,
) : Function1<DeepLink, List<String>> {
    override operator fun invoke(link: DeepLink): List<String> = receiver.routesFor(link);
}
