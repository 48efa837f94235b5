package menu

/**
 * An overflow menu's state. Each state carries the action that toggles it: an open menu the one
 * that closes it, a closed menu the one that opens it.
 */
sealed interface StepMenu<out A> {
    val action: A

    data class Open<A>(val items: List<MenuItem<A>>, override val action: A) : StepMenu<A>

    data class Closed<A>(override val action: A) : StepMenu<A>
}
