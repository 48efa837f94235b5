/*
 * Declares parsing of a JSON string into a nullable list of long IDs.
 */
package app.json

interface IdListReader {
    fun parseIdList(json: String): List<Long>?
}
