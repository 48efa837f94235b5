/*
 * Forwards a non-null BenefitType to onValue as a Labelled. A null value is dropped without any
 * call.
 */
package ixbelor

import co.vallenor.rest.domain.model.BenefitType
import co.vallenor.rest.domain.model.Labelled

internal class NullableResultHandler(
    private val onValue: (Labelled) -> Unit,
) : (BenefitType?) -> Unit {
    override fun invoke(value: BenefitType?) {
        value?.let { onValue(it) }
    }
}
