/*
 * Stores a company profile, a single receipt and a premium flag in one private SharedPreferences
 * file, turning the two objects into JSON with Gson and back under fixed keys. Each save replaces
 * the earlier value for its key. Writes go through apply(), so they reach disk in the background.
 * Each fetch returns null when its key holds nothing.
 */
package com.britetia.quickreceipt.data

import android.content.Context
import android.content.SharedPreferences

import com.britetia.quickreceipt.model.Company
import com.britetia.quickreceipt.model.Receipt
import com.google.gson.Gson

const val SHARED_PREFS_KEY = "shared prefs key"
const val SHARED_PREFS_COMPANY = "shared prefs company key"
const val SHARED_PREFS_RECEIPT = "shared prefs receipt key"
const val SHARED_PREFS_PREMIUM_USER = "shared prefs premium user key"

/**
 * Keeps the company, the last receipt (as JSON) and the premium flag in the app's SharedPreferences.
 */
class SharedPrefsRepository(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun isPremiumUser(): Boolean {
        return prefs.getBoolean(SHARED_PREFS_PREMIUM_USER, false)
    }

    /**
     * The flag can only be set to true here; this class has no call that sets it back to false.
     */
    fun setPremiumUser() {
        prefs.edit().putBoolean(SHARED_PREFS_PREMIUM_USER, true).apply()
    }

    fun saveCompany(company: Company) {
        prefs.edit().putString(SHARED_PREFS_COMPANY, gson.toJson(company)).apply()
    }

    fun fetchCompany(): Company? {
        // A missing key gives null, so let is skipped and no parsing happens; a stored string is
        // parsed into a new Company on every call.
        return prefs.getString(SHARED_PREFS_COMPANY, null)?.let { gson.fromJson(it, Company::class.java) }
    }

    fun saveReceipt(receipt: Receipt) {
        prefs.edit().putString(SHARED_PREFS_RECEIPT, gson.toJson(receipt)).apply()
    }

    fun fetchReceipt(): Receipt? {
        return prefs.getString(SHARED_PREFS_RECEIPT, null)?.let { gson.fromJson(it, Receipt::class.java) }
    }
}
