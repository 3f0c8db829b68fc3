/*
 * Extensions that load images into an ImageView with Glide, using either a shared no-animation
 * option or a fresh RequestOptions set up by a caller lambda such as asAvatar or asRounded.
 */
package togo.zpj.foundation

import android.annotation.SuppressLint
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import togo.zpj.R

private val DEFAULT_GLIDE_OPTION = RequestOptions().dontAnimate()


fun ImageView.load(model: Any?) {
    Glide.with(this).load(model).apply(DEFAULT_GLIDE_OPTION).into(this)
}


fun ImageView.load(model: Any?, option: (RequestOptions) -> Unit) {
    Glide.with(this).load(model).apply(RequestOptions().apply(option)).into(this)
}


/**
 * Returns Unit and relies on RequestOptions changing itself, so the chain's result is dropped,
 * hence CheckResult; use as load(url) { it.asAvatar() }.
 */
@SuppressLint("CheckResult")
fun RequestOptions.asAvatar() {
    circleCrop().placeholder(R.drawable.placeholder_grey_oval)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
}


@SuppressLint("CheckResult")
fun RequestOptions.asRounded(radius: Int) {
    // Center-cropping first makes the corners of the given radius fall on the filled view bounds.
    transforms(CenterCrop(), RoundedCorners(radius))
            .placeholder(R.drawable.placeholder_grey)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
}
