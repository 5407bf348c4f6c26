// Stand-in for Google's consent SDK (UMP, not served here): privacy options and a consent form are
// required only where the request's debug settings say EEA; reset() forgets the consent.
package com.google.android.ump

import android.app.Activity

class ConsentInformation internal constructor() {

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    var privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        private set
    internal var formularioPendente = false
    internal var consentimentoObtido = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        val eea = params.debugSettings?.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
        privacyOptionsRequirementStatus =
            if (eea) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
        formularioPendente = eea && !consentimentoObtido
        // onSuccess runs at once and onFailure never; UMP answers asynchronously after a network
        // call.
        onSuccess.onConsentInfoUpdateSuccess()
    }

    fun reset() {
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        formularioPendente = false
        consentimentoObtido = false
    }
}
