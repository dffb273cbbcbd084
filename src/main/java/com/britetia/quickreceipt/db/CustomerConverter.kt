package com.britetia.quickreceipt.db

import androidx.room.TypeConverter

import com.britetia.quickreceipt.model.Customer
import com.google.gson.Gson

/**
 * Stores a Customer in one column as JSON.
 */
class CustomerConverter {
    @TypeConverter
    fun fromCustomerType(customer: Customer): String {
        return Gson().toJson(customer)
    }

    @TypeConverter
    fun toCustomerType(value: String): Customer {
        return Gson().fromJson(value, Customer::class.java)
    }
}
