/*
 * Declares parsing of a JSON object that maps string keys to lists of long IDs.
 */
package app.json

interface IdListMapReader {
    fun parseIdListsByKey(json: String): Map<String, List<Long>>?
}
