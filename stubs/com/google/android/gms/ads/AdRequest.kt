// Stand-in for the AdMob SDK's ad request (no targeting is kept).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
