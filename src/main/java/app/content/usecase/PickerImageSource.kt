package app.content.usecase

interface PickerImageSource {
    /**
     * Null when the id names no picker content.
     */
    fun getPickerImage(id: Long): PickerImageData?
}
