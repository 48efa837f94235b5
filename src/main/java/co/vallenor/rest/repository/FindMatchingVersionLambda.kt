/*
 * Checks whether a candidate string exactly equals the stored data version, with case counting.
 */
package co.vallenor.rest.repository

internal class FindMatchingVersionLambda(private val dataVersion: String) {
    suspend operator fun invoke(value: String): Boolean = value == dataVersion
}
