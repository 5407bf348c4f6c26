// Stand-in for Google's consent SDK (UMP, not served here): the debug geography of a request.
package com.google.android.ump

import android.content.Context

class ConsentDebugSettings private constructor(val debugGeography: Int) {

    object DebugGeography {
        const val DEBUG_GEOGRAPHY_DISABLED = 0
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    class Builder(context: Context) {
        private var geografia = DebugGeography.DEBUG_GEOGRAPHY_DISABLED

        fun setDebugGeography(debugGeography: Int) = apply { geografia = debugGeography }

        fun build() = ConsentDebugSettings(geografia)
    }
}
