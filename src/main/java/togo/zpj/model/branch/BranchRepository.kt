/*
 * Caches the open-city list in memory and in the "branch" shared preferences, and fetches it from
 * the server only when neither holds it. getDefaultCity reads the saved id but searches only the
 * memory cache, so it returns null until preload or a successful getCityList has filled that
 * cache.
 */
package togo.zpj.model.branch

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import togo.zpj.model.ModelRepository
import togo.zpj.model.base.toHttpSingle
import togo.zpj.model.branch.bean.BranchModel

object BranchRepository : ModelRepository(), BranchDataSource {
    /**
     * Null until loaded; it is never cleared, so later getCityList calls skip the network.
     */
    private var cachedCityList: List<BranchModel>? = null

    private val branchApi = retrofit.create(BranchApi::class.java)

    // Restores the city list from preferences, or fetches it from the server when nothing is stored
    @SuppressLint("CheckResult")
    override fun preload() {
        val cityString = context.getSharedPreferences("branch", Context.MODE_PRIVATE)
                .getString("branch", null)

        if (cityString != null) {
            cachedCityList = gson.fromJson(cityString, object : TypeToken<List<BranchModel>>() {}.type)
        } else {
            getCityList().subscribe({}, {})
        }
    }

    override fun getCityList(): Single<List<BranchModel>> {

        if (cachedCityList != null)
            return Single.just(cachedCityList!!)

        return branchApi.getCityList()
                .toHttpSingle()
                .doOnSuccess {
                    cachedCityList = it
                    context.getSharedPreferences("branch", Context.MODE_PRIVATE)
                            .edit()
                            .putString("branch", it.toJson())
                            .apply()
                }
    }

    override fun getDefaultCity(): BranchModel? {
        val cityId = context.getSharedPreferences("branch", Context.MODE_PRIVATE)
                .getInt("default_branch", -1)

        // When no id has been saved, -1 is used and normally matches no city, giving null.
        return cachedCityList?.find { it.id == cityId }
    }

    override fun saveDefaultCiyId(id: Int) {
        context.getSharedPreferences("branch", Context.MODE_PRIVATE)
                .edit()
                .putInt("default_branch", id)
                .apply()
    }

    private fun Any.toJson(): String = gson.toJson(this)
}
