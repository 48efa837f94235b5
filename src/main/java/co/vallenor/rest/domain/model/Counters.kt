/*
 * Four nullable counters; the second and fourth are Long, the others Int.
 */
package co.vallenor.rest.domain.model

interface Counters {
    val firstCount: Int?
    val secondCount: Long?
    val thirdCount: Int?
    val fourthCount: Long?
}
