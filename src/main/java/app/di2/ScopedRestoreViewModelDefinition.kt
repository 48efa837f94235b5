/*
 * Builds MessagesViewModel from three unqualified scope lookups: the fetch and delete message use
 * cases and a Product.
 */
package app.di2

import co.vallenor.rest.domain.Product
import app.messages.MessagesViewModel
import app.di4.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedRestoreViewModelDefinition : Function2<Scope, ParametersHolder, MessagesViewModel> {
    /**
     * No caller parameters are read, and the Product must already be resolvable from this scope.
     * Each invoke yields a new view model.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MessagesViewModel = MessagesViewModel(
            fetchMessagesUseCase = scope.get(FetchMessagesUseCase::class, null, null) as FetchMessagesUseCase,
            deleteMessagesUseCase = scope.get(DeleteMessagesUseCase::class, null, null) as DeleteMessagesUseCase,
            product = scope.get(Product::class, null, null) as Product
    )
}
