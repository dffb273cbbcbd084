/*
 * Room type converter that turns a Customer into one JSON string with Gson for storage, and parses
 * that string back into a Customer when a row is read.
 */
package com.britetia.quickreceipt.db

import androidx.room.TypeConverter

import com.britetia.quickreceipt.model.Customer
import com.google.gson.Gson

/**
 * Stores a Customer in one column as JSON.
 */
class CustomerConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromCustomerType(customer: Customer): String {
        return gson.toJson(customer)
    }

    @TypeConverter
    fun toCustomerType(value: String): Customer {
        return gson.fromJson(value, Customer::class.java)
    }
}
