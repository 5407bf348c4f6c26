// Stand-in for the Pangle SDK (not served here): a load succeeds only after the SDK was started and
// with a non-blank slot id; the banner draws a solid placeholder with a word on it.
package com.bytedance.sdk.openadsdk.api.banner

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

class PAGBannerAd private constructor(context: Context, size: PAGBannerSize) {
    val bannerView: View = TextView(context).apply {
        text = "Pangle"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07))
        height = (size.height * resources.displayMetrics.density).toInt()
    }

    /**
     * destroy() does nothing in this stub, while Pangle's releases the banner.
     */
    fun destroy() {}

    companion object {
        @JvmStatic
        fun loadAd(slotId: String, request: PAGBannerRequest, listener: PAGBannerAdLoadListener) {
            Handler(Looper.getMainLooper()).post {
                val contexto = PAGSdk.contexto
                when {
                    contexto == null -> listener.onError(1, "PAGSdk.init was not called")
                    slotId.isBlank() -> listener.onError(2, "Blank slot id")
                    else -> listener.onAdLoaded(PAGBannerAd(contexto, request.adSize))
                }
            }
        }
    }
}
