// Stand-in for the AdMob SDK's banner: it draws a solid placeholder with a word on it.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    var adUnitId = ""
    var adListener: AdListener? = null

    init {
        text = "AdMob"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8))
    }

    fun setAdSize(adSize: AdSize) {
        height = (adSize.height * resources.displayMetrics.density).toInt()
    }

    /**
     * Unlike AdMob's AdView, which requests an ad from its servers, the outcome here is only
     * MobileAds.erroDeCarga's check.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            val erro = MobileAds.erroDeCarga(adUnitId)
            if (erro == null) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(erro)
        }
    }

    fun destroy() {
        adListener = null
    }
}
