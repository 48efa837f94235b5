package app.content.usecase

interface PickerImageSource {
    /**
     * The return type is non-null, so implementations must produce data for any id they are given.
     */
    fun getPickerImage(id: Long): PickerImageData
}
