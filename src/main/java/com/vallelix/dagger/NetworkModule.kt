/*
 * Wires the backend stack in a fixed order. provideRetrofit reads the base URL and combines it
 * with the shared OkHttpClient and Gson; each service method then turns that single Retrofit into
 * a typed client for one API interface. All bindings are @Singleton, so the URL lookup, the client
 * and every service object exist once for the life of the SingletonComponent.
 */
package com.vallelix.dagger

import android.content.Context
import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.api.webservice.AlertService
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.GroupService
import com.vallelix.api.webservice.JourneysService
import com.vallelix.api.webservice.KnowledgeBaseService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.NetworkService
import com.vallelix.api.webservice.NewsService
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.RecipientsService
import com.vallelix.api.webservice.RolesService
import com.vallelix.api.webservice.SearchService
import com.vallelix.api.webservice.TagService
import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.TrackingService
import com.vallelix.api.webservice.UploadService
import com.vallelix.api.webservice.UserService
import com.vallelix.api.webservice.VallelixServiceCo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import nl.vallelix.bidfood.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend client. The base URL is the setting "api_base_url" in the app's default
 * SharedPreferences, or R.string.api_base_url when that setting is not there.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The preferences key that provideRetrofit looks up. If it is renamed, a value stored under
     * the old key is no longer read and the resource URL is used instead.
     */
    const val API_BASE_URL_KEY = "api_base_url"

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    /**
     * An OkHttpClient with library defaults only: no interceptors, no added headers, and OkHttp's
     * default timeouts.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    @Provides
    @Singleton
    fun provideRetrofit(
        @ApplicationContext context: Context,
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // The app's default SharedPreferences file (what PreferenceManager would open)
        val baseUrl = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .getString(API_BASE_URL_KEY, null)
            ?: context.getString(R.string.api_base_url)
        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a URL that does not parse
        // or whose path does not end in '/'. The stored value reaches this call as it is. The
        // services' relative endpoint paths resolve against this base.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    // Services (one @Provides per com.vallelix.api.webservice interface)

    @Provides
    @Singleton
    fun provideActivityControlService(retrofit: Retrofit): ActivityControlService = retrofit.create(ActivityControlService::class.java)

    /**
     * Each service here is a proxy from Retrofit.create, which throws if the class is not an
     * interface. A method's annotations are checked on the first call of that method, not when the
     * proxy is created.
     */
    @Provides
    @Singleton
    fun provideAlertService(retrofit: Retrofit): AlertService = retrofit.create(AlertService::class.java)

    @Provides
    @Singleton
    fun provideChatService(retrofit: Retrofit): ChatService = retrofit.create(ChatService::class.java)

    @Provides
    @Singleton
    fun provideEventService(retrofit: Retrofit): EventService = retrofit.create(EventService::class.java)

    @Provides
    @Singleton
    fun provideGroupService(retrofit: Retrofit): GroupService = retrofit.create(GroupService::class.java)

    @Provides
    @Singleton
    fun provideJourneysService(retrofit: Retrofit): JourneysService = retrofit.create(JourneysService::class.java)

    @Provides
    @Singleton
    fun provideKnowledgeBaseService(retrofit: Retrofit): KnowledgeBaseService = retrofit.create(KnowledgeBaseService::class.java)

    /**
     * One MessageService object is shared by every use case that takes one, in ComposeTasksModule
     * and StorageModule alike.
     */
    @Provides
    @Singleton
    fun provideMessageService(retrofit: Retrofit): MessageService = retrofit.create(MessageService::class.java)

    @Provides
    @Singleton
    fun provideNetworkService(retrofit: Retrofit): NetworkService = retrofit.create(NetworkService::class.java)

    @Provides
    @Singleton
    fun provideNewsService(retrofit: Retrofit): NewsService = retrofit.create(NewsService::class.java)

    @Provides
    @Singleton
    fun providePollService(retrofit: Retrofit): PollService = retrofit.create(PollService::class.java)

    @Provides
    @Singleton
    fun provideRecipientsService(retrofit: Retrofit): RecipientsService = retrofit.create(RecipientsService::class.java)

    @Provides
    @Singleton
    fun provideRolesService(retrofit: Retrofit): RolesService = retrofit.create(RolesService::class.java)

    @Provides
    @Singleton
    fun provideSearchService(retrofit: Retrofit): SearchService = retrofit.create(SearchService::class.java)

    @Provides
    @Singleton
    fun provideTagService(retrofit: Retrofit): TagService = retrofit.create(TagService::class.java)

    @Provides
    @Singleton
    fun provideTaskService(retrofit: Retrofit): TaskService = retrofit.create(TaskService::class.java)

    @Provides
    @Singleton
    fun provideTrackingService(retrofit: Retrofit): TrackingService = retrofit.create(TrackingService::class.java)

    @Provides
    @Singleton
    fun provideUploadService(retrofit: Retrofit): UploadService = retrofit.create(UploadService::class.java)

    @Provides
    @Singleton
    fun provideUserService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)

    /**
     * VallelixServiceCo is the service that StorageModule's allow-comments, allow-reactions and
     * react use cases receive. Like the others, it uses this Retrofit's base URL and client.
     */
    @Provides
    @Singleton
    fun provideVallelixServiceCo(retrofit: Retrofit): VallelixServiceCo = retrofit.create(VallelixServiceCo::class.java)
}
