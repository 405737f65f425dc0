/*
 * Registers the chat wardens and message delegates as Koin factories in the root scope, so each
 * lookup builds a fresh object. Three registrations reuse shared definition objects; the test
 * delegate and ChatWarden use inline lambdas that run with the resolving scope as receiver, so
 * their bare get() calls resolve from that scope.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.TestMessagesDelegateImpl
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.chats_list.ChatsUpdatesDelegate
import kotlin.collections.emptyList
import kotlin.reflect.KClass
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier._q

@Suppress("unused")
internal class WardensModule private constructor() : (Module) -> Unit {

    companion object {
        /**
         * Only instance; the private constructor prevents others.
         */
        val instance: WardensModule = WardensModule()
    }

    override fun invoke(module: Module) {
        module.registerWardens()
    }

    private fun Module.registerWardens() {
        registerFactory(ChatsThresholdWarden::class, ChatsThresholdWardenDefinition.instance)

        registerFactory(ChatsUpdatesDelegate::class, ChatsUpdatesDelegateDefinition.instance)

        registerFactory(MessagesDelegateImpl::class, MessagesDelegateDefinition.instance)

        // The delegate's single dependency is resolved from the scope, with its type inferred from
        // the constructor.
        registerFactory(TestMessagesDelegateImpl::class) { TestMessagesDelegateImpl(get()) }

        // The chat screen passes its lifecycle owner, binding, view model and listener.
        registerFactory(ChatWarden::class) { params ->
            ChatWarden(params.get(), params.get(), params.get(), params.get(), get())
        }
    }

    // Registers a factory definition without qualifier in the root scope.
    @OptIn(KoinInternalApi::class)
    private fun <T> Module.registerFactory(type: KClass<*>, definition: Definition<T>) {
        // Same wrapping as in ViewModelModule: primary type, no qualifier, _root_ scope qualifier,
        // factory kind and no secondary types.
        val factory = FactoryInstanceFactory(
            BeanDefinition(
                _q("_root_"),
                type,
                null,
                definition,
                Kind.Factory,
                emptyList()
            )
        )
        // Indexing under that key lets a plain get of the class find this factory.
        indexPrimaryType(factory)
        KoinDefinition(this, factory)
    }
}
