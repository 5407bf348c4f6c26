/*
 * Keeps one AdsConsentManager per process around the UMP consent information. gatherConsent asks
 * UMP to update that information and, only when the update succeeds, loads and shows the consent
 * form if UMP says it is needed. The listener receives the form error, or null, from whichever
 * path ends the flow. isPrivacyOptionsRequired reads the state that an update left, so it and
 * showPrivacyOptionsForm are meaningful only after gatherConsent has run.
 */
package com.alsalix.aplicativos.app.ads

import android.app.Activity
import android.content.Context
import com.alsalix.aplicativos.Configuracoes
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Consentimento dos anúncios (GDPR) pelo UMP do Google, um por processo.
 */
class AdsConsentManager private constructor(context: Context) {

    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    companion object {
        @Volatile
        private var instance: AdsConsentManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads that both saw null from building
         * two managers. Only the context from the first call is used; contexts passed later are
         * ignored.
         */
        fun getInstance(context: Context): AdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: AdsConsentManager(context).also { instance = it }
            }
    }

    // Atualiza o consentimento e, onde for exigido, mostra o formulário; o listener é chamado no fim
    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        // The debug settings are attached to every request; without the flag they set no debug
        // geography.
        val debugSettings = ConsentDebugSettings.Builder(activity)
        // Com TESTE_FORMULARIO_GDPR o aparelho se passa por um da Europa, onde o formulário aparece
        if (Configuracoes.TESTE_FORMULARIO_GDPR) {
            debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        }
        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings.build())
            .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The form is shown only when UMP reports it required; otherwise the callback
                // comes back at once with a null error.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    listener.consentGatheringComplete(formError)
                }
            },
            { formError -> listener.consentGatheringComplete(formError) }
        )
    }

    fun isPrivacyOptionsRequired(): Boolean =
        consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }
}
