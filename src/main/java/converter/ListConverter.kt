package converter

import androidx.room.TypeConverter

/**
 * Room type converter: a list of strings is stored as its toString form, "[a, b, c]", the same form
 * ContentItem.IdListCodec uses for id lists.
 */
class ListConverter {
    @TypeConverter
    fun idsToString(list: List<String>): String = list.toString()

    @TypeConverter
    fun parseList(value: String?): List<String> = value
        ?.removePrefix("[")
        ?.removeSuffix("]")
        ?.split(", ")
        ?.filter { it.isNotEmpty() }
        ?: emptyList()
}
