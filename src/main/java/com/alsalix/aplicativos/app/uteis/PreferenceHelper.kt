package com.alsalix.aplicativos.app.uteis

import android.webkit.CookieManager
import com.alsalix.aplicativos.app.AppApplication
import com.google.android.ump.UserMessagingPlatform

class PreferenceHelper {

    // Esquece o consentimento dos anúncios e os cookies do WebView, para que sejam pedidos de novo
    fun resetarCookiesPrivacidade() {
        // After the reset, the next gatherConsent asks again as it would for a new user.
        UserMessagingPlatform.getConsentInformation(AppApplication.myAppContext).reset()
        // With a null callback, removal runs asynchronously and gives no completion notice.
        CookieManager.getInstance().removeAllCookies(null)
    }
}
