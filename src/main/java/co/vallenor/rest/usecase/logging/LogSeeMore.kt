package co.vallenor.rest.usecase.logging

import app.analytics.SeeMoreAnalytics

/**
 * The "See More Tapped" logger that the edit supports hand down to their carousels
 * (CarouselItemsBuilder calls it as SeeMoreAnalytics).
 */
typealias LogSeeMore = SeeMoreAnalytics

typealias LogSeeMoreUseCase = SeeMoreAnalytics
