// Stand-in for Google's consent SDK (UMP, not served here): the form's dismissed listener.
package com.google.android.ump

object ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
