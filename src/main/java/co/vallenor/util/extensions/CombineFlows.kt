package co.vallenor.util.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * combines two flows of different types and hands their latest values to [transform]
 */
public fun <T1, T2, R> combineTwoFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R,
): Flow<R> =
    combine(flow, flow2) { value, value2 -> transform(value, value2) }

/**
 * combines this flow with [flow2] and hands their latest values to [transform]
 */
@JvmName("combineTwoFlowsWith")
public fun <T1, T2, R> Flow<T1>.combineTwoFlows(
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R,
): Flow<R> =
    combineTwoFlows(this, flow2, transform)

/**
 * combines three flows of different types and hands their latest values to [transform]
 */
public fun <T1, T2, T3, R> combineThreeFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R,
): Flow<R> =
    combine(flow, flow2, flow3) { value, value2, value3 -> transform(value, value2, value3) }

/**
 * combines this flow with [flow2] and [flow3] and hands their latest values to [transform]
 */
@JvmName("combineThreeFlowsWith")
public fun <T1, T2, T3, R> Flow<T1>.combineThreeFlows(
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R,
): Flow<R> =
    combineThreeFlows(this, flow2, flow3, transform)

/**
 * combines four flows of different types and hands their latest values to [transform]
 */
public fun <T1, T2, T3, T4, R> combineFourFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    transform: suspend (T1, T2, T3, T4) -> R,
): Flow<R> =
    combine(flow, flow2, flow3, flow4) { value, value2, value3, value4 ->
        transform(value, value2, value3, value4)
    }

/**
 * combines five flows of different types and hands their latest values to [transform]
 */
public fun <T1, T2, T3, T4, T5, R> combineFiveFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    transform: suspend (T1, T2, T3, T4, T5) -> R,
): Flow<R> =
    combine(flow, flow2, flow3, flow4, flow5) { value, value2, value3, value4, value5 ->
        transform(value, value2, value3, value4, value5)
    }

/**
 * combines six flows of different types and hands their latest values to [transform]
 */
@Suppress("UNCHECKED_CAST")
public fun <T1, T2, T3, T4, T5, T6, R> combineSixFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R,
): Flow<R> =
    combine(flow, flow2, flow3, flow4, flow5, flow6) { values ->
        transform(
            values[0] as T1,
            values[1] as T2,
            values[2] as T3,
            values[3] as T4,
            values[4] as T5,
            values[5] as T6,
        )
    }

/**
 * combines this flow with five more and hands their latest values to [transform]
 */
@JvmName("combineSixFlowsWith")
public fun <T1, T2, T3, T4, T5, T6, R> Flow<T1>.combineSixFlows(
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R,
): Flow<R> =
    combineSixFlows(this, flow2, flow3, flow4, flow5, flow6, transform)

/**
 * combines seven flows of different types and hands their latest values to [transform]
 */
@Suppress("UNCHECKED_CAST")
public fun <T1, T2, T3, T4, T5, T6, T7, R> combineSevenFlows(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7) -> R,
): Flow<R> =
    combine(flow1, flow2, flow3, flow4, flow5, flow6, flow7) { values ->
        transform(
            values[0] as T1,
            values[1] as T2,
            values[2] as T3,
            values[3] as T4,
            values[4] as T5,
            values[5] as T6,
            values[6] as T7,
        )
    }
