/*
 * Parcels a TypeKeyedMap of RoutineField as a plain list of its values. write stores the values in
 * iteration order. create reads the list back, drops any entry that is not a RoutineField and
 * rebuilds the map, falling back to emptyTypedMap when nothing remains.
 */
package app.device.settings

import android.os.Parcel
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import kotlinx.parcelize.Parceler
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap
import util.typemap.typedMapFromCollection

internal object RoutineFieldListSerializer: Parceler<TypeKeyedMap<RoutineField>> {

    override fun create(parcel: Parcel): TypeKeyedMap<RoutineField> {
        return mutableListOf<RoutineField>()
            .apply { parcel.readParcelableList(this, RoutineField::class.java.classLoader) }
            .filterIsInstance<RoutineField>()
            .let {
                if (it.isEmpty()) {
                    emptyTypedMap()
                } else {
                    typedMapFromCollection(it)
                }
            }
    }

    override fun TypeKeyedMap<RoutineField>.write(parcel: Parcel, flags: Int) {
        parcel.writeParcelableList(values.toList(), flags)
    }
}
