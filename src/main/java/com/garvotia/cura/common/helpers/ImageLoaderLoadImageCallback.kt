/*
 * Retrofit callback that shows a server image in an optional view. The body's result is decrypted
 * through CryptHelper, Base64-decoded to bytes, decoded by BitmapFactory, then set on the view and
 * invalidated so it redraws. A null at any step stops the chain quietly, any exception is caught
 * with no change to the view, and a failed call does nothing.
 */
package com.garvotia.cura.common.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView

import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.model.modelRetrofit.Response.GetImageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ImageLoaderLoadImageCallback(private val imageView: ImageView?) : Callback<GetImageResponse> {

    override fun onResponse(call: Call<GetImageResponse>, response: Response<GetImageResponse>) {
        try {
            // The result is an encrypted Base64 string holding the image bytes
            val decryptedImage: String? = CryptHelper.getCryptLibObj()?.decrypt(response.body()?.result)
            decryptedImage?.also {
                val imageBytes: ByteArray? = Base64.decode(decryptedImage, Base64.DEFAULT)
                imageBytes?.also {
                    // decodeByteArray returns null when the bytes are not a supported image
                    // format, and the view then keeps its current content.
                    val bitmap: Bitmap? = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    bitmap?.also {
                        imageView?.setImageBitmap(bitmap)
                        imageView?.invalidate()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onFailure(call: Call<GetImageResponse>, t: Throwable) {
    }

}
