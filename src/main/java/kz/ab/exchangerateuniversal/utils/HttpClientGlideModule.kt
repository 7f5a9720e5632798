/*
 * Registers a Glide module that routes every GlideUrl load through Apifactory.client and keeps
 * Glide's other defaults.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import java.io.InputStream
import kz.ab.exchangerateuniversal.network.Apifactory

/**
 * Glide loads images (flags, logos, coins) through the app's HTTP client, so the rates.base setting
 * applies to them as well. Declared in the manifest.
 */
class HttpClientGlideModule : GlideModule {
    /**
     * Empty, so no cache or format options change.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace, not append, drops Glide's built-in URL loader, so no image request bypasses
        // this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(Apifactory.client))
    }
}
