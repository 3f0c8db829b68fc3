/*
 * Sets up the app's shared networking once and hands out the four data repositories. init stores
 * the application context and builds a lenient Gson. It then builds an OkHttp client that tags
 * each request with the client header and the login, puts Retrofit on top of both, and finally
 * preloads each repository. The companion getters only return the singleton repository objects.
 * deviceId and loginUser are read through them on every call.
 */
package togo.zpj.model

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import togo.zpj.model.article.ArticleDataSource
import togo.zpj.model.article.ArticleRepository
import togo.zpj.model.base.typeadapter.BooleanSafeAdapter
import togo.zpj.model.base.typeadapter.DoubleSafeAdapter
import togo.zpj.model.base.typeadapter.FloatSafeAdapter
import togo.zpj.model.base.typeadapter.IntegerSafeAdapter
import togo.zpj.model.base.typeadapter.ListSafeAdapter
import togo.zpj.model.base.typeadapter.LongSafeAdapter
import togo.zpj.model.base.typeadapter.StringSafeAdapter
import togo.zpj.model.branch.BranchDataSource
import togo.zpj.model.branch.BranchRepository
import togo.zpj.model.misc.MiscDataSource
import togo.zpj.model.misc.MiscRepository
import togo.zpj.model.profile.ProfileDataSource
import togo.zpj.model.profile.ProfileRepository
import togo.zpj.model.profile.bean.UserModel
import togo.zpj.network.HttpMethods

/**
 * Base of the repository objects, and the place the app finds them. init must run before any
 * repository is touched, because they read context and retrofit when first created.
 */
abstract class ModelRepository {

    /**
     * Does nothing by default. init calls it once on each of the four repositories, after context,
     * gson and retrofit are all set, so an override can use them.
     */
    open fun preload() {}

    @SuppressLint("StaticFieldLeak")
    companion object {

        /**
         * Holds the application context rather than an activity, so keeping it in a static field
         * ties it to no screen. This is why the lint warning is suppressed.
         */
        lateinit var context: Context
            private set

        lateinit var gson: Gson
            private set

        lateinit var retrofit: Retrofit
            private set

        /**
         * Has no backing field: each read asks miscDataSource again.
         */
        val deviceId: String get() = miscDataSource.getDeviceID()

        @JvmStatic
        val profileDataSource: ProfileDataSource get() = ProfileRepository

        @JvmStatic
        val articleDataSource: ArticleDataSource get() = ArticleRepository

        @JvmStatic
        val branchDataSource: BranchDataSource get() = BranchRepository

        @JvmStatic
        val miscDataSource: MiscDataSource get() = MiscRepository

        /**
         * Read on every request by the interceptor, so a login or logout takes effect on later
         * requests without rebuilding the client.
         */
        fun loginUser(): UserModel? = profileDataSource.loginUser

        @JvmStatic
        fun init(app: Application) {
            context = app.applicationContext
            // Each type is registered twice because Gson matches adapters by exact type.
            // Int::class.java is the primitive int and Int::class.javaObjectType is
            // java.lang.Integer, so a field of either kind goes through the safe adapter. The List
            // adapter is registered by hierarchy, so ArrayList and other subtypes use it too.
            gson = GsonBuilder()
                    .registerTypeAdapter(Boolean::class.java, BooleanSafeAdapter())
                    .registerTypeAdapter(Boolean::class.javaObjectType, BooleanSafeAdapter())
                    .registerTypeAdapter(Int::class.java, IntegerSafeAdapter())
                    .registerTypeAdapter(Int::class.javaObjectType, IntegerSafeAdapter())
                    .registerTypeAdapter(Long::class.java, LongSafeAdapter())
                    .registerTypeAdapter(Long::class.javaObjectType, LongSafeAdapter())
                    .registerTypeAdapter(Double::class.java, DoubleSafeAdapter())
                    .registerTypeAdapter(Double::class.javaObjectType, DoubleSafeAdapter())
                    .registerTypeAdapter(Float::class.java, FloatSafeAdapter())
                    .registerTypeAdapter(Float::class.javaObjectType, FloatSafeAdapter())
                    .registerTypeAdapter(String::class.java, StringSafeAdapter())
                    .registerTypeHierarchyAdapter(List::class.java, ListSafeAdapter())
                    .create()
            // Every request carries the client header, as the old API does, and the logged-in
            // user as the user_id and skey query parameters.
            val client = OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        val request = chain.request()
                        // Starts from the request's own URL, so its existing query parameters are
                        // kept and the user ones are added after them.
                        val url = request.url().newBuilder()
                        // With no logged-in user the request goes out without user_id or skey.
                        // Nothing else changes except the header.
                        loginUser()?.let {
                            url.addQueryParameter("user_id", it.id.toString())
                            url.addQueryParameter("skey", it.skey)
                        }
                        // The header is added to the rebuilt request, so it is sent even when
                        // there is no user.
                        chain.proceed(request.newBuilder()
                                .url(url.build())
                                .addHeader("TG", "android/2.4.1/zuopinjia")
                                .build())
                    }
                    .build()
            // The converter uses the same gson, so every response body passes through the safe
            // adapters. The RxJava2 call adapter lets service methods return RxJava types.
            retrofit = Retrofit.Builder()
                    .client(client)
                    .baseUrl(HttpMethods.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            // Must stay last: a preload that runs before retrofit is assigned would throw
            // UninitializedPropertyAccessException on the lateinit.
            listOf(ProfileRepository, ArticleRepository, BranchRepository, MiscRepository).forEach { it.preload() }
        }
    }
}
