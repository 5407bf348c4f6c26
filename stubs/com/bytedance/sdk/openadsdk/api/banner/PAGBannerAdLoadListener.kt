// Stand-in for the Pangle SDK (not served here): a banner load's callbacks.
package com.bytedance.sdk.openadsdk.api.banner

interface PAGBannerAdLoadListener {
    fun onAdLoaded(ad: PAGBannerAd)
    fun onError(code: Int, message: String)
}
