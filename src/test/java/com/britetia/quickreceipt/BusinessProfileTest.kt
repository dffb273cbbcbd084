/*
 * Robolectric tests for setting up and editing the business profile. A first launch opens
 * AddBusinessActivity, and creating a business stores it through prefs and forwards to
 * GenerateReceiptActivity. Once a business is saved, later launches go straight to that form.
 * Editing is reached from the receipt form or through the editBusiness extra, and changed fields
 * appear on the form after it resumes. A logo is picked through a fake image provider whose single
 * row points at a real PNG, and saving also registers the company name as a Mixpanel super
 * property.
 */
package com.britetia.quickreceipt

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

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

        // After the click and idle the company is in prefs. fetchCompany returns null until then,
        // as blankBusinessNameIsRefused shows.
        val company = prefs.fetchCompany()!!
        assertEquals("Ann's Bakery", company.name)
        assertEquals("1 Main St", company.address)
        assertEquals("Thanks!", company.footerText)
        // The business form finishes itself once the business is saved, and follow picks up the
        // activity it started next.
        assertTrue(activity.isFinishing)
        val form = follow(activity, GenerateReceiptActivity::class.java).get()
        assertEquals("Ann's Bakery", form.findViewById<TextView>(R.id.companyNameTV).text.toString())
        assertEquals("555-0100", form.findViewById<TextView>(R.id.companyEmailTV).text.toString())
    }

    @Test
    fun blankBusinessNameIsRefused() {
        val activity = launchApp().get()
        val name = activity.findViewById<EditText>(R.id.businessNameET)
        // A name of only spaces counts as empty: the error is set on the field and nothing reaches
        // prefs.
        name.setText("   ")
        activity.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        assertEquals("Business name cannot be empty", name.error.toString())
        assertNull(prefs.fetchCompany())
    }

    @Test
    fun returningStartGoesStraightToReceiptForm() {
        saveCompany()
        val launcher = launchApp().get()
        // With a company already saved, the launcher finishes right away instead of showing the
        // business form.
        assertTrue(launcher.isFinishing)
        follow(launcher, GenerateReceiptActivity::class.java)
    }

    @Test
    fun editBusinessFromReceiptForm() {
        val formController = openReceiptForm()
        val form = formController.get()
        form.findViewById<View>(R.id.editCompanyBtn).performClick()
        val edit = follow(form, AddBusinessActivity::class.java).get()
        assertEquals("Ann's Bakery", edit.findViewById<EditText>(R.id.businessNameET).text.toString())
        // In edit mode the form is prefilled from prefs and its create button reads Edit Business
        // Info.
        assertEquals("Edit Business Info", edit.findViewById<Button>(R.id.createBtn).text.toString())
        edit.findViewById<EditText>(R.id.phoneNoET).setText("555-0199")
        edit.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        assertTrue(edit.isFinishing)
        assertEquals("555-0199", prefs.fetchCompany()!!.phoneNo)
        // Pausing and resuming the receipt form makes it reread the company, so the new phone
        // number appears without reopening the form.
        formController.pause().resume()
        assertEquals("555-0199", form.findViewById<TextView>(R.id.companyEmailTV).text.toString())

        // Opening the edit form directly with the editBusiness extra gives a working back button,
        // which only finishes the activity.
        val again = Robolectric.buildActivity(AddBusinessActivity::class.java, Intent().putExtra("editBusiness", true)).setup().get()
        again.findViewById<View>(R.id.backBtn).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun pickedLogoIsKeptAndCancelDropsIt() {
        val logo = File(app.filesDir, "logo.png")
        // A real 8x8 PNG is written so the picked path points at a decodable image.
        logo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(ImagesProvider::class.java, "test.images")
        ImagesProvider.path = logo.absolutePath
        val activity = launchApp().get()
        activity.findViewById<EditText>(R.id.businessNameET).setText("Ann's Bakery")
        activity.findViewById<View>(R.id.uploadLogoBtn).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // The pick result comes back as if the gallery had returned the provider uri. The form
        // shows the logo at once and later stores the resolved absolute path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.images/1")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.logoIV).visibility)
        activity.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        assertEquals(logo.absolutePath, prefs.fetchCompany()!!.logoPath)
        val form = follow(activity, GenerateReceiptActivity::class.java).get()
        assertEquals(View.VISIBLE, form.findViewById<ImageView>(R.id.companyLogoIV).visibility)

        val edit = Robolectric.buildActivity(AddBusinessActivity::class.java, Intent().putExtra("editBusiness", true)).setup().get()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.logoIV).visibility)
        // Cancelling the logo hides it, and saving afterwards stores a null logoPath instead of
        // keeping the old one.
        edit.findViewById<View>(R.id.cancelImageIV).performClick()
        assertEquals(View.GONE, edit.findViewById<View>(R.id.logoIV).visibility)
        edit.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        assertNull(prefs.fetchCompany()!!.logoPath)
    }

    @Test
    fun addedBusinessReachesMixpanel() {
        val activity = launchApp().get()
        activity.findViewById<EditText>(R.id.businessNameET).setText("Ann's Bakery")
        activity.findViewById<Button>(R.id.createBtn).performClick()
        idle()
        // Mixpanel's getInstance returns a cached instance per token, so its super properties show
        // what was registered when the business was saved.
        val mixpanel = MixpanelAPI.getInstance(app, MIXPANEL_TOKEN)
        assertEquals("Ann's Bakery", mixpanel.superProperties.getString("Company Name"))
    }

    /** Answers the MediaStore DATA column of a picked image with a file path. */
    class ImagesProvider : ContentProvider() {
        /**
         * path lives in the companion object so the test can set it before the provider is
         * queried. It is shared by every ImagesProvider instance.
         */
        companion object { var path = "" }
        override fun onCreate() = true
        /**
         * Every query returns one row whose DATA column holds path, whatever the uri or
         * projection.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
