package com.synevik.library.di

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.SystemParserPlaceholderStrategyI
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Implementing (Module) -> Unit lets this object be passed wherever a module-building lambda is
 * expected; invoking it registers every mapper below.
 */
internal object MappersModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        defineMappers(module)
    }

    fun defineMappers(module: Module) {
        module.apply {
            // Built once per container. Consumers must ask for it with the same "replacementData"
            // qualifier, because an unqualified Map lookup will not match it.
            single<Map<String, String>>(named("replacementData")) { createLocalizedAnswers(androidContext()) }

            factory { createMessageToMessageItemMapper(get(), get(), get(), get()) }
            factory { createMessageOutModelToMessageItemMapper(get(), get(), get(), get()) }
            factory { createMessageSocketEditToMessageItemMapper(get(), get(), get(), get()) }
            factory { createMessageMappers(get(), get(), get()) }
            factory { createCustomerToHcUserModelMapper(get()) }
            factory { buildChatDataMapper(get(), get(), get(), get()) }
            factory { buildMessageChatInfoMapper(MessageModel.From.SYSTEM, get(), get()) }
            factory { SChatChangedToChatInfoMapper(MessageModel.From.CUSTOMER) }
            factory { createNTechToMessageTechMapper(get(), get()) }
            factory { createNContentItemToMessageContentMapper(get()) }
            // This definition is keyed by the CUSTOMER enum qualifier, so it resolves only when
            // requested with named(MessageModel.From.CUSTOMER).
            factory(named(MessageModel.From.CUSTOMER)) {
                createTextBundleToMessagePartMapper(MessageModel.From.CUSTOMER, get(), get(), get())
            }
            single { createBooleanParserPlaceholderStrategy() }
            single { createDateParserPlaceholderStrategy() }
            single { createDefaultParserPlaceholderStrategy() }
            // Binding to the interface makes lookups by SystemParserPlaceholderStrategyI return
            // this same singleton instead of a second instance.
            single { createTechParserPlaceholderStrategy(get(), get()) }.bind<SystemParserPlaceholderStrategyI>()
            single { createTextParserFactory(get(), get(), get(), get()) }
            factory(named(MessageModel.From.CUSTOMER)) { createTextParsingTools(get()) }
        }
    }

    /**
     * getLastChatId() is read when this factory builds a mapper. Each resolution sees the current
     * value, but a given mapper keeps the id it was created with.
     */
    private fun buildChatDataMapper(
        repository: CustomerRepository,
        messageMapper: NMessageToMessageItemMapper,
        customerMapper: NCustomerToHcUserModelMapper,
        draftMessagesRepository: DraftMessagesRepositoryI
    ) = NChatDataToChatInfoMapper(
        repository.getLastChatId(),
        draftMessagesRepository,
        messageMapper,
        customerMapper,
        MessageModel.From.CUSTOMER
    )

    private fun buildMessageChatInfoMapper(
        from: MessageModel.From,
        messageMapper: NMessageToMessageItemMapper,
        repository: CustomerRepository
    ) = NMessageToChatInfoMapper(repository.getLastChatId(), from, messageMapper)
}
