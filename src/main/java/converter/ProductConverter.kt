package converter

import androidx.room.TypeConverter
import co.vallenor.rest.domain.Product

/**
 * Room type converter: a Product is stored as its id. A null or unknown id reads back as null.
 */
class ProductConverter {
    @TypeConverter
    fun fromProduct(product: Product?): String? = product?.id

    @TypeConverter
    fun toProduct(value: String?): Product? = value?.let { Product.fromId(it) }
}
