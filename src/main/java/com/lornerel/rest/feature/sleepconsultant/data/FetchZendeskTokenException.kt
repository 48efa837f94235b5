package com.lornerel.rest.feature.sleepconsultant.data

/**
 * Exception thrown on error retrieving the user's Zendesk authentication token
 */
class FetchZendeskTokenException(message: String, cause: Throwable? = null) :
    Throwable(message, cause)
