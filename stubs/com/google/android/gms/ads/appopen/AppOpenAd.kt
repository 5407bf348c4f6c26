// Stand-in for the AdMob SDK's app-open ad: a full-screen placeholder dialog; showing it calls the
// showed callback, and closing it (a tap or back) the dismissed one.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        // AdMob shows app-open ads in its own activity; this stub puts a Dialog over the given
        // activity instead.
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setOwnerActivity(activity)
        dialog.setContentView(TextView(activity).apply {
            text = "AdMob"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8))
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setOnShowListener { fullScreenContentCallback?.onAdShowedFullScreenContent() }
        dialog.setOnDismissListener { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
        dialog.show()
    }

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: AppOpenAdLoadCallback) {
            // Unlike AdMob's load, which fetches from its servers, this succeeds whenever
            // MobileAds.erroDeCarga finds no error.
            Handler(Looper.getMainLooper()).post {
                val erro = MobileAds.erroDeCarga(adUnitId)
                if (erro == null) loadCallback.onAdLoaded(AppOpenAd()) else loadCallback.onAdFailedToLoad(erro)
            }
        }
    }
}
