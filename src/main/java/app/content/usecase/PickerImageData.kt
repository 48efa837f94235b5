/*
 * Holds one picker image entry: its id, background value and sort position.
 */
package app.content.usecase

data class PickerImageData(
        val id: Long,
        val background: Int,
        val order: Int,
)
