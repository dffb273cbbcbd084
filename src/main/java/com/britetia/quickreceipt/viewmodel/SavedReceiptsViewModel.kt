/*
 * Backs the saved-receipts list. It exposes stored receipts as LiveData from ReceiptRepo and turns
 * each user action into repository writes, analytics events and one-shot signals. Edit and
 * generate both store the chosen receipt in shared preferences before signalling, while delete
 * runs on the IO dispatcher.
 */
package com.britetia.quickreceipt.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.britetia.quickreceipt.EventLogger
import com.britetia.quickreceipt.SingleLiveEvent
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.db.ReceiptRepo
import com.britetia.quickreceipt.model.Receipt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SavedReceiptsViewModel(app: Application) : AndroidViewModel(app) {

    val receiptLd = SingleLiveEvent<Receipt>()
    val navToEditReceiptLd = SingleLiveEvent<Boolean>()

    val receiptRepo by lazy {
        ReceiptRepo(app)
    }

    val sharedPrefsRepository by lazy {
        SharedPrefsRepository(app.applicationContext)
    }

    /**
     * Built on first use with the premium flag read at that moment, so a later change in premium
     * status does not reach this logger.
     */
    val eventlogger by lazy {
        EventLogger(app.applicationContext,sharedPrefsRepository.isPremiumUser())
    }


    fun getReceiptsLd(): LiveData<List<Receipt>> {
        return receiptRepo.fetchReceipts()
    }

    fun deleteReceipt(
        receipt: Receipt
    ) {
        eventlogger.logClickedOnDeleteReceipts()
        // The delete runs off the main thread, and viewModelScope cancels it if the ViewModel is
        // cleared before it finishes.
        viewModelScope.launch(Dispatchers.IO) {
            receiptRepo.deleteReceipt(receipt)
        }
    }

    fun editExistingReceipt(
        receipt: Receipt
    ) {
        eventlogger.logClickedOnEditReceipts()
        sharedPrefsRepository.saveReceipt(receipt)
        navToEditReceiptLd.value = true

    }

    fun generateReceipt(
        receipt: Receipt
    ) {
        // The receipt is saved before receiptLd fires, so any observer reacting to the signal
        // finds the save already done.
        sharedPrefsRepository.saveReceipt(receipt)
        eventlogger.logGenerateReceipt(receipt)
        eventlogger.logClickOnGenerateReceiptsInDB()
        receiptLd.value = receipt
    }
}
