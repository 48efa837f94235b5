package jw

import com.urbanairship.android.layout.ModelFactoryException
import teltedex.o_2
import ow.q0_2

/**
 * Creates a model from view info.
 */
public fun interface ModelFactory {

    /**
     * Creates the model for the given `info` within the given `environment`.
     */
    @Throws(ModelFactoryException::class)
    public fun create(
        info: q0_2,
        environment: o_2
    ): pw.b_2<*, *>
}
