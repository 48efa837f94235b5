/*
 * Parcels a type-keyed map of RoutineField as a plain list.
 */
package com.lornerel.rest.base.parcelers

import android.os.Parcel
import com.lornerel.rest.feature.edit.configs.RoutineField
import kotlinx.parcelize.Parceler
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap
import util.typemap.typedMapFromCollection

/**
 * Only the map's values are parcelled; the type keys are rebuilt from the elements on read.
 */
object PreDeterminedFieldsParceler : Parceler<TypeKeyedMap<RoutineField>> {

    override fun create(parcel: Parcel): TypeKeyedMap<RoutineField> {
        // An empty list yields emptyTypedMap() instead of a map built from the collection.
        return mutableListOf<RoutineField>()
            .apply { parcel.readParcelableList(this, RoutineField::class.java.classLoader) }
            .let { if (it.isEmpty()) emptyTypedMap() else typedMapFromCollection(it) }
    }

    override fun TypeKeyedMap<RoutineField>.write(parcel: Parcel, flags: Int) {
        // create reads this list back with RoutineField's class loader.
        parcel.writeParcelableList(values.toList(), flags)
    }
}
