package viewstate

/**
 * Base of the screens' immutable view-state classes (each state is replaced whole, never mutated).
 */
abstract class BaseViewState
