/*
 * Maps an index and component to the component's id.key, ignoring the index.
 */
package app.moments.ui

import app.editform.MomentComponent

private object ItemIdSelector : (Int, MomentComponent) -> Any {
    override fun invoke(index: Int, component: MomentComponent): Any {
        return component.id.key
    }
}
