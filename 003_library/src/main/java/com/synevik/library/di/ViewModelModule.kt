/*
 * Registers the library's view models as Koin factories, after pulling in the use-case
 * definitions. Invoking the shared instance on a module runs registerViewModels, which pairs each
 * view-model class with the definition object that builds it and hands both to registerFactory.
 * registerFactory wraps each pair in a factory bean bound to the root scope and indexes it under
 * that class, so every lookup creates a new instance.
 */
package com.synevik.library.di

import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.pickerbase.PickerViewModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.file_picker.PhotoVideoPickerViewModel
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import kotlin.collections.emptyList
import kotlin.reflect.KClass
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named

@Suppress("unused")
internal class ViewModelModule private constructor() : (Module) -> Unit {

    companion object {
        /**
         * Single entry point; the private constructor keeps this the only instance.
         */
        val instance: ViewModelModule = ViewModelModule()
    }

    override fun invoke(module: Module) {
        module.registerViewModels()
    }

    private fun Module.registerViewModels() {
        // Included first so the use-case definitions load together with this module wherever it is
        // loaded.
        includes(useCasesModule)

        registerFactory(SyneVikViewModel::class, SyneVikDefinition.instance)

        registerFactory(HcChatViewModel::class, HcChatViewModelDefinition.instance)

        registerFactory(HcChatsListViewModel::class, HcChatsListViewModelDefinition.instance)

        registerFactory(HCPreChatViewModel::class, HCPreChatViewModelDefinition.instance)

        registerFactory(SyneVikMainViewModel::class, SyneVikMainDefinition.instance)

        registerFactory(HcKbArticleViewModel::class, HcKbArticleViewModelDefinition.instance)

        registerFactory(HcKbCategoriesViewModel::class, HcKbCategoriesViewModelDefinition.instance)

        registerFactory(HcKbCategoryDetailsViewModel::class, HcKbCategoryDetailsViewModelDefinition.instance)

        registerFactory(HcKbBaseViewModel::class, HcKbBaseArticleViewModelDefinition.instance)

        // Lookups must ask for PhotoVideoPickerViewModel, since the class passed here, not the
        // definition's name, is the registration key.
        registerFactory(PhotoVideoPickerViewModel::class, MediaPickerBottomSheetViewModelDefinition.instance)

        registerFactory(HcParseUrlViewModel::class, HcParseUrlViewModelDefinition.instance)

        registerFactory(HcKbAuthenticationViewModel::class, HcKbAuthenticationViewModelDefinition.instance)

        registerFactory(PickerViewModel::class, PickerViewModelDefinition.instance)
    }

    // Registers a factory definition without qualifier in the root scope.
    @OptIn(KoinInternalApi::class)
    private fun <T> Module.registerFactory(type: KClass<*>, definition: Definition<T>) {
        // type is KClass<*>, so the compiler does not tie it to T; each call must pass a
        // definition that returns an instance of that class, or callers resolving that class will
        // receive a different type.
        val factory = FactoryInstanceFactory(
            BeanDefinition(
                named("_root_"),
                type,
                null,
                definition,
                Kind.Factory,
                emptyList()
            )
        )
        // Indexes the factory under the class, a null qualifier and the root scope qualifier,
        // which is the key a plain get of that class looks up.
        indexPrimaryType(factory)
        // The returned KoinDefinition is not kept, so no further options or extra bound types are
        // chained onto the registration.
        KoinDefinition(this, factory)
    }
}
