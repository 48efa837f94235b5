/*
 * Function object that forwards each invocation to the wrapped action unchanged.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

class ShownActionWrapper(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }

}
