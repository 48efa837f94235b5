/*
 * Reports whether a tick differs from the last handled tick value.
 */
package co.vallenor.util.extensions

import kotlin.jvm.internal.Ref

internal fun isTickUpdated(
    tick: Int,
    lastTick: Ref.IntRef,
): Boolean = tick != lastTick.element
