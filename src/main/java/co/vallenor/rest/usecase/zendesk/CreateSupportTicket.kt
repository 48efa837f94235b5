package co.vallenor.rest.usecase.zendesk

import co.vallenor.rest.domain.Product
import app.core.PRODUCT_FIELD_ID
import app.di4.GetMemberUseCase
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import zendesk.support.CreateRequest
import zendesk.support.CustomField
import zendesk.support.Request
import zendesk.support.Support
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreateSupportTicket(
    private val support: Support,
    private val getMember: GetMemberUseCase
) {

    suspend operator fun invoke(
        product: Product,
        tags: List<String>,
        subject: String,
        description: String
    ) {
        val member = getMember.getMember()
        val requestProvider = support.provider()?.requestProvider()

        val memberId = member?.email
        // No per-product ticket form id stands in the app: like the app's other ticket paths
        // (SupportLauncher, ZenDeskUtils), the ticket goes to the default form and names its
        // product in the product field, with SupportLauncher's product tag.
        val productField = CustomField(PRODUCT_FIELD_ID, if (product == Product.REST_PLUS) "rest_plus" else product.id)
        val req = CreateRequest().apply {
            // The member field is added only when there is a member; it carries the email, as the
            // support web form fills the same field (ZendeskSupportActivity).
            customFields = if (memberId != null) {
                // Zendesk custom field that carries the member id
                listOf(productField, CustomField(360043214993L, memberId))
            } else {
                listOf(productField)
            }
            this.tags = tags
            this.subject = subject
            this.description = description
        }
        // Suspends until the callback resumes it; the created Request is not returned.
        suspendCancellableCoroutine<Request> { cont ->
            requestProvider?.createRequest(req, RequestCallback(cont))
        }
    }

    /**
     * Bridges the Zendesk callback to the coroutine. Exactly one of the two callbacks must fire,
     * because resuming a continuation twice throws.
     */
    class RequestCallback(
        private val continuation: CancellableContinuation<Request>
    ) : ZendeskCallback<Request>() {

        override fun onSuccess(request: Request) {
            continuation.resume(request)
        }

        override fun onError(error: ErrorResponse) {
            val errMessage = { "Unable to create Zendesk ticket" }
            AppLogger.logError(Throwable(error.reason), message = errMessage)
            // The failure reaches the caller as a Throwable carrying the Zendesk reason, after
            // being logged.
            continuation.resumeWithException(Throwable(error.reason))
        }
    }
}
