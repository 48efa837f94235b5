/*
 * Maps an old non-null state to its next state.
 */
package app.routine4

interface StateReducer<S : Any> {
    fun reduce(oldState: S): S
}
