package com.britetia.quickreceipt

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ortiz.touchview.TouchImageView
import java.io.File

class ImageActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)

        val extras = intent.extras
        // The activity requires a "picture" file path in the extras. If the extras, the path or
        // the file are missing, it throws here.
        val byteArray = File(extras!!.getString("picture")!!).readBytes()
        // BitmapFactory returns null for bytes it cannot decode. In that case nothing is shown.
        val bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

        findViewById<TouchImageView>(R.id.imageView).setImageBitmap(bmp)
        findViewById<FloatingActionButton>(R.id.fabButton).setOnClickListener { Utils.saveTempBitmap(this@ImageActivity, bmp) }
    }

}
