/*
 * Defaults to hidden, with no current output and no other options.
 */
package belrivel

data class OutputSelectionState(
    val show: Boolean = false, val currentPlayingOn: OutputOption? = null,
    val otherOptions: List<OutputOption> = listOf(),
)
