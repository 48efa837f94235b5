/*
 * Contract for publishing a message on a request/response topic pair and passing each reply string
 * to a callback.
 */
package app.device3

import app.routine4.ThingDevice.TopicFactory.RequestResponseTopics
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

interface PublishWithResponse {
    /**
     * The response timeout is 15 seconds unless another value is given.
     */
    suspend fun publishForResponse(topicPair: RequestResponseTopics, message : String , responseTimeout: Duration = 15.seconds, onEachResponseEntry : suspend (String)->Boolean)
}
