package com.britetia.quickreceipt

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun launcherCreateThenForm() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        a.findViewById<EditText>(R.id.businessNameET).setText("Ann's Bakery")
        a.findViewById<EditText>(R.id.phoneNoET).setText("555")
        a.findViewById<Button>(R.id.createBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GenerateReceiptActivity::class.java.name, next.component!!.className)
        val form = Robolectric.buildActivity(GenerateReceiptActivity::class.java, next).setup().get()
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("OK " + form + m)
    }
}
