/*
 * Exposes a flow that requests a device info bundle from the content repository and wraps the
 * outcome in an OperationResult, so callers receive failures as values rather than exceptions.
 */
package quiz2

import app.api.ContentLibraryRepository
import app.quiz.DeviceInfoBundle
import kotlinx.coroutines.flow.Flow
import co.vallenor.util.extensions.flowFromBlock
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.util.kotlin.OperationResult

class SleepQuizUseCase(
    private val contentRepository: ContentLibraryRepository,
) {
    val sleepQuiz: Flow<OperationResult<DeviceInfoBundle>> = flowFromBlock {
        val result = runCatching {
            contentRepository.getDeviceInfoBundle(2L)
        }.rethrowIfError()
        // Any exception still held after rethrowIfError becomes a failure result carrying its
        // message and cause.
        val error = result.exceptionOrNull()
        // Cancellation must propagate instead of becoming an error result
        if (error != null && error.isRealCancellation()) {
            throw error
        }
        if (error == null) {
            OperationResult.success(result.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }
}
