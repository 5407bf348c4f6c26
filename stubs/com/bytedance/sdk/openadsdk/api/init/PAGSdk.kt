// Stand-in for the Pangle SDK (not served here): starting it with a non-blank app id is recorded.
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context

object PAGSdk {
    interface PAGInitCallback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    // The context the SDK was started with, which its banners draw in
    internal var contexto: Context? = null

    @JvmStatic
    fun isInitSuccess() = contexto != null

    @JvmStatic
    fun init(context: Context, config: PAGConfig, callback: PAGInitCallback) {
        if (config.appId.isBlank()) return callback.fail(1, "Blank app id")
        contexto = context.applicationContext
        callback.success()
    }
}
