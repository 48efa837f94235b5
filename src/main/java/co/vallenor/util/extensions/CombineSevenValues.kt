/*
 * Supplies a new all-null array with one slot per combined flow.
 */
package co.vallenor.util.extensions

import kotlinx.coroutines.flow.Flow

public class CombineSevenValues(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = arrayOfNulls<Any>(flows.size)
}
