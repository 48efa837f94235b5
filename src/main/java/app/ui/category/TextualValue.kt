/*
 * Pairs a value of type A with the StringSource text displayed for it.
 */
package app.ui.category

import app.ui5.StringSource

interface TextualValue<A> {
    val value: A
    val text: StringSource
}
