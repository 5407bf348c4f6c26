// Stand-in for the Pangle SDK (not served here): its start settings.
package com.bytedance.sdk.openadsdk.api.init

class PAGConfig private constructor(val appId: String) {
    class Builder {
        private var id = ""

        fun appId(appId: String) = apply { id = appId }

        fun build() = PAGConfig(id)
    }
}
