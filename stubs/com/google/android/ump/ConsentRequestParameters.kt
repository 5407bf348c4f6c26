// Stand-in for Google's consent SDK (UMP, not served here): a consent request.
package com.google.android.ump

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {

    class Builder {
        private var debug: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debug = settings }

        fun build() = ConsentRequestParameters(debug)
    }
}
