/*
 * Adapts a Kotlin lambda to o_2: apply passes its argument to the lambda and returns the result.
 */
package app.extensions

import a00.o_2

class FunctionAdapter(private val function: (Any?) -> Any?) : o_2 {
    override fun apply(t: Any?): Any? {
        return function(t)
    }
}
