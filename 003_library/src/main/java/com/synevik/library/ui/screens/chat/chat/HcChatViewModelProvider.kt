package com.synevik.library.ui.screens.chat.chat

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

/**
 * Gets HcChatViewModel from the owner's ViewModelStore through Koin, so calls against the same
 * owner share one instance.
 */
class HcChatViewModelProvider(
    private val thisViewModel: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    @OptIn(KoinInternalApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ViewModel {
        val thisGetViewModel = thisViewModel
        val qualifierGet = qualifier
        val ownerProducerGet = ownerProducer
        val extrasProducerGet = extrasProducer
        val parametersGet = parameters
        // The owner and extras are produced at call time; with no extras producer, or a null
        // result, the fragment's default creation extras are used.
        return resolveViewModel(
            HcChatViewModel::class,
            ownerProducerGet().viewModelStore,
            null,
            extrasProducerGet?.invoke() ?: thisGetViewModel.defaultViewModelCreationExtras,
            qualifierGet,
            thisGetViewModel.getKoinScope(),
            parametersGet
        )
    }
}
