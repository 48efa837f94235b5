/*
 * Each time it is invoked with LayoutCoordinates, converts them through w1.s_2.c and
 * computeOffsetOf with the given density and writes the Offset into the shared state.
 */
package calvalor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.layout.LayoutCoordinates

class LayoutCoordinatesCallback(
    private val density: Density,
    private val offset: MutableState<Offset>,
) : Function1<LayoutCoordinates, Unit> {
    override operator fun invoke(it: LayoutCoordinates) {
        offset.value = computeOffsetOf(w1.s_2.c(it), this.density);
    }
}
