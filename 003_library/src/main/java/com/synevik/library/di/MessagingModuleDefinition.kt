/*
 * Registers the outgoing-message pipeline in a Koin module. It defines a SendMessageChain built
 * per request under the "customer" qualifier, a single MessagesSender that wraps one such chain,
 * and one shared MessageSenderCache. filesModule is included first so its definitions join the
 * same graph. Resolving the sender resolves the chain, and the chain's factory in turn resolves
 * the device HcApi, the gateway BotApi, FilesDao, the mappers, UploadWarden, the update-user use
 * case and the logger. Because the sender is a single, the chain it holds is built only once, on
 * first resolution.
 */
package com.synevik.library.di

import android.content.Context
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.messages.MessageSenderCache
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.MessageSenderCacheImpl
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.chains.BotAnswerHandler
import com.synevik.library.repository.remote.messages.chains.CheckFilesMessageHandler
import com.synevik.library.repository.remote.messages.chains.CreateChatHandler
import com.synevik.library.repository.remote.messages.chains.CreateCustomerHandler
import com.synevik.library.repository.remote.messages.chains.CreateTempMessageHandler
import com.synevik.library.repository.remote.messages.chains.DebugSendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.ReplyBroadcastChatHandler
import com.synevik.library.repository.remote.messages.chains.SdkNotifyMessageSentHandler
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.remote.messages.chains.SendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UpdateMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UploadFileHandler
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.utils.logger.HcLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal object MessagingModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) = module.defineModule()

    private fun Module.defineModule() {
        includes(filesModule)

        // A single, so every lookup of the "customer" MessagesSender returns the instance built
        // first, together with the chain it captured at that moment.
        single(named("customer")) {
            val context = androidContext()
            val logger = get<HcLogger>()
            val chain = get<SendMessageChain>(named("customer"))

            // The trailing get() resolves by the senderCache parameter type, MessageSenderCache.
            // It therefore receives the single queue defined at the end of this module.
            createMessagesSender(context, logger, chain, get())
        }

        // The same sender for the lookups that name no qualifier (view models, logout).
        single<MessagesSender> { get(named("customer")) }

        // A factory, so every lookup of the "customer" SendMessageChain runs buildSendChain again
        // and gets new handler instances. The sender above keeps the one it got first.
        factory(named("customer")) {
            val context = androidContext()
            // The chain uses the HcApi under "device", not the "organization" variant that the
            // remote repository also receives.
            val hcApi = get<HcApi>(named("device"))
            val botApi = get<BotApi>(named("gateway"))
            val filesDao = get<FilesDao>()
            val messageMappers = get<MessageMappers>()
            val uploadWarden = get<UploadWarden>()
            val updateUserUseCase = get<HcUpdateUserUseCase>()
            val logger = get<HcLogger>()

            buildSendChain(context, hcApi, botApi, filesDao, messageMappers, uploadWarden, updateUserUseCase, logger)
        }

        // One outgoing-message queue, shared by the sender and the unsent-messages lookup.
        single<MessageSenderCache> { MessageSenderCacheImpl() }
    }

    /**
     * Creates each handler from the passed dependencies and links them in a fixed order. Nothing
     * is cached here, so two calls give two independent chains that share only the passed-in
     * objects, such as UploadWarden and the mappers.
     */
    fun buildSendChain(
        context: Context,
        hcApi: HcApi,
        botApi: BotApi,
        filesDao: FilesDao,
        messageMappers: MessageMappers,
        uploadWarden: UploadWarden,
        updateUserUseCase: HcUpdateUserUseCase,
        logger: HcLogger
    ): SendMessageChain {

        // Needs only the Context, so it can be built first even though it is added last.
        val sdkNotifyMessageSentHandler = SdkNotifyMessageSentHandler(context)

        val checkFilesMessageHandler = CheckFilesMessageHandler(
            fileMaxSize = 16194304,
            logger = logger
        )

        val createTempMessageHandler = CreateTempMessageHandler(
            messageOutItemMapper = messageMappers.messageConverter,
            uploadWarden = uploadWarden,
            logger = logger
        )

        val createCustomerHandler = CreateCustomerHandler(
            updateUserUseCase = updateUserUseCase
        )

        // ReplyBroadcastChatHandler and CreateChatHandler take the same HcApi. In the chain the
        // broadcast reply comes before chat creation.
        val replyBroadcastChatHandler = ReplyBroadcastChatHandler(
            api = hcApi,
            logger = logger
        )

        val createChatHandler = CreateChatHandler(
            api = hcApi,
            logger = logger
        )

        // BotAnswerHandler is the only handler here given the BotApi.
        val botAnswerHandler = BotAnswerHandler(
            botApi = botApi,
            messageMapper = messageMappers.messageItemMapper,
            logger = logger
        )

        // Receives the UploadWarden. Within one build this is the same
        // instance CreateTempMessageHandler got.
        val uploadFileHandler = UploadFileHandler(
            filesDao = filesDao,
            uploadWarden = uploadWarden,
            logger = logger
        )

        val updateMessageModelHandler = UpdateMessageModelHandler(
            api = hcApi,
            messageMapper = messageMappers.messageItemMapper,
            logger = logger
        )

        // Built exactly like UpdateMessageModelHandler. In the chain the update comes before the
        // send, and both come after the bot answer.
        val sendMessageModelHandler = SendMessageModelHandler(
            api = hcApi,
            messageMapper = messageMappers.messageItemMapper,
            logger = logger
        )

        // Built but not added to the chain
        val debugSendMessageModelHandler = DebugSendMessageModelHandler(
            messageMapper = messageMappers.messageConverter,
            logger = logger
        )


        // Handlers run in the order they are added
        return SendMessageChain.Builder()
            .addHandler(checkFilesMessageHandler)
            .addHandler(createTempMessageHandler)
            .addHandler(createCustomerHandler)
            .addHandler(uploadFileHandler)
            .addHandler(replyBroadcastChatHandler)
            .addHandler(createChatHandler)
            .addHandler(botAnswerHandler)
            .addHandler(updateMessageModelHandler)
            .addHandler(sendMessageModelHandler)
            .addHandler(sdkNotifyMessageSentHandler)
            .build()
    }

    /**
     * Wraps the given chain and cache in a MessagesSender tagged "customer". It builds nothing
     * itself, so the caller decides which chain and cache instances are shared.
     */
    fun createMessagesSender(
        context: Context,
        logger: HcLogger,
        chain: SendMessageChain,
        senderCache: MessageSenderCache
    ): MessagesSender {
        // The sender name repeats the "customer" qualifier used for both the sender and chain
        // definitions.
        return MessagesSender(
            context = context,
            sender = "customer",
            sendMessageChain = chain,
            senderCache = senderCache,
            logger = logger
        )
    }
}
