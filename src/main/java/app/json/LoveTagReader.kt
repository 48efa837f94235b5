/*
 * Declares reading one tag list, chosen by LoveTagType, from a JSON string.
 */
package app.json

interface LoveTagReader {
    fun parseLoveTags(
        json: String,
        loveTagType: LoveTagType,
    ): List<String>?
}
