/*
 * Declares a suspending check that caches content from a UrlProvider.
 */
package app.api

import app.common.UrlProvider

public interface ContentAvailabilityChecker {
    public suspend fun cache(contentSource: UrlProvider?): Boolean
}
