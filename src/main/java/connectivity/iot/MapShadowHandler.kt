/*
 * Device manager whose shadow is an untyped Map<String, Any?> of JSON values. Moshi adapters are
 * built once per instance. They turn that map into a BasicShadowPayload and back, and they read
 * and write the ShadowState and ShadowUpdate envelopes that NightlightDeviceManager uses.
 * updateToddlerLock builds a typed SuperIotShadowPayload and flattens it into the same map form
 * with Moshi. It then sends the map as the desired state through writeShadowSuspend. The class is
 * abstract, so a concrete subclass supplies the remaining manager members.
 */
package connectivity.iot

import app.flow.timeout.rethrowIfError
import app.shadow2.ShadowCallback
import app.tracking.AnalyticsEvent.EventCategory.Remote
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.lib.domain.protocol.shadow.BasicShadowPayload
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import com.lornerel.lib.shadow.shared.ToddlerLock
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import device.state.NightlightDeviceState
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

abstract class MapShadowHandler(references: IoTDeviceManagerStackReferences<NightlightDeviceState, Map<String, Any?>>) :
	NightlightDeviceManager<Map<String, Any?>>(
		references = references
	) {
	private val mapPayloadAdapter = references.moshi.adapter<BasicShadowPayload>()
	/**
	 * Reflection type for Map<String, Object>, shared as the type argument of both envelope
	 * adapters so the state inside them is read as a plain map.
	 */
	private val mapType = Types.newParameterizedType(
		Map::class.java,
		String::class.java,
		Any::class.java
	) as ParameterizedType
	private val shadowUpdateAdapter: JsonAdapter<ShadowUpdate<Map<String, Any?>>> = references.moshi.adapter(
		Types.newParameterizedType(
			ShadowUpdate::class.java,
			mapType
		)
	)
	private val shadowStateAdapter: JsonAdapter<ShadowState<Map<String, Any?>>> = references.moshi.adapter(
		Types.newParameterizedType(
			ShadowState::class.java,
			mapType
		)
	)

	/**
	 * A fresh empty payload, which toShadow can turn back into a map.
	 */
	override fun createShadowPayload(): ShadowCallback = BasicShadowPayload()

	override fun toShadowPayload(payload: Map<String, Any?>?): ShadowCallback? = mapPayloadAdapter.fromJsonValue(
		payload
	)

	/**
	 * Only a BasicShadowPayload is accepted, and any other callback throws
	 * UnsupportedOperationException. If toJsonValue yields something that is not a map, an empty
	 * mutable map is returned instead.
	 */
	override fun toShadow(shadowPayload: ShadowCallback): Map<String, Any?> = mapPayloadAdapter.toJsonValue(
		(shadowPayload as? BasicShadowPayload) ?: throw UnsupportedOperationException(
			"cannot convert non BasicShadowPayload, unexpected value in $shadowPayload"
		)
	) as? MutableMap<String, Any?> ?: mutableMapOf<String, Any>()

	/**
	 * Serializes the whole shadow map as a map of string keys to JSON values.
	 */
	override val shadowSerializer: JsonAdapter<Map<String, Any?>> = references.moshi.adapter(
		typeOf<MutableMap<String, Any>>()
	)

	/**
	 * Returns the adapter built at construction, so every access gets the same instance.
	 */
	override val shadowStateProvider: JsonAdapter<ShadowState<Map<String, Any?>>>
		get() = shadowStateAdapter

	override val shadowUpdateProvider: JsonAdapter<ShadowUpdate<Map<String, Any?>>>
		get() = shadowUpdateAdapter

	/**
	 * In this class, only updateToddlerLock uses this adapter.
	 */
	private val superIotPayloadAdapter = references.moshi.adapter<SuperIotShadowPayload>()

	/**
	 * Writes the toddler lock ({"toddlerLock": {turnOnAt, turnOffAt, turnOnMode}}). Null arguments
	 * are left out of the update, so the device keeps those values. Failures come back as an
	 * error result; cancellation is rethrown.
	 */
	suspend fun updateToddlerLock(
		toddlerLockOnMode: TurnOnMode? = null,
		turnOffTime: String? = null,
		turnOnTime: String? = null,
	): OperationResult<Unit> = runCatching {
		// turnOnMode is sent as the mode's value, not as its name. For example,
		// updateToddlerLock(turnOnTime = "07:00") builds a lock whose turnOnAt is "07:00" and
		// whose other two fields are null.
		val payload = SuperIotShadowPayload(
			toddlerLock = ToddlerLock(turnOnAt = turnOnTime, turnOffAt = turnOffTime, turnOnMode = toddlerLockOnMode?.value)
		)
		// A ClassCastException raised here is caught by runCatching and ends up in the failure
		// result like any other error.
		@Suppress("UNCHECKED_CAST")
		val desired = superIotPayloadAdapter.toJsonValue(payload) as Map<String, Any?>
		// This text is passed to buildLogMqtt together with this manager and the Remote category.
		val message = "Updating Toddler Lock setting onMode: $toddlerLockOnMode turnOn: $turnOnTime turnOff: $turnOffTime"
		// Only desired is set, asking the device to apply the lock. The call suspends until
		// writeShadowSuspend returns or throws.
		writeShadowSuspend(ShadowUpdate(state = ShadowState(desired = desired)), log = buildLogMqtt(this, Remote, message))
	}.rethrowIfError().fold(
		onSuccess = { OperationResult.success(Unit) },
		onFailure = { OperationResult.failure(it.message, it) },
	)
}
