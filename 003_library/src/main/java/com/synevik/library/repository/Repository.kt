/*
 * Puts the library's remote API, socket, secure storage, settings, customer data, database and
 * in-memory state behind one object. Most methods forward a single call. Others combine several
 * stores. Knowledge-base loads read the chosen locale from settings, fetch from the server, then
 * map the result. Rating and viewing calls record what was sent in the database, keyed by article
 * and locale. saveInitModel resets settings and customer state when the init model changes.
 * getChatCreationThreshold keeps a window start in settings to limit how many chats a customer can
 * create.
 */
package com.synevik.library.repository

import androidx.lifecycle.LiveData
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.kb.config.NKbConfigToKbConfigMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.mappers.url.NParseUrlResultMapper
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.utils.feedbackEnabledOverride
import com.synevik.library.utils.soundEnabledOverride
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.logger.HcLogger

/**
 * Receives every store, the chat mapper and the logger through the constructor and keeps no other
 * state, so all data lives in the wrapped repositories.
 */
internal class Repository(
    private val remoteRepository: RemoteRepository,
    private val domainRepository: DomainRepository,
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val settingsRepository: SettingsRepository,
    private val storageRepository: HcStorageRepository,
    private val advancedSettingsRepository: AdvancedSettingsRepository,
    private val socketRepository: SocketRepository,
    private val inMemoryRepository: InMemoryRepository,
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val logger: HcLogger
) {

    /**
     * These getters hand out the wrapped stores themselves, for callers needing operations this
     * class does not wrap.
     */
    fun getDomainRepository(): DomainRepository {
        return domainRepository
    }

    fun getSecureRepository(): SecureRepository {
        return secureRepository
    }

    fun getCustomerRepository(): CustomerRepository {
        return customerRepository
    }

    fun getAdvancedSettingsRepository(): AdvancedSettingsRepository {
        return advancedSettingsRepository
    }

    fun getSocketRepository(): SocketRepository {
        return socketRepository
    }

    /**
     * A negative user id counts as no customer, so no online ping is sent for an anonymous
     * session.
     */
    suspend fun registerDevice() {
        val customerId = customerRepository.getUserId()
        if (customerId < 0) return

        remoteRepository.pingOnline()
    }

    /**
     * A non-null override wins over the stored setting; the settings value is used only when the
     * override returns null.
     */
    fun isSoundEnabled(): Boolean =
        soundEnabledOverride() ?: settingsRepository.isSoundEnabled()

    fun isFeedbackEnabled(): Boolean =
        feedbackEnabledOverride() ?: settingsRepository.isFeedbackEnabled()

    fun isNotificationsEnabled(): Boolean =
        settingsRepository.isNotificationsEnabled()

    fun hasCachedChats(): Boolean {
        return inMemoryRepository.hasCachedChats()
    }

    fun isChatPageOpen(): Boolean {
        return inMemoryRepository.isChatPageOpen()
    }

    fun isKbOpened(): Boolean {
        return inMemoryRepository.isKbOpened()
    }

    fun isRatingDismissed(): Boolean {
        return inMemoryRepository.isRatingDismissed()
    }

    suspend fun fetchAppSettings() =
        remoteRepository.getUnreadChatsCount()

    /**
     * The event is tagged with the stored user id; a null data map is passed on unchanged.
     */
    suspend fun sendEvent(eventName: String, data: Map<String, Any>?) =
        remoteRepository.sendCustomerEvent(
            customerId = customerRepository.getUserId(),
            eventName = eventName,
            eventData = data
        )

    suspend fun sendChatRating(chatId: Int, rating: Int) {
        remoteRepository.rateChat(chatId = chatId, rating = rating)
    }

    suspend fun markChatRead(chatId: Int) {
        remoteRepository.endChat(chatId = chatId)
    }

    fun isAppInForeground(): Boolean {
        return inMemoryRepository.isAppInForeground()
    }

    fun findUserModel(agentId: Int): HcUserModel? {
        return inMemoryRepository.findUser(agentId)
    }

    suspend fun closeChat(chatId: Int, isBroadcast: Boolean) {
        remoteRepository.readChat(chatId = chatId, broadcast = isBroadcast)
    }

    suspend fun deleteBroadcast(broadcastId: Int) {
        remoteRepository.setManualMessageClicked(chatId = broadcastId)
    }

    suspend fun sendBroadcastView(id: Int) {
        remoteRepository.setAutoMessageClicked(chatId = id)
    }

    suspend fun archiveBroadcast(broadcastId: Int) {
        remoteRepository.setManualMessageReplied(broadcastId)
    }

    suspend fun hideBroadcast(chatId: Int) {
        remoteRepository.setAutoMessageReplied(chatId)
    }

    suspend fun unsubscribeBroadcast(broadcastId: Int) {
        remoteRepository.setManualMessageOpened(chatId = broadcastId)
    }

    suspend fun readBroadcast(broadcastId: Int) {
        remoteRepository.setAutoMessageOpened(chatId = broadcastId)
    }

    /**
     * Broadcast and regular chats come from different endpoints, but both responses are unwrapped
     * with getData and mapped by the same chatInfoMapper.
     */
    suspend fun loadChat(chatId: Int, broadcastChat: Boolean) = run {
        val data = if (broadcastChat) {
            remoteRepository.getBroadcastChat(chatId = chatId)
        } else {
            remoteRepository.getChat(chatId = chatId)
        }

        chatInfoMapper.map(data.getData())
    }

    /**
     * Both the customer id (null mapped to -1) and the user id must differ from -1; they come from
     * two separate getters of customerRepository.
     */
    fun isCustomerIdentified(): Boolean {
        return getCustomerId() != -1 && customerRepository.getUserId() != -1
    }

    fun getChatList(): List<Any?> {
        return inMemoryRepository.getChats()
    }

    /**
     * Builds a new HcUserModel on each call, or returns null when no user is stored.
     */
    fun getCurrentUserModel(): HcUserModel? {
        return customerRepository.getUser()?.let(::HcUserModel)
    }

    /**
     * Without a stored user nothing changes, including the in-memory flag; otherwise the persisted
     * user is saved first and the flag is then copied into memory.
     */
    fun setUserBlocked(isBlocked: Boolean) {
        val customer = customerRepository.getUser() ?: return
        customer.isBlocked = isBlocked
        customerRepository.saveUser(customer)
        inMemoryRepository.isUserBlocked = isBlocked
    }

    /**
     * The customer id comes from the saved init model rather than customerRepository, and is -1
     * when no init model is saved.
     */
    fun updateSocketSession() {
        val domain = domainRepository.get()
        val customerId = secureRepository.getInitModel()?.getId() ?: -1
        socketRepository.setConnectionData(domain, customerId)
    }

    /**
     * Passes the stored token value (null without a token) and the customer id to the socket
     * layer, and sets both before reconnect is called.
     */
    fun reconnectSocket() {
        val connectionData = secureRepository.getToken()
        val customerId = getCustomerId()
        val domain = connectionData?.getValue()

        socketRepository.setToken(domain)
        socketRepository.setCustomerId(customerId)
        socketRepository.reconnect()
    }

    /**
     * Callers always get an HCOptions: defaults are built when none were stored.
     */
    fun getOptions(): HCOptions =
        settingsRepository.getOptions() ?: HCOptions.createDefault()

    fun getSessionToken(): String {
        return inMemoryRepository.getSessionToken()
    }

    fun setCustomerTag(tag: String) {
        customerRepository.saveTag(tag)
    }

    fun getCustomerEmail(): String? {
        return customerRepository.getEmail()
    }

    /**
     * A missing customer id becomes -1, the value other methods here compare against or send for
     * an unknown customer.
     */
    private fun getCustomerId(): Int {
        return customerRepository.getCustomerId() ?: -1
    }

    /**
     * Negative ids are ignored, leaving the previous active chat id and its broadcast flag
     * untouched.
     */
    fun setActiveChat(chatId: Int, isBroadcast: Boolean) {
        if (chatId < 0) return

        customerRepository.setActiveChatId(chatId)
        customerRepository.setActiveChatBroadcast(isBroadcast)
    }

    fun getActiveChatId(): Int? =
        customerRepository.getActiveChatId()

    fun isCustomerRegistered(): Boolean {
        return customerRepository.isRegistered()
    }

    /**
     * Keeps only items whose field reports visible, in the order of the in-memory list.
     */
    fun getVisiblePreChatItems(): List<PreChatItem> {
        return inMemoryRepository.getPreChatItems()
            .filter { it.getField().isVisible() }
    }

    fun getCustomer(): HCUser? = customerRepository.getUser()

    /**
     * An equal model returns early, so saving the same model twice does not wipe anything. A
     * different model, including the first one when nothing is stored, clears settings and marks
     * the customer outdated. It also removes secure data for the previous organization, passing
     * null if there was none. Only then are the new model and its organization, as the domain,
     * saved.
     */
    fun saveInitModel(updatedModel: InitModel) {
        val currentModel = secureRepository.getInitModel()
        if (currentModel == updatedModel) {
            return
        }

        if (currentModel != updatedModel) {
            settingsRepository.clear()
            customerRepository.setOutdated(true)
            secureRepository.remove(currentModel?.getOrganization())
        }

        secureRepository.saveInitModel(updatedModel)
        domainRepository.saveDomain(updatedModel.getOrganization())
    }

    fun getInitModel(): InitModel? {
        return secureRepository.getInitModel()
    }

    fun setOptions(opts: HCOptions?) {
        settingsRepository.setOptions(opts)
    }

    fun sendSocketEvent(event: String, chatId: Int) {
        socketRepository.sendEvent(event, chatId)
    }

    fun clearCustomerData() {
        customerRepository.clear()
    }

    fun setOnlineStatus(isOnline: Boolean) {
        inMemoryRepository.setOnline(isOnline)
    }

    fun setChatWidgetVisible(isVisible: Boolean) {
        inMemoryRepository.setChatWidgetVisible(isVisible)
    }

    fun isInitialized(): Boolean {
        return inMemoryRepository.isInitialized()
    }

    fun setHasChats(haveChats: Boolean) {
        inMemoryRepository.setHasChats(haveChats)
    }

    /**
     * The cached chat creation time is reset first, so the next threshold check opens a new
     * window. Each setting is applied only when non-null. Disabled flags are inverted: chats limit
     * disabled true stores chats limit enabled false.
     */
    fun applyApplicationSettings(settings: SApplicationSettings) {
        settingsRepository.setLastChatCreationTime(null)

        settings.getWidgetTitle()?.let(inMemoryRepository::setWidgetTitle)
        settings.isFeedbackEnabled()?.let(settingsRepository::setFeedbackEnabled)
        settings.isChatsLimitDisabled()?.let { settingsRepository.setChatsLimitEnabled(!it) }
        settings.isBrandingEnabled()?.let(inMemoryRepository::setBrandingEnabled)
        settings.isAttachmentsDisabled()?.let { inMemoryRepository.setAttachmentsEnabled(!it) }
    }

    fun getLocalePreference(): String {
        return settingsRepository.getKbLocale()
    }

    fun getDefaultLocale(): String {
        return settingsRepository.getDefaultKbLocale()
    }

    fun setLocale(locale: String) {
        settingsRepository.setKbLocale(locale)
    }

    suspend fun loadKbConfig() = run {
        val data = remoteRepository.getKnowledgeBaseConfig()
        // first throws NoSuchElementException if no language is marked default, so the whole load
        // fails in that case.
        val defaultLocale = data.getLanguages().first { it.isDefault() }.getCode()
        val userLocale = getLocalePreference()

        // fall back to the default language when none is chosen or the chosen one is not offered
        if (userLocale.isBlank() || userLocale !in data.getLanguages().map { it.getCode() }) {
            settingsRepository.setKbLocale(defaultLocale)
        }

        // The default is stored on every load, whether or not the user locale was replaced, so
        // getDefaultLocale follows the latest config.
        settingsRepository.setDefaultKbLocale(defaultLocale)

        NKbConfigToKbConfigMapper().map(data)
    }

    /**
     * Each knowledge-base loader reads the locale once and uses it for both the request and the
     * mapper, so the mapped content matches the language requested.
     */
    suspend fun loadKbCategories() = run {
        val locale = getLocalePreference()
        val mapper = KbCategoriesListMapper(locale)
        mapper.map(remoteRepository.getKbCategories(locale))
    }

    suspend fun loadKbCategory(categoryId: Int) = run {
        val locale = getLocalePreference()
        val mapper = KbCategoryMapper(locale)
        mapper.map(remoteRepository.getKbCategory(categoryId, locale))
    }

    suspend fun loadKbArticle(articleId: Int): KbArticle {
        val locale = getLocalePreference()
        val mapper = KbArticleMapper(locale)
        val article = mapper.map(remoteRepository.getKbArticle(articleId, locale))
        // Ratings are stored per locale. A translated article looks up its rating under the user
        // locale, an untranslated one under the default locale, matching the key rateKbArticle
        // saves with. No history leaves the rating type null.
        val ratingHistoryLocale = if (article.isTranslated()) getLocalePreference() else getDefaultLocale()
        val ratingHistory = storageRepository.loadArticleRating(articleId, ratingHistoryLocale)
        article.setRatingType(ratingHistory?.type)

        return article
    }

    /**
     * The preview locale depends on the options flag, not on the article. Only the viewer count
     * and total rates are taken from the response.
     */
    suspend fun loadKbArticlePreview(articleId: Int): KbOutModel {
        val locale =
            if (getOptions().isArticlesLocalizedPreviewEnabled()) {
                getLocalePreference()
            } else {
                getDefaultLocale()
            }

        return remoteRepository.getKbArticlePreview(articleId, locale).let { response ->
            KbOutModel(
                articleId = articleId,
                viewers = response.getViewers(),
                ratesTotal = response.getRatesTotal()
            )
        }
    }

    suspend fun searchKnowledgeBase(query: String) = run {
        val locale = getLocalePreference()
        val mapper = KbSearchMapper(locale)

        mapper.map(remoteRepository.searchKbArticles(query, locale))
    }

    suspend fun parseUrl(url: String) = run {
        val mapper = NParseUrlResultMapper()

        // The mapper gets the original url along with the server response.
        mapper.map(url, remoteRepository.parseUrl(url))
    }

    suspend fun rateKbArticle(
        articleId: Int,
        type: Int,
        isArticleTranslated: Boolean
    ): Boolean {
        // Any exception from lookup, request or save is caught and reported as false; true means
        // the new rating history was saved.
        return try {
            val locale = if (isArticleTranslated) getLocalePreference() else getDefaultLocale()
            // -1 stands for no earlier rating of this article in this locale and is sent to the
            // server as is.
            val currentRating = storageRepository.loadArticleRatingId(articleId, locale) ?: -1

            val response = remoteRepository.rateArticle(articleId, type, locale, currentRating)
            // A response without a rating id keeps the previous id: a first rating with an empty
            // response stores -1.
            val newRating = response.getData()?.getRating() ?: currentRating
            val newRatingHistory = DRatingHistory(
                id = newRating,
                article = articleId,
                type = type,
                customer = getCustomerId(),
                locale = locale
            )
            // History is written only after the request returns, so a failed request writes
            // nothing.
            storageRepository.saveRatingHistory(newRatingHistory)

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * At most one view is sent per article and locale: an existing viewing record returns early.
     * The locale rule is the same as for ratings.
     */
    suspend fun updateArticleViewers(articleId: Int, isArticleTranslated: Boolean) {
        val locale = if (isArticleTranslated) getLocalePreference() else getDefaultLocale()
        if (storageRepository.loadArticleViewingId(articleId, locale) != null) {
            return
        }

        // If this call throws, no viewing record is saved, so the next view tries again.
        remoteRepository.updateArticleViewers(articleId, locale)
        // on success request store this article in database to disable
        // re-requesting when article is viewed again
        val viewingHistory = DViewingHistory(
            article = articleId,
            customer = getCustomerId(),
            locale = locale
        )

        storageRepository.saveViewingHistory(viewingHistory)
    }

    fun getChatViewType(): SyneVikMainViewModel.ChatViewType {
        return inMemoryRepository.getChatViewType()
    }

    /**
     * Only stores the text through the storage repository; no remote call is made here.
     */
    suspend fun sendChatMessage(chatId: Int, text: String) {
        storageRepository.saveMessage(chatId, text)
    }

    suspend fun removeChatLocally(chatId: Int) {
        storageRepository.deleteChat(chatId)
    }

    fun observeChats(): LiveData<*> {
        return storageRepository.getChatsLiveData()
    }

    /**
     * The value returned by the sign-in call is stored as the session token; if the call throws,
     * nothing is saved.
     */
    suspend fun signInKnowledgeBase(password: String) {
        val result = remoteRepository.signInKb(password)
        secureRepository.saveSessionToken(result)
    }

    /**
     * Returns null when no limit applies. Otherwise, when too many chats were created within the
     * window, it returns the remaining wait in milliseconds and the excess count. The window
     * starts at a creation time cached in settings.
     */
    fun getChatCreationThreshold(
        lastChatCreation: Long,
        customerChatsCreationTime: List<Long>
    ): ChatCreationThreshold? {
        // A disabled limit, a negative last creation time, an empty list, or a non-positive window
        // or max count all turn the check off.
        if (!settingsRepository.isChatsLimitEnabled()) return null
        if (lastChatCreation < 0) return null
        if (customerChatsCreationTime.isEmpty()) return null

        val maxChatsCount = settingsRepository.getMaxChatsCount()
        val maxChatsCreationThresholdTime = settingsRepository.getChatsCreationThresholdTime()

        if (maxChatsCreationThresholdTime <= 0L) return null

        if (maxChatsCount <= 0) return null

        logger.log(
            TAG,
            "maxChatsCount = $maxChatsCount, chatsCreationThresholdTime = ${maxChatsCreationThresholdTime / 1_000}s"
        )

        // A cached value of zero or less means no window start yet. In that case lastChatCreation
        // is cached and used.
        val localCachedLastCreation = settingsRepository.getLastChatCreationTime()
        val firstCreation = if (localCachedLastCreation <= 0) {
            // no creation time cached yet, remember this one
            settingsRepository.setLastChatCreationTime(lastChatCreation)
            lastChatCreation
        } else {
            localCachedLastCreation
        }

        // Chats created at or after the window start are counted; creation times 10, 20 and 30
        // with start 20 give 2.
        val count = customerChatsCreationTime.count { time -> time >= firstCreation }

        // Milliseconds since the window start, measured on the device clock.
        val diff = System.currentTimeMillis() - firstCreation
        logger.log(
            TAG,
            "diff: ${diff / 1_000}s, chats count: $count, time: [${customerChatsCreationTime.joinToString { it.formatTime("hh:mm:ss dd:MM ") }}]"
        )
        // With a 60000 ms window, max 3, a start 20000 ms ago and 4 counted chats, 20000 < 60000
        // and 4 >= 3, so the result is 40000 ms remaining and excess 1.
        return if (diff < maxChatsCreationThresholdTime && count >= maxChatsCount) {
            val remainedTimerValue = maxChatsCreationThresholdTime - diff
            logger.log(TAG, "timer stared for ${remainedTimerValue / 1_000}s")
            ChatCreationThreshold(remainedTimerValue, count - maxChatsCount)
        } else {
            // Once the window has passed, the cached start is cleared so the next call opens a new
            // window from its lastChatCreation. A diff exactly equal to the window clears nothing
            // but still returns null.
            if (diff > maxChatsCreationThresholdTime) {
                logger.log(
                    TAG,
                    "threshold cleared 'cause creationDiffMillis = ${diff / 1_000}s and chatsCreationThresholdTime = ${maxChatsCreationThresholdTime / 1_000}s"
                )

                settingsRepository.setLastChatCreationTime(null)
            }

            null
        }
    }

    companion object {
        /**
         * Log tag used only by the chat creation limit messages.
         */
        private const val TAG = "ChatsThresholdWarden"
    }
}
