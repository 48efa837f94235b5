/*
 * Room converters that store HBProduct as its id string and restore it through HBProduct.findBy;
 * null maps to null both ways.
 */
package com.lornerel.lib.domain.entity

import androidx.room.TypeConverter
import com.lornerel.lib.domain.HBProduct

class Converters {
    @TypeConverter
    fun fromHBProduct(entity: HBProduct?): String? = entity?.id

    @TypeConverter
    fun toHBProduct(entity: String?): HBProduct? = entity?.let { HBProduct.findBy(it) }
}
