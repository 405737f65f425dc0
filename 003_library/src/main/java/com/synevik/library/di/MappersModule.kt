/*
 * Registers chat and message mappers, text placeholder parsing strategies and their helpers into a
 * Koin module. The placeholder strategies, the text parser factory and the localized yes/no map
 * are singletons shared by every consumer, while the mappers are factories rebuilt on each
 * resolution. The CUSTOMER-qualified text parsing tools feed TextBundleToMessagePartMapper, which
 * in turn feeds NContentItemToMessageContentMapper. Chat info mappers read lastChatId from
 * CustomerRepository when they are built and fall back to -1.
 */
package com.synevik.library.di

import android.content.Context
import com.synevik.library.R
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.SystemParserPlaceholderStrategyI
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Implementing (Module) -> Unit lets the object be applied directly to a Module as a configuration
 * function, and invoke only delegates to defineMappers.
 */
internal object MappersModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        defineMappers(module)
    }

    fun defineMappers(module: Module) {
        module.apply {
            // Built once per container from the Android context. Its keys are the strings "true"
            // and "false", so a lookup with any other key finds no entry.
            single<Map<String, String>>(named("replacementData")) { createLocalizedAnswers(androidContext()) }

            // Each Definition entry receives the resolving scope and the parameters passed at
            // resolution time.
            factory { NMessageToMessageItemMapperDefinition(this, it) }
            factory { MessageOutModelToMessageItemMapperDefinition(this, it) }
            factory { MessageSocketEditToMessageItemMapperDefinition(this, it) }
            factory { MessageMappersDefinition(this, it) }
            factory { CustomerToHcUserModelMapperDefinition(this, it) }
            factory { buildChatDataMapper(get(), get(), get(), get()) }
            factory { buildMessageChatInfoMapper(MessageModel.From.CUSTOMER, get(), get()) }
            factory { SChatChangedToChatInfoMapper(MessageModel.From.CUSTOMER) }
            factory { NTechToMessageTechMapper() }
            // The second argument needs the CUSTOMER qualifier to reach the
            // TextBundleToMessagePartMapper registered below, because that mapper has no
            // unqualified definition in this module.
            factory { NContentItemToMessageContentMapper(get(), get(named(MessageModel.From.CUSTOMER))) }
            factory(named(MessageModel.From.CUSTOMER)) {
                TextBundleToMessagePartMapper(get(named(MessageModel.From.CUSTOMER)))
            }
            single { BooleanParserPlaceholderStrategyDefinition(this, it) }
            single { DateParserPlaceholderStrategyDefinition(this, it) }
            single { DefaultParserPlaceholderStrategyDefinition(this, it) }
            // bind also exposes this same singleton as SystemParserPlaceholderStrategyI, so a
            // request for the interface and a request for its own type share one instance.
            single { TechParserPlaceholderStrategyDefinition(this, it) }.bind<SystemParserPlaceholderStrategyI>()
            single { TextParserFactoryDefinition(this, it) }
            factory(named(MessageModel.From.CUSTOMER)) { TextParsingToolsDefinition(this, it) }
        }
    }

    /**
     * lastChatId is read when this factory builds a mapper. Each resolution sees the current
     * value, but a given mapper keeps the id it was created with.
     */
    fun buildChatDataMapper(
        repository: CustomerRepository,
        messageMapper: NMessageToMessageItemMapper,
        customerMapper: NCustomerToHcUserModelMapper,
        draftMessagesRepository: DraftMessagesRepositoryI
    ) = NChatDataToChatInfoMapper(
        repository.lastChatId ?: -1,
        draftMessagesRepository,
        messageMapper,
        customerMapper,
        MessageModel.From.CUSTOMER
    )

    /**
     * Uses the same -1 fallback as buildChatDataMapper. With no stored lastChatId the mapper is
     * built with -1, and that id stays fixed for the mapper's lifetime.
     */
    fun buildMessageChatInfoMapper(
        from: MessageModel.From,
        messageMapper: NMessageToMessageItemMapper,
        repository: CustomerRepository
    ) = NMessageToChatInfoMapper(repository.lastChatId ?: -1, from, messageMapper)

    /**
     * Localized bot answers keyed by the boolean value they stand for.
     */
    private fun createLocalizedAnswers(context: Context) = mapOf(
        "true" to context.getString(R.string.hc_bot_answer_yes),
        "false" to context.getString(R.string.hc_bot_answer_no),
    )
}
