/*
 * Turns an incoming Uri into one of a closed set of deep-link types, each carrying the original
 * uri plus any values read from it. parse accepts only paths whose first segment is "l". It skips
 * that segment and the one after it, then picks the type from the next segment, ignoring case.
 * Content detail and explore links go to helper functions, while the simpler types are built
 * directly. Once the "l" prefix matches, anything unrecognised falls back to DPReceived instead of
 * null.
 */
package com.lornerel.rest.base

import android.net.Uri
import co.vallenor.rest.domain.model.ContentId
import logging.Logger

sealed class DeepLink {
    /**
     * Every variant keeps the full uri, so callers can still read query parameters or log it after
     * parsing.
     */
    abstract val uri: Uri

    data class DPExploreReceived(
        override val uri: Uri,
        val typeRequested: String?,
        val categoryId: String?,
        val subcategoryId: String?
    ) : DeepLink()

    data class DPExplorePayWallReceived(
        override val uri: Uri
    ) : DeepLink()

    data class DPSettingsReceived(
        override val uri: Uri
    ) : DeepLink()

    data class DPMessageCenterReceived(
        override val uri: Uri
    ) : DeepLink()

    data class DPContentDetail(
        override val uri: Uri,
        val contentId: ContentId
    ) : DeepLink()

    /**
     * This is the fallback type. inAppPath holds the lowercased unmatched segment, or null when
     * the path ended early or a content detail link had no id.
     */
    data class DPReceived(
        override val uri: Uri,
        val inAppPath: String? = null
    ) : DeepLink()

    companion object DeepLinkParser {

        /**
         * Parses a deep link whose path starts with "l". The segment after "l" is skipped and the
         * next one selects the link type; unknown types give a [DPReceived]. Returns null for any
         * other path.
         */
        fun parse(uri: Uri): DeepLink? {
            return if (uri.pathSegments.firstOrNull() == "l") {
                val workingPath = uri.pathSegments
                    .drop(2) // drop "l" and the segment after it
                // For example, /l/x/Explore/paywall drops "l" and "x", matches "explore" and
                // passes ["paywall"] on. By contrast, /l/x alone leaves an empty list, so the when
                // sees null and yields DPReceived with a null inAppPath.
                when (workingPath.firstOrNull()?.lowercase()) { // get the "where" type
                    "content-detail" -> parseContentDetail(uri, workingPath.drop(1))
                    "explore" -> parseExplore(uri, workingPath.drop(1))
                    "message-center" -> DPMessageCenterReceived(uri = uri)
                    "settings" -> DPSettingsReceived(uri = uri)
                    else -> DPReceived(uri, inAppPath = workingPath.firstOrNull()?.lowercase())
                }
            } else {
                null
            }
        }

        private fun parseContentDetail(uri: Uri, workingPath: List<String>): DeepLink {
            val firstElement = workingPath.firstOrNull()
            return when {
                // A segment that parses as a Long, such as "12345", becomes a numeric id. A value
                // like "abc", or one beyond Long's range, fails toLongOrNull and gets the string
                // id below.
                firstElement?.toLongOrNull() != null -> {
                    DPContentDetail(uri, ContentId.HatchContentId(firstElement.toLong()))
                }
                firstElement != null -> {
                    DPContentDetail(uri, ContentId.ContentfulContentId(firstElement))
                }
                else -> {
                    // With no segment after content-detail, the link is logged and still returned
                    // as a plain DPReceived rather than null.
                    Logger.logError { "Invalid content detail uri: $uri" }
                    DPReceived(uri)
                }
            }
        }

        private fun parseExplore(uri: Uri, workingPath: List<String>): DeepLink {
            val firstElement = workingPath.firstOrNull()
            // Only "paywall" is matched ignoring case. Otherwise typeRequested keeps the segment's
            // original casing, and id and subcategory come from the query string, each null when
            // absent.
            return when (firstElement?.lowercase()) {
                "paywall" -> DPExplorePayWallReceived(uri)
                else -> DPExploreReceived(
                    uri = uri,
                    typeRequested = firstElement,
                    categoryId = uri.getQueryParameter("id"),
                    subcategoryId = uri.getQueryParameter("subcategory")
                )
            }
        }
    }
}
