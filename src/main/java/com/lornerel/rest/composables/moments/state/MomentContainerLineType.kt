/*
 * Enumerates three line kinds for a moment container: Matching, Transition and None.
 */
package com.lornerel.rest.composables.moments.state

enum class MomentContainerLineType {
    Matching,
    Transition,
    None
}
