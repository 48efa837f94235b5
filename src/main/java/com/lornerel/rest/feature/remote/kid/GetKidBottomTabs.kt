/*
 * Builds the kid screen's ordered bottom tab list. When the expert-support gate is on and the
 * product allows it, a sleep-help tab goes second, its state derived from the consultant's
 * sleep-state flow; otherwise only feed, journal and profile appear.
 */
package com.lornerel.rest.feature.remote.kid

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.feature.FeatureGateChecker
import co.vallenor.rest.domain.isExpertSupportAvailable
import com.lornerel.rest.feature.remote.adult.composables.model.BottomTabItem
import sleephelp.SleepConsultant
import sleephelp.SleepState
import kotlinx.coroutines.flow.map
import bottomtabs.KidTab

class GetKidBottomTabs(
    private val sleepConsultant: SleepConsultant,
    private val featureGateChecker: FeatureGateChecker,
    private val hbProduct: HBProduct,
) {
    fun getBottomTabs(): List<KidTab> {
        // Both checks must hold; if either fails, the three-tab list is used.
        val tabs = if (featureGateChecker.isFeatureEnabled(FeatureGateChecker.Feature.EnableExpertSupport) &&
            hbProduct.isExpertSupportAvailable()
        ) {
            mutableListOf<KidTab>().apply {
                add(KidTab.Feed(hbProduct))
                add(
                    KidTab.SleepHelp(
                        sleepHelpState = sleepConsultant.sleepState().map {
                            // Unavailable, or a count of zero or less, marks the tab inactive; a
                            // count of 3 marks it active.
                            when (it) {
                                SleepState.Unavailable -> BottomTabItem.SleepHelpState.Inactive
                                is SleepState.Count -> if (it.value > 0) BottomTabItem.SleepHelpState.Active else BottomTabItem.SleepHelpState.Inactive
                            }
                        },
                    ),
                )
                add(KidTab.Journal)
                add(KidTab.Profile)
            }.toList()
        } else {
            // Same order as the other branch, without sleep help.
            listOf(
                KidTab.Feed(hbProduct),
                KidTab.Journal,
                KidTab.Profile,
            )
        }
        return tabs
    }
}
