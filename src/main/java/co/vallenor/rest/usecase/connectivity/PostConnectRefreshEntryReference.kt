/*
 * Wraps refreshEntry of a ScheduledRoutinesRepository receiver as a two-argument function object
 * whose arguments are the Long id and the continuation. The untyped invoke casts its arguments and
 * delegates to the typed one, which runs the suspend call on the caller's continuation.
 */
package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

private class PostConnectRefreshEntryReference(
    receiver: Any,
) : FunctionReferenceImpl(
        2,
        receiver,
        ScheduledRoutinesRepository::class.java,
        "refreshEntry",
        "refreshEntry(JLkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0,
    ),
    Function2<Any?, Any?, Any?> {
    fun invoke(
        p1: Long,
        p2: Continuation<Boolean>,
    ): Any? {
        // A receiver of any other type fails here with ClassCastException.
        val repository = receiver as ScheduledRoutinesRepository
        // Runs the bound suspend call with the caller's continuation, returning its result or the suspension marker.
        return suspend { repository.refreshEntry(p1) }.startCoroutineUninterceptedOrReturn(p2)
    }

    /**
     * Any Number is accepted for the id, so an Int 7 becomes 7L.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        invoke(
            (p1 as Number).toLong(),
            p2 as Continuation<Boolean>,
        )
}
