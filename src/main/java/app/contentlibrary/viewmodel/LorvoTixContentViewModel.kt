/*
 * Builds the screen state for curated preset content by joining the subscriber-info stream with a
 * single load of the content map. combine emits only once both flows have produced a value, so
 * viewState reads Loading until then. After that, every new subscriber info value is mapped again
 * against the last content map into a Success state. Sharing starts eagerly in viewModelScope, so
 * collection begins as soon as the ViewModel is built.
 */
package app.contentlibrary.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.CuratedContentItems
import app.content.usecase.LorvoTixContentUseCase
import app.routine4.IoTDevice
import app.util.kotlin.getOrNull
import billing.subscription.Product
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Preset2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import paywall2.GetSubscriberInfoWithOffering
import app.state.PremiumLoadState

class LorvoTixContentViewModel(
	private val iotDeviceInfo: IoTDevice,
	phaseContentUseCase: LorvoTixContentUseCase,
	subscriberUseCase: GetSubscriberInfoWithOffering
) : ViewModel() {

	private val purchaserInfo: Flow<SubscriptionRepository.SubscriberInfo> = subscriberUseCase.subscriberInfoAsStream
	/**
	 * This cold flow emits once per collection. stateIn collects upstream once, so getContentMap
	 * runs once per ViewModel.
	 */
	private val contentMap =
		flow {
			emit(
				phaseContentUseCase.getContentMap()
			)
		}

	data class ContentState(
		val adapterList: List<CuratedContentItems>,
		val isHatchPremiumMember: Boolean,
		val hbPackage: Product?,
		val hbProduct: co.vallenor.rest.domain.Product?
	)

	val viewState: StateFlow<PremiumLoadState<ContentState>> =
		combine(purchaserInfo, contentMap) { subscriberInfo, result ->
			val items = result.getOrNull()
			/**
			 * When getOrNull yields null, an empty map is used instead. The state is then still
			 * Success, with an empty adapterList, rather than an error state.
			 */
			mapViewState(subscriberInfo, items ?: LinkedHashMap())
		}.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

	private fun mapViewState(
		subscriberInfo: SubscriptionRepository.SubscriberInfo,
		contentMap: LinkedHashMap<ContentItem3, List<Preset2>>
	): PremiumLoadState<ContentState> {
		val adapterList: List<CuratedContentItems> = buildViewState(contentMap)
		// Only the first package is exposed. It is null when the subscriber info lists no
		// packages.
		val hbPackage: Product? = subscriberInfo.packages.firstOrNull()
		val viewState =
			ContentState(
				adapterList = adapterList,
				isHatchPremiumMember = subscriberInfo.isHatchPremiumMember,
				hbPackage = hbPackage,
				hbProduct = iotDeviceInfo.product
			)
		// Success is the only state this method returns. Loading comes solely from the initial
		// value given to stateIn.
		return PremiumLoadState.Success(viewState)
	}

	private fun buildViewState(
		contentMap: LinkedHashMap<ContentItem3, List<Preset2>>
	): List<CuratedContentItems> {
		// Groups keep the LinkedHashMap's insertion order. Within each group, presets are sorted
		// by ascending level, and sortedBy is stable, so presets with equal levels keep their
		// original order.
		return contentMap.map {
			CuratedContentItems(
				tag = it.key,
				contentItems = it.value.sortedBy { preset -> preset.level }
			)
		}
	}
}
