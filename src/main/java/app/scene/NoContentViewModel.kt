/*
 * Supplies an empty-state row with fixed id -1 and a class-derived view type.
 */
package app.scene

class NoContentViewModel : BaseItemViewModel() {

    override val itemId: Long get() = -1L

    override val viewType: Int get() = ITEM_TYPE_HASH

    /**
     * No instance, not even itself, compares equal to anything.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return ITEM_TYPE_HASH.hashCode()
    }

    companion object {
        private val ITEM_TYPE_HASH = NoContentViewModel::class.simpleName.hashCode()

        @get:JvmName("itemTypeHash")
        val viewType get() = ITEM_TYPE_HASH
    }
}
