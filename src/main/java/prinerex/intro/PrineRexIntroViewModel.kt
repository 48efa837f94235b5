/*
 * Exposes the intro screen's state as a StateFlow that starts loading, fetches the share URL once,
 * and then carries it.
 */
package prinerex.intro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.usecase.GetPrineRexShareUrl
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class PrineRexIntroViewModel(private val getPrineRexShareUrl: GetPrineRexShareUrl) : ViewModel() {

    /**
     * Until the fetch returns, subscribers see isLoading true; the loaded state keeps the default
     * isLoading of false.
     */
    val sharingLinkState: StateFlow<PrineRexIntroState> = flowFromBlock {
        val url = getPrineRexShareUrl.invoke()
        PrineRexIntroState(shareUrl = url)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), PrineRexIntroState(isLoading = true))
}
