// Stand-in for Google's consent SDK (UMP, not served here): one consent state per process, and a
// plain dialog as the form, whose closing gives the consent and calls the dismissed listener.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

object UserMessagingPlatform {
    private val informacao = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context) = informacao

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        if (informacao.formularioPendente) showPrivacyOptionsForm(activity, listener)
        else listener.onConsentFormDismissed(null)
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        AlertDialog.Builder(activity)
            .setTitle("Consent")
            .setMessage("Ad privacy options")
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                informacao.formularioPendente = false
                informacao.consentimentoObtido = true
                listener.onConsentFormDismissed(null)
            }
            .show()
    }
}
