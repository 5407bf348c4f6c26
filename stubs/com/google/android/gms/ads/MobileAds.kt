// Stand-in for the AdMob SDK (its ads need Google's ad servers): starting it is only recorded.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    internal var iniciado = false

    @JvmStatic
    fun initialize(context: Context) {
        iniciado = true
    }

    // A load succeeds only after the SDK was started and with a non-blank unit id
    internal fun erroDeCarga(adUnitId: String): LoadAdError? = when {
        !iniciado -> LoadAdError(0, "MobileAds.initialize was not called", "stub")
        adUnitId.isBlank() -> LoadAdError(1, "Blank ad unit id", "stub")
        else -> null
    }
}
