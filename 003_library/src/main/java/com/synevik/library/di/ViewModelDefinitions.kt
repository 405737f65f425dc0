/*
 * Provides one factory object per screen view model, each a function from a Koin scope and
 * parameters to a new view model. Each factory class has a private constructor and one shared
 * instance in its companion, which the registering module uses as the definition. Every invoke
 * builds a fresh view model whose constructor arguments are filled position by position from the
 * scope. The chat and chats-list factories resolve one argument with an extra Koin parameter, the
 * chat creation threshold use case. The chat factory also takes a dependency qualified "advanced".
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.pickerbase.PickerViewModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.file_picker.PhotoVideoPickerViewModel
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/*
 * Definitions of the view models registered by ViewModelModule. Lookup parameters are ignored;
 * every constructor argument is resolved from the scope by its type (the application context by
 * androidContext, the advanced settings preferences by their name).
 */

internal class SyneVikDefinition private constructor() : (Scope, ParametersHolder) -> SyneVikViewModel {
    /**
     * The factories hold no state, so a single instance per class serves every resolution.
     */
    companion object {
        val instance: SyneVikDefinition = SyneVikDefinition()
    }

    /**
     * with(scope) makes get and androidContext resolve against the scope Koin passes in. Each
     * get() infers its type from the constructor parameter at that position, so reordering
     * parameters of different types needs no change here. Two parameters of the same unqualified
     * type would receive the same definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SyneVikViewModel = with(scope) {
        SyneVikViewModel(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}

internal class HcChatViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcChatViewModel {
    companion object {
        val instance: HcChatViewModelDefinition = HcChatViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcChatViewModel = with(scope) {
        // The third argument is resolved with the threshold use case, itself looked up first from
        // this scope, passed as a Koin parameter to that definition.
        HcChatViewModel(
            get(),
            get(),
            get { parametersOf(get<HcGetChatsCreationThresholdUseCase>()) },
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("advanced")),
            get()
        )
    }
}

internal class HcChatsListViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcChatsListViewModel {
    companion object {
        val instance: HcChatsListViewModelDefinition = HcChatsListViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcChatsListViewModel = with(scope) {
        // The fourth argument is resolved with the same parameterised lookup as in the chat
        // factory, so its definition also receives a threshold use case from the scope.
        HcChatsListViewModel(get(), get(), get(), get { parametersOf(get<HcGetChatsCreationThresholdUseCase>()) })
    }
}

internal class HCPreChatViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HCPreChatViewModel {
    companion object {
        val instance: HCPreChatViewModelDefinition = HCPreChatViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HCPreChatViewModel = with(scope) {
        // Three arguments, each resolved by type; the parameters passed to invoke play no part.
        HCPreChatViewModel(get(), get(), get())
    }
}

internal class SyneVikMainDefinition private constructor() : (Scope, ParametersHolder) -> SyneVikMainViewModel {
    companion object {
        val instance: SyneVikMainDefinition = SyneVikMainDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): SyneVikMainViewModel = with(scope) {
        SyneVikMainViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}

internal class HcKbCategoriesViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcKbCategoriesViewModel {
    companion object {
        val instance: HcKbCategoriesViewModelDefinition = HcKbCategoriesViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcKbCategoriesViewModel = with(scope) {
        HcKbCategoriesViewModel(get(), get(), get())
    }
}

internal class HcKbCategoryDetailsViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcKbCategoryDetailsViewModel {
    companion object {
        val instance: HcKbCategoryDetailsViewModelDefinition = HcKbCategoryDetailsViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcKbCategoryDetailsViewModel = with(scope) {
        HcKbCategoryDetailsViewModel(get(), get())
    }
}

internal class HcKbBaseArticleViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcKbBaseViewModel {
    companion object {
        val instance: HcKbBaseArticleViewModelDefinition = HcKbBaseArticleViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcKbBaseViewModel = with(scope) {
        HcKbBaseViewModel(get(), get(), get(), get())
    }
}

internal class MediaPickerBottomSheetViewModelDefinition private constructor() : (Scope, ParametersHolder) -> PhotoVideoPickerViewModel {
    companion object {
        val instance: MediaPickerBottomSheetViewModelDefinition = MediaPickerBottomSheetViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): PhotoVideoPickerViewModel = with(scope) {
        // androidContext throws if Koin was started without an Android context. The same holds for
        // the main chat view model factory, which also passes the context first.
        PhotoVideoPickerViewModel(androidContext(), get())
    }
}

internal class HcParseUrlViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcParseUrlViewModel {
    companion object {
        val instance: HcParseUrlViewModelDefinition = HcParseUrlViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcParseUrlViewModel = with(scope) {
        // Takes a single dependency, resolved by type from the scope.
        HcParseUrlViewModel(get())
    }
}

internal class HcKbAuthenticationViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcKbAuthenticationViewModel {
    companion object {
        val instance: HcKbAuthenticationViewModelDefinition = HcKbAuthenticationViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcKbAuthenticationViewModel = with(scope) {
        HcKbAuthenticationViewModel(get())
    }
}

internal class HcKbArticleViewModelDefinition private constructor() : (Scope, ParametersHolder) -> HcKbArticleViewModel {
    companion object {
        val instance: HcKbArticleViewModelDefinition = HcKbArticleViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): HcKbArticleViewModel = with(scope) {
        HcKbArticleViewModel(get(), get(), get())
    }
}

/**
 * As in every factory here, get() throws when the scope has no definition for the inferred type,
 * so the failure surfaces when the view model is requested.
 */
internal class PickerViewModelDefinition private constructor() : (Scope, ParametersHolder) -> PickerViewModel {
    companion object {
        val instance: PickerViewModelDefinition = PickerViewModelDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): PickerViewModel = with(scope) {
        PickerViewModel(get())
    }
}
