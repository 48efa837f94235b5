package nordafen

import androidx.lifecycle.ViewModel
import com.lornerel.rest.base.DeepLink

/**
 * Navigation state of a device's root graph: the route it opens on, the routes it holds, the
 * bottom tabs it shows, and the back stack a deep link opens.
 */
abstract class NavigationViewModel<R, T> : ViewModel() {
    abstract val currentRoute: R

    abstract val routes: List<R>

    abstract val tabs: List<T>

    /**
     * Paths to navigate through, in order, to reach the deep link's screen.
     */
    abstract fun getLinkPaths(link: DeepLink): List<String>

    fun routesFor(link: DeepLink): List<String> = getLinkPaths(link)
}
