/*
 * Base for managers whose shadow type already is a ShadowCallback, so conversion needs no JSON
 * step.
 */
package connectivity.iot

import app.shadow2.ShadowCallback
import device.state.NightlightDeviceState

abstract class TypedShadowHandler<SHADOW : ShadowCallback>(
	references: IoTDeviceManagerStackReferences<NightlightDeviceState, SHADOW>,
) : NightlightDeviceManager<SHADOW>(references) {
	/**
	 * The cast is unchecked, so a mismatched payload fails later where SHADOW is used.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun toShadow(shadowPayload: ShadowCallback): SHADOW = shadowPayload as SHADOW

	override fun toShadowPayload(payload: SHADOW?): ShadowCallback? = payload
}
