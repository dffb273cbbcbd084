package com.britetia.quickreceipt

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BusinessProfileTest : AppTest() {

    @Test
    fun launcherShowsBusinessFormOnFirstStart() {
        val activity = launchApp().get()
        assertTrue(activity is AddBusinessActivity)
        assertEquals(View.VISIBLE, activity.findViewById<EditText>(R.id.businessNameET).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.backBtn).visibility)
    }

    @Test
    fun createBusinessSavesItAndOpensReceiptForm() {
        val activity = launchApp().get()
        activity.findViewById<EditText>(R.id.businessNameET).setText("Ann's Bakery")
        activity.findViewById<EditText>(R.id.emailET).setText("ann@bakery.test")
        activity.findViewById<EditText>(R.id.phoneNoET).setText("555-0100")
        activity.findViewById<EditText>(R.id.addressET).setText("1 Main St")
        activity.findViewById<EditText>(R.id.footerET).setText("Thanks!")
        activity.findViewById<Button>(R.id.createBtn).performClick()
        idle()

        val company = prefs.fetchCompany()!!
        assertEquals("Ann's Bakery", company.name)
        assertEquals("1 Main St", company.address)
        assertEquals("Thanks!", company.footerText)
        assertTrue(activity.isFinishing)
        val form = follow(activity, GenerateReceiptActivity::class.java).get()
        assertEquals("Ann's Bakery", form.findViewById<TextView>(R.id.companyNameTV).text.toString())
        assertEquals("555-0100", form.findViewById<TextView>(R.id.companyEmailTV).text.toString())
    }

    @Test
    fun blankBusinessNameIsRefused() {
        val activity = launchApp().get()
        val name = activity.findViewById<EditText>(R.id.businessNameET)
        name.setText("   ")
        activity.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        assertEquals("Business name cannot be empty", name.error.toString())
        assertNull(prefs.fetchCompany())
    }
}
