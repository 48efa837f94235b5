/*
 * Gives group-identify events a fixed type name and treats one as invalid unless both groups and
 * groupProperties are non-null.
 */
package app.analytics4

open class GroupIdentifyEvent : BaseEvent() {
    override var eventTypeName = "\$groupidentify"

    override fun isValid(): Boolean {
        if(groups == null){
            return false
        }

        if(groupProperties == null){
            return false
        }

        return true
    }
}
