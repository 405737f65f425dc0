/*
 * Registers Koin singletons for this library's persisted and in-memory storage. Four
 * SharedPreferences instances are declared under the qualifiers secure, settings, advanced and
 * customer, and they share one type, so a consumer must ask for the one it needs by name.
 * Repository singletons are declared by interface type, and each is built by a create function
 * that receives the definition's parameters. The provide functions map a SharedPreferences and,
 * where needed, a Gson onto the SharedPreferences-backed implementations. Koin builds each single
 * on first request and reuses it after that.
 */
package com.synevik.library.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.settings.SpAdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.SpSecureRepository
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

internal object SharedPrefsRepositoryModule {

    fun provideSharedPreferences(context: Context, name: String): SharedPreferences {
        // MODE_PRIVATE limits the file to this app. Calls with the same name return the same
        // preferences object, so two definitions using one name would share storage.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun provideSecureRepository(sharedPreferences: SharedPreferences, gson: Gson): SecureRepository {
        return SpSecureRepository(sharedPreferences, gson)
    }

    fun provideDomainRepository(sharedPreferences: SharedPreferences): DomainRepository {
        return SpDomainRepository(sharedPreferences)
    }

    fun provideSettingsRepository(sharedPreferences: SharedPreferences, gson: Gson): SettingsRepository {
        return SpSettingsRepository(sharedPreferences, gson)
    }

    fun provideCustomerRepository(sharedPreferences: SharedPreferences, gson: Gson): CustomerRepository {
        return SpCustomerRepository(sharedPreferences, gson)
    }

    fun provideAdvancedSettingsRepository(sharedPreferences: SharedPreferences, gson: Gson): AdvancedSettingsRepository {
        return SpAdvancedSettingsRepository(sharedPreferences, gson)
    }

    fun provideMemoryRepository(): InMemoryRepository {
        // Each call returns a fresh MemoryRepository, so one in-memory store is shared only
        // because it is registered as a single.
        return MemoryRepository()
    }

    /**
     * Declaration order does not decide creation order. Koin resolves each dependency when a
     * definition is first requested.
     */
    fun Module.declare() {
        //Shared preferences definitions
        single<SharedPreferences>(named("secure")) { createSdkPrefs(it) }
        single<SharedPreferences>(named("settings")) { createSettingsPrefs(it) }
        single<SharedPreferences>(named("advanced")) { createSettingsAuxPrefs(it) }
        single<SharedPreferences>(named("customer")) { createClientPrefs(it) }

        //Repository definitions
        single<SecureRepository> { createSecureRepository(it) }
        single<DomainRepository> { createSecureDomainRepository(it) }
        // The bind call also registers this same instance as ThemeController.DefaultThemeProvider,
        // so asking for either type yields one object. The created repository must implement that
        // interface, or resolution by that type fails at runtime.
        single<SettingsRepository> { createSettingsRepository(it) }
                .bind(ThemeController.DefaultThemeProvider::class)
        single<CustomerRepository> { createCustomerRepository(it) }
        single<AdvancedSettingsRepository> { createAdvancedSettingsRepository(it) }

        //In-memory definitions
        single<InMemoryRepository> { createInMemoryRepository(it) }
    }
}
