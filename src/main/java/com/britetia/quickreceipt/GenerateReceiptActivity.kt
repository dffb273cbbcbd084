package com.britetia.quickreceipt

/**
 * Senders and readers of the date array must use this same key.
 */
const val GENERATE_STATEMENT_ACTIVITY_DATE_ARRAY_KEY = "date_array_key"
