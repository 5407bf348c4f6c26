// Stand-in for the Pangle SDK (not served here): banner sizes.
package com.bytedance.sdk.openadsdk.api.banner

class PAGBannerSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER_W_320_H_50 = PAGBannerSize(320, 50)
    }
}
