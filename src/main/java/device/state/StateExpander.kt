/*
 * Turns one state into a flow of states, chained by the state manager.
 */
package device.state

import kotlinx.coroutines.flow.Flow

interface StateExpander<T> {
    fun expand(inbound: T): Flow<T>
}
