/*
 * Data binding adapters that load an image into an ImageView with Glide, either from a fixed base
 * address plus a name or from a full address.
 */
package kz.ab.exchangerateuniversal.utils

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

@BindingAdapter("image")
fun loadImage(view: ImageView, url: String?) {
    // A null value skips loading and leaves the view as it is.
    url?.let {
        Glide.with(view)
            .load("https://www.rates.example/img/$url.png")
            .into(view)
    }
}
@BindingAdapter("imageCrypto")
fun loadImageCrypto(view: ImageView, urlImage: String?) {
    urlImage?.let {
        try {
            Glide.with(view)
                .load(urlImage)
                .into(view)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
