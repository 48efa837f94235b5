package app.routine

/**
 * The routine with the given enabled flag and its other state kept. copyWithState covers every
 * routine type but MorningRoutine, which is copied through its own copy here.
 */
@Suppress("UNCHECKED_CAST")
fun <SR : BaseRoutine> SR.copyWithStateOrDefaults(isEnabled: Boolean): SR = when (this) {
    is MorningRoutine -> copy(enabled = isEnabled) as SR
    else -> copyWithState(enabled = isEnabled)
}
