// Stand-in for the Pangle SDK (not served here): a banner request.
package com.bytedance.sdk.openadsdk.api.banner

class PAGBannerRequest(val adSize: PAGBannerSize)
