/*
 * Registers the SDK's use cases in a Koin module and pulls the network module in alongside them.
 * UseCasesModuleBlock is a (Module) -> Unit function object, so invoking it on a Module adds an
 * include of netModule, a singleton for HcAuthUseCase and a factory for every other use case. Koin
 * resolves every dependency lazily through get(): nothing is built while invoke runs, and a use
 * case's dependencies are looked up only when that use case is requested. All definitions are
 * unqualified, so each is found by its class alone; only EnableDebugModeUseCase asks for a named
 * dependency.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.EnableDebugModeUseCase
import com.synevik.library.repository.use_cases.GetUnsentMessagesUseCase
import com.synevik.library.repository.use_cases.HcAuthUseCase
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcCurrentCustomerIdUseCase
import com.synevik.library.repository.use_cases.HcCurrentDeviceIdUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcDisconnectSocketUseCase
import com.synevik.library.repository.use_cases.HcEmitInnerSocketEventUseCase
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcEndChatUseCase
import com.synevik.library.repository.use_cases.HcGetAdvancedSettingsUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetAgentsListUseCase
import com.synevik.library.repository.use_cases.HcGetArticlePreviewUseCase
import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetKbPrimaryLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcGetUserDeviceDataUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.repository.use_cases.HcPingUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcRateChatUseCase
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveOptionsUseCase
import com.synevik.library.repository.use_cases.HcSaveScreenTagUseCase
import com.synevik.library.repository.use_cases.HcSaveUserDataModelUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.repository.use_cases.HcSendCustomerEventUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetChatReadStateUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibilityUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibleUseCase
import com.synevik.library.repository.use_cases.HcSetCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcSetCustomerHaveChatsUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetOrganizationOnlineUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcSignInKbUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.repository.use_cases.HcUnsubscribeFromTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import org.koin.core.module.Module
import org.koin.core.qualifier.named

// Koin definitions for the SDK's use cases; all are factories except the auth use case
internal object UseCasesModuleBlock : Function1<Module, Unit>
{
    /**
     * Only records the include and the definition lambdas on the given Module and returns. No use
     * case or repository is constructed while it runs, so a dependency that cannot be resolved
     * goes unnoticed here and surfaces only at the first request.
     */
    override operator fun invoke(module: Module)
    {
        // The network module is attached through includes, so loading this module also loads
        // netModule. The repositories asked for below must be resolvable
        // from that combined graph by the time a use case is first requested.
        module.includes(netModule)

        // A factory builds a new use case on every get() or inject, so nothing a use case holds is
        // shared between the classes that receive it. Each get() is resolved from its
        // constructor parameter's type when the lambda runs, not when it is declared. So the order
        // of these blocks and of the include above does not matter, and a missing definition of
        // that type fails at the first request rather than when Koin starts.
        module.factory(qualifier = null) {
            // Each get() takes its type from the constructor parameter at the same position, so
            // the two calls here can yield two different dependencies. Changing how many
            // parameters the constructor takes breaks compilation here. Changing only their types
            // or order still compiles, and the new types are resolved without edits to this line.
            HcMessagesPageUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            // Eight dependencies are resolved on every request for a logout use case. If any of
            // those eight types has no definition in this module or in netModule, Koin throws on
            // that request rather than handing back a partly built object.
            HcLogoutUseCase(get(), get(), get(), get(), get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            // With no qualifiers, parameters are told apart only by their types. Two parameters of
            // the same type would both receive whatever that single definition yields.
            HcUpdateUserUseCase(get(), get(), get(), get(), get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            // Three dependencies are resolved afresh each time, because the use case itself is
            // rebuilt on every request.
            HcGetUserDeviceDataUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcSetChatVisibleUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetOrganizationOnlineUseCase(get())
        }

        module.factory(qualifier = null) {
            // Seven dependencies are looked up on every request. Since this is a factory, a caller
            // that requests it repeatedly pays that resolution each time and gets separate
            // instances.
            HcLoadApplicationUseCase(get(), get(), get(), get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcChatsPageUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcCurrentCustomerIdUseCase(get())
        }

        module.factory(qualifier = null) {
            HcCurrentDeviceIdUseCase(get())
        }

        module.factory(qualifier = null) {
            HcCustomerInitializedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcLoadDepartmentsUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            // Two dependencies are resolved per request, and the instance is not shared with any
            // other caller.
            HcPreChatDataUseCase(get(), get())
        }

        // This is the only singleton: every injection of HcAuthUseCase shares one instance.
        // createdAtStart = false defers building it until the first request, so starting Koin does
        // not resolve its repositories or the socket use case on its own.
        module.single(qualifier = null, createdAtStart = false) {
            // HcInitSocketRepositoryUseCase is registered as a factory, but this singleton receives one
            // instance of it when it is first built and keeps it for its whole lifetime. Later
            // factory instances never reach it.
            HcAuthUseCase(get(), get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            // A single-dependency factory: each request creates one new object and performs one
            // lookup.
            HcReadChatUseCase(get())
        }

        module.factory(qualifier = null) {
            // Four dependencies are resolved on each request. Repeated requests produce
            // independent use case objects, although their dependencies may still resolve to
            // shared instances, depending on how those are defined.
            HcPingUseCase(get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcUnreadChatsCountUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetUserModelUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSaveUserDataModelUseCase(get())
        }

        module.factory(qualifier = null) {
            // The get, set and observe variants for SDK state are separate classes and separate
            // instances. Any state they appear to share has to come from what their dependencies
            // resolve to, not from these use case objects.
            HcGetSdkStateUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetSdkStateUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveSdkStateUseCase(get())
        }

        module.factory(qualifier = null) {
            // Several knowledge-base use cases that follow take two or three dependencies each.
            // Each is registered under its own class, so adding another knowledge-base use case
            // needs its own factory block here before anything can request it.
            HcSearchKbUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetKbCategoriesUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetKbCategoryUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetKbConfigUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcGetKbLocaleUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetKbPrimaryLocaleUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetKbLocaleUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSignInKbUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetKbArticleUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcGetSdkConfigUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            // Any requester other than the auth singleton gets a fresh instance per request, so
            // none of them shares an instance with the one HcAuthUseCase keeps.
            HcInitSocketRepositoryUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetAgentUseCase(get())
        }

        module.factory(qualifier = null) {
            // Requesting this use case only builds it. The disconnect itself happens when a caller
            // invokes the returned object.
            HcDisconnectSocketUseCase(get())
        }

        module.factory(qualifier = null) {
            HcLoadChatUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcSetChatVisibilityUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetArticlePreviewUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            // Parsing needs only one dependency, which is resolved by type when the use case is
            // requested.
            HcParseUrlUseCase(get())
        }

        module.factory(qualifier = null) {
            HcRateArticleUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcSaveOptionsUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            // Three dependencies per request. Like every factory here, the instance is not cached
            // between requests.
            HcUpdateArticleViewersUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcSaveScreenTagUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSendCustomerEventUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcEndChatUseCase(get())
        }

        module.factory(qualifier = null) {
            HcRateChatUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetChatReadStateUseCase(get())
        }

        module.factory(qualifier = null) {
            // The clicked, opened and replied factories that follow come in manual and auto pairs,
            // each pair with its own class. A caller must request the exact class, because Koin
            // matches definitions by type and not by similarity of name.
            HcSetManualMessageClickedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetAutoMessageClickedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetManualMessageOpenedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetAutoMessageOpenedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetAutoMessageRepliedUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetManualMessageRepliedUseCase(get())
        }

        module.factory(qualifier = null) {
            // A saving instance and an observing instance obtained separately are distinct
            // objects. Whether a saved draft reaches an observer depends on their dependencies
            // resolving to the same underlying instance.
            HcSaveDraftMessageUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveDraftMessageUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveAllDraftMessagesUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveChatsStateCounterUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetCustomerHaveChatsUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSaveLastChatIdUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetLastChatUrlUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetLastChatModelUseCase(get(), get(), get())
        }

        module.factory(qualifier = null) {
            // Four dependencies are resolved each time init data is saved through a newly
            // requested instance.
            HcSaveInitDataUseCase(get(), get(), get(), get())
        }

        module.factory(qualifier = null) {
            HcGetInitDataUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetChatsCreationThresholdUseCase(get(), get())
        }

        module.factory(qualifier = null) {
            HcGetAgentsListUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveAgentsUseCase(get())
        }

        module.factory(qualifier = null) {
            HcObserveSocketEventsUseCase(get())
        }

        module.factory(qualifier = null) {
            // An unsubscribe use case requested later is a different object from the one that
            // subscribed. Unsubscribing therefore relies on state held by its dependency, not by
            // the subscribing use case instance.
            HcSubscribeOnTypingEventsUseCase(get())
        }

        module.factory(qualifier = null) {
            HcUnsubscribeFromTypingEventsUseCase(get())
        }

        module.factory(qualifier = null) {
            HcEmitTypingEventsUseCase(get())
        }

        module.factory(qualifier = null) {
            // Each observer of socket status gets its own use case object. What it observes comes
            // from the single dependency it is given.
            HcObserveSocketStatusUseCase(get())
        }

        module.factory(qualifier = null) {
            HcEmitInnerSocketEventUseCase(get())
        }

        module.factory(qualifier = null) {
            HcGetAdvancedSettingsUseCase(get())
        }

        module.factory(qualifier = null) {
            HcSetCurrentChatStateUseCase(get())
        }

        module.factory(qualifier = null) {
            // This is the only qualified lookup. The dependency must be registered under
            // named("advanced") with the parameter's type, and an unqualified definition of that
            // type does not satisfy it. The lookup runs when this use case is requested, not when
            // the module loads.
            EnableDebugModeUseCase(get(named("advanced")))
        }

        module.factory(qualifier = null) {
            // Being last in the list has no effect, because Koin keys definitions by class and
            // qualifier rather than by declaration order.
            GetUnsentMessagesUseCase(get(), get())
        }

    }
}
