/*
 * Collects a business profile (name, email, phone, address, footer text and an optional logo) to
 * create it the first time or edit it later, and hands the values to AddBusinessViewModel.
 * onCreate wires the buttons, picks create or edit mode from the "editBusiness" extra, registers
 * observers and then asks for storage permission. The view model talks back through two LiveData
 * values: companyLd fills the form and logo, and proceedLd closes the screen after a save. The
 * logo choice lives in the view model through imageUploaded, which gets a file path while a logo
 * is shown and null once it is removed.
 */
package com.britetia.quickreceipt

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.britetia.quickreceipt.viewmodel.AddBusinessViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class AddBusinessActivity : AppCompatActivity() {

    /**
     * Created on first use and scoped to this activity, so the same view model instance outlives
     * configuration changes such as rotation.
     */
    val vm: AddBusinessViewModel by lazy {
        ViewModelProviders.of(this).get(AddBusinessViewModel::class.java)
    }

    /**
     * Sent with the gallery request and matched again in onActivityResult to tell the picked image
     * apart from other results.
     */
    val GALLERY_REQUEST_CODE = 400


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_business)

        findViewById<Button>(R.id.createBtn).setOnClickListener {
            validate()
        }

        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.cancelImageIV).setOnClickListener {
            findViewById<CircleImageView>(R.id.logoIV).visibility = View.GONE
            findViewById<ImageView>(R.id.cancelImageIV).visibility = View.GONE
            // Clears the stored path as well as the views, so a removed logo is not saved with the
            // profile.
            vm.imageUploaded(null)
        }

        // A missing extra counts as false, which means create mode; here the back button is
        // hidden, while edit mode asks the view model to fill the fields and relabels the button.
        if (!intent.getBooleanExtra("editBusiness", false)) {
            vm.checkIfIsFirstTimer()
            findViewById<ImageView>(R.id.backBtn).visibility = View.GONE
        } else {
            vm.fillFields()
            findViewById<Button>(R.id.createBtn).text = "Edit Business Info"
        }

        findViewById<Button>(R.id.uploadLogoBtn).setOnClickListener { pickFromGallery() }
        findViewById<CircleImageView>(R.id.logoIV).setOnClickListener { pickFromGallery() }

        // Runs after checkIfIsFirstTimer or fillFields, but LiveData hands its latest value to a
        // new observer, so a value already set is still delivered.
        setUpObservers()

        verifyStoragePermissions(this)
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun verifyStoragePermissions(activity: Activity) {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            val PERMISSIONS_STORAGE = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(PERMISSIONS_STORAGE, 200)

        }
    }

    private fun validate() {
        val businessName = findViewById<EditText>(R.id.businessNameET).text.toString().trim()
        val email = findViewById<EditText>(R.id.emailET).text.toString().trim()
        val phoneNo =findViewById<EditText>(R.id.phoneNoET).text.toString().trim()
        val address = findViewById<EditText>(R.id.addressET).text.toString().trim()
        val footer = findViewById<EditText>(R.id.footerET).text.toString().trim()

        // Only an empty business name blocks saving; after trimming, a name of "   " becomes ""
        // and shows the error, while empty email, phone, address or footer pass.
        when {
            businessName.isEmpty() -> findViewById<EditText>(R.id.businessNameET).error = "Business name cannot be empty"
            else -> {
                vm.onBusinessNameEntered(businessName, email, phoneNo, address, footer)
                return
            }
        }
    }

    fun setUpObservers() {
        // In create mode a save opens GenerateReceiptActivity before this screen closes; in edit
        // mode it only closes.
        vm.proceedLd.observe(this, Observer {
            if (!intent.getBooleanExtra("editBusiness", false)) {
                startActivity(Intent(this, GenerateReceiptActivity::class.java))
                finish()
            }
            finish()
        })

        vm.companyLd.observe(this, Observer {
            it?.let {
                findViewById<EditText>(R.id.businessNameET).setText(it.name)
                findViewById<EditText>(R.id.emailET).setText(it.email)
                findViewById<EditText>(R.id.phoneNoET).setText(it.phoneNo)
                findViewById<EditText>(R.id.addressET).setText(it.address)
                findViewById<EditText>(R.id.footerET).setText(it.footerText)

                // The logo is shown only if its file still exists, and the path is handed back to
                // the view model so the stored value matches the picture; if the file is missing,
                // the logo stays hidden.
                it.logoPath?.let { path ->
                    val file = File(path)
                    if (file.exists()) {
                        val b = BitmapFactory.decodeFile(file.absolutePath)

                        findViewById<CircleImageView>(R.id.logoIV).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.cancelImageIV).visibility = View.VISIBLE
                        findViewById<CircleImageView>(R.id.logoIV).setImageBitmap(b)
                        vm.imageUploaded(path)

                    }
                }
            }
        })
    }

    private fun pickFromGallery() {
        //Create an Intent with action as ACTION_PICK
        val intent = Intent(Intent.ACTION_PICK)

        // Sets the type as image/*. This ensures only components of type image are selected
        intent.type = "image/*"
        //We pass an extra array with the accepted mime types. This will ensure only components with these MIME types as targeted.
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        // Narrows the picker from any image to JPEG and PNG only.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // Launching the Intent
        try {
            startActivityForResult(intent, GALLERY_REQUEST_CODE)

        } catch (e: ActivityNotFoundException) {
            // Raised when no installed app can handle ACTION_PICK.
            Toast.makeText(this, "Sorry, you don't have any app to handle this request", Toast.LENGTH_LONG)
                .show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK)
            // A cancelled pick returns no RESULT_OK, so the current logo stays unchanged; a result
            // with no URI is also ignored.
            when (requestCode) {
                GALLERY_REQUEST_CODE -> {
                    data!!.data?.let {
                        onImageUploaded(it)
                    }
                }
            }
    }

    private fun onImageUploaded(uri: Uri) {
        findViewById<CircleImageView>(R.id.logoIV).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.cancelImageIV).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.logoIV).setImageURI(uri)
        // The preview loads straight from the URI, but the view model stores a file path resolved
        // from it, which the companyLd observer later opens with File.
        vm.imageUploaded(Utils.getRealPathFromURI(uri, this))
    }
}
