/*
 * Keeps the main screen's state across configuration changes: up to four bitmaps set by the UI,
 * and LiveData filled from the shared-preferences store. init emits the saved company and receipt
 * together as one pair only when both are stored, and then always publishes the premium flag.
 */
package com.britetia.quickreceipt.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.Receipt

class MainViewModel(app: Application) : AndroidViewModel(app) {

    val receiptLd = MutableLiveData<Receipt>()
    val proceedLd = MutableLiveData<Pair<Receipt, Company>>()
    val isAPremiumUserLd = MutableLiveData<Boolean>()

    val sharedPrefsRepository by lazy {
        SharedPrefsRepository(app.applicationContext)
    }

    /**
     * Reading any bitmapN before its setter has run throws UninitializedPropertyAccessException,
     * so callers must check the matching isBitmapNInitialized first.
     */
    lateinit var bitmap1: Bitmap

    fun setBitmapOne(bitmap: Bitmap) {
        bitmap1 = bitmap
    }

    fun setBitmapTwo(bitmap: Bitmap) {
        bitmap2 = bitmap
    }

    lateinit var bitmap2: Bitmap

    fun setBitmapThree(bitmap: Bitmap) {
        bitmap3 = bitmap
    }

    lateinit var bitmap3: Bitmap


    fun setBitmapFour(bitmap: Bitmap) {
        bitmap4 = bitmap
    }

    lateinit var bitmap4: Bitmap


    fun isBitmap1Initialized(): Boolean {
        return ::bitmap1.isInitialized
    }

    fun isBitmap2Initialized(): Boolean {
        return ::bitmap2.isInitialized
    }

    fun isBitmap3Initialized(): Boolean {
        return ::bitmap3.isInitialized
    }

    fun isBitmap4Initialized(): Boolean {
        return ::bitmap4.isInitialized
    }

    fun init() {
        val company = sharedPrefsRepository.fetchCompany()
        // If only the company or only the receipt is stored, nothing is emitted on proceedLd.
        if (company != null) {
            val receipt = sharedPrefsRepository.fetchReceipt()
            if (receipt != null) {
                proceedLd.value = Pair(receipt, company)
            }
        }
        // init sets value rather than calling postValue, so it must run on the main thread.
        isAPremiumUserLd.value = sharedPrefsRepository.isPremiumUser()
    }


}
