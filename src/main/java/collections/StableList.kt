package collections

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** A list Compose can treat as stable: the immutable list of kotlinx.collections.immutable. */
typealias StableList<T> = ImmutableList<T>

fun <T> Iterable<T>.toStableList(): StableList<T> = toImmutableList()

fun <T> stableListOf(vararg elements: T): StableList<T> = persistentListOf(*elements)
