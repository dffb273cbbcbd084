/*
 * Saves entered business details as a Company in shared preferences, then sets proceedLd true so
 * the screen can move on. The image path must be set through imageUploaded before
 * onBusinessNameEntered, since filePath is read when the Company is built. checkIfIsFirstTimer
 * also sets proceedLd when a company is already saved.
 */
package com.britetia.quickreceipt.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.britetia.quickreceipt.EventLogger
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.model.Company

class AddBusinessViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Stays null until imageUploaded is called, so the Company is otherwise built with a null
     * path.
     */
    var filePath: String? = null

    val proceedLd = MutableLiveData<Boolean>()
    var companyLd = MutableLiveData<Company>()

    val sharedPrefsRepository: SharedPrefsRepository by lazy {
        SharedPrefsRepository(app.applicationContext)
    }

    /**
     * The premium flag is read only once, on first use of the logger.
     */
    val eventlogger: EventLogger by lazy {
        EventLogger(
            app.applicationContext,
            sharedPrefsRepository.isPremiumUser()
        )
    }

    /**
     * Does nothing when no company is saved, leaving proceedLd unset.
     */
    fun checkIfIsFirstTimer() {
        sharedPrefsRepository.let {
            it.fetchCompany()?.let { company ->
                eventlogger.logAddBusiness(company, false)
                proceedLd.value = true
            }
        }
    }

    fun fillFields(){
        sharedPrefsRepository.fetchCompany()?.let { company ->
            companyLd.value = company
        }
    }

    fun onBusinessNameEntered(
        name: String,
        email: String,
        phoneNo: String,
        address: String,
        footerDesc: String
    ) {
        val company = Company(name, address, phoneNo, email, filePath, footerDesc)
        sharedPrefsRepository.saveCompany(company)

        eventlogger.logAddBusiness(company)
        proceedLd.value = true
    }

    fun imageUploaded(filePath: String?) {
        this.filePath = filePath
    }
}
