/*
 * Holds the state behind the reservation dialog: the default city and login phone number are
 * loaded at construction, and the city list is fetched asynchronously. City picks update the shown
 * name and are saved as the new default. Submitting sends the entry type, phone number and city
 * id, reporting results through one-shot toast and close events.
 */
package togo.zpj.page.articledetail

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import togo.zpj.foundation.SingleLiveEvent
import togo.zpj.model.ModelRepository

class ReserveViewModel(private val entryType: String) : ViewModel() {

    var cityList: List<TagModel>? = null
        private set

    val cityName = MutableLiveData<String>()

    /**
     * Stays -1 when no default city is stored and the user has not picked one, and is sent as is
     * on submit.
     */
    var selectedCityId: Int = -1
        private set

    var toast = SingleLiveEvent<String>()

    val closeSignal = SingleLiveEvent<Unit>()

    var phoneNumber: String? = null

    init {
        ModelRepository.branchDataSource.getDefaultCity()?.run {
            selectedCityId = id
            cityName.value = chineseName
        }

        phoneNumber = ModelRepository.profileDataSource.loginUser?.mobile

        fetchCityList()
    }

    @SuppressLint("CheckResult")
    private fun fetchCityList() {
        ModelRepository.branchDataSource.getCityList()
                .subscribe({
                    // Maps each city to a tag with parent id 0 for the popup.
                    cityList = it.map { city -> TagModel(city.id, city.chineseName, 0) }
                }, {
                    // Fetch errors only surface as a toast, leaving cityList null.
                    toast.value = it.message
                })
    }

    fun onSelectCity(city: TagModel) {
        selectedCityId = city.id
        cityName.value = city.name

        // 保存当前城市信息
        ModelRepository.branchDataSource.saveDefaultCiyId(selectedCityId)
    }


    /**
     * 点击预约
     */
    @SuppressLint("CheckResult")
    fun onClickReserve(phoneNumber: String) {
        // save
        this.phoneNumber = phoneNumber

        // Both outcomes post a toast; only success calls closeSignal.
        ModelRepository.articleDataSource.applyCompany(0, entryType, "Android_作品家APP", phoneNumber, selectedCityId)
                .subscribe({
                    toast.value = "获取成功"
                    closeSignal.call()
                }, {
                    toast.value = it.message
                })
    }

}
