package com.britetia.quickreceipt

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.britetia.quickreceipt.data.SharedPrefsRepository
import com.britetia.quickreceipt.db.ReceiptsDB
import com.britetia.quickreceipt.model.Company
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Base for the app's tests: a fresh app each test, the database singleton and the billing
 * stand-in reset, and helpers that start screens the way the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPrefsRepository(app)

    @Before
    @After
    fun resetSingletons() {
        // Static singletons outlive Robolectric's per-test Application: the database and the
        // view-model factory (which would hand the next test's view models the old Application)
        // and FileProvider's cache of roots (the old Application's folders).
        ReceiptsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        BillingClient.resetTestState()
        // No network here: Mixpanel sees the device offline and keeps its events queued locally.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
    }

    /** Starts the activity that the manifest's launcher intent resolves to. */
    fun launchApp(): ActivityController<Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Starts the activity that [from] last started, with the intent it used. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
        val next: Intent = shadowOf(from).nextStartedActivity
        check(next.component?.className == cls.name) { "started ${next.component} instead of ${cls.name}" }
        return Robolectric.buildActivity(cls, next).setup()
    }

    /** Saves the company and starts the app, which goes straight on to the receipt form. */
    fun openReceiptForm(): ActivityController<GenerateReceiptActivity> {
        saveCompany()
        return follow(launchApp().get(), GenerateReceiptActivity::class.java)
    }

    fun saveCompany(company: Company = Company("Ann's Bakery", "1 Main St", "555-0100", "ann@bakery.test", null, "Thanks!")) =
        prefs.saveCompany(company)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (Room and coroutines work on other threads). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
