/*
 * Retrofit endpoint that fetches the open-city list wrapped in the server reply envelope.
 */
package togo.zpj.model.branch

import io.reactivex.Single

import retrofit2.http.GET

import togo.zpj.model.base.Resp
import togo.zpj.model.branch.bean.BranchModel

interface BranchApi {
    @GET("tgjzapp/city/get-open-city-list/")
    fun getCityList(): Single<Resp<List<BranchModel>>>
}
