/*
 * Supplies the intro screen with a state built from a share URL lookup and the subscriber info
 * flow. It also forwards invite taps, record taps and page views to logging use cases. The
 * combined flow is turned into a StateFlow with stateIn and Lazily, so collection starts at the
 * first subscriber and lasts within viewModelScope. Until then, subscribers see an initial state
 * with isQueryingShareUrl set.
 */
package com.lornerel.rest.feature.prineRex.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.content.GetPrineRexShareUrl
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogTuckInTapInviteInternal
import co.vallenor.rest.usecase.logging.LogTuckInTapRecordInternal
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

/**
 * View model for the personalized content intro screen
 */
class PrineRexIntroScreenViewModel(
    private val product: HBProduct,
    private val macAddress: String,
    private val getPrineRexShareUrl: GetPrineRexShareUrl,
    private val logTuckInTapInviteInternal: LogTuckInTapInviteInternal,
    private val logTuckInTapRecordInternal: LogTuckInTapRecordInternal,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val logPageViewed: LogPageViewed,
) : ViewModel() {

    // flow containing the share url of the personalized content
    private val shareUrlFlow = flowFromBlock {
        // The share URL comes from one getShareUrl call that is wrapped as a flow.
        getPrineRexShareUrl.getShareUrl()
    }

    /**
     * Flow containing the state to display on the intro screen
     */
    private val introState = shareUrlFlow.combineTwoFlows(
        getSubscriberInfo.getSubscriberInfoFlow()
    ) { shareUrl, deviceState ->
        PrineRexIntroState(
            shareUrl = shareUrl,
            isHbPremium = deviceState.isHbPremium())
    }.stateIn(viewModelScope, SharingStarted.Lazily,
        PrineRexIntroState(isQueryingShareUrl = true))

    /**
     * Each emitted state carries shareUrl and isHbPremium, read from the subscriber info value.
     */
    fun getIntroState() = introState

    fun onInviteTapped() {
        logTuckInTapInviteInternal.log()
    }

    fun onRecordTapped() {
        logTuckInTapRecordInternal.log()
    }

    suspend fun onPageViewed() {
        // The third argument is passed positionally as null between named arguments. The page is
        // logged as TUCK_INS_INTRO with ContentLibrary as its source.
        logPageViewed.logPageViewed(
            pageType = PageType.TUCK_INS_INTRO,
            product = product,
            null,
            macAddress = macAddress,
            pageViewSource = PageViewSource.ContentLibrary
        )
    }
}
