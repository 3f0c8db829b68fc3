/*
 * Contract for city data: the city list, the stored default city, and saving its id.
 */
package togo.zpj.model.branch

import io.reactivex.Single

import togo.zpj.model.base.DataSource
import togo.zpj.model.branch.bean.BranchModel

interface BranchDataSource : DataSource {
    fun getCityList(): Single<List<BranchModel>>

    fun getDefaultCity(): BranchModel?

    fun saveDefaultCiyId(id: Int)
}
