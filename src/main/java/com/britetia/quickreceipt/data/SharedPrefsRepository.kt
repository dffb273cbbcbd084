package com.britetia.quickreceipt.data

/**
 * Keys for SharedPreferences entries; changing a value orphans data already stored under it.
 */
const val SHARED_PREFS_KEY = "shared prefs key"
const val SHARED_PREFS_COMPANY = "shared prefs company key"
const val SHARED_PREFS_RECEIPT = "shared prefs receipt key"
