/*
 * Topic-subscribe failure subtype of AWSConnectionException, passing message and cause straight
 * through.
 */
package com.lornerel.rest.connectivity.iot.exception

class AWSMQTTTopicSubscribeException(message: String? = null, e: Throwable? = null) :
    AWSConnectionException(message, e)
