/*
 * Initializes the Pangle SDK with the app id from resources when PANGLE_ATIVO is on, and only logs
 * the outcome. Nothing here waits for initialization to finish.
 */
package com.alsalix.aplicativos.app.ads.pangle

import android.content.Context
import com.alsalix.aplicativos.Configuracoes
import com.alsalix.aplicativos.R
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import timber.log.Timber

// Inicia o SDK do Pangle, a não ser que ele esteja desligado em Configuracoes
fun iniciarPangleSDK(context: Context) {
    if (!Configuracoes.PANGLE_ATIVO) return
    val config = PAGConfig.Builder().appId(context.getString(R.string.id_pangle_app)).build()
    PAGSdk.init(context, config, object : PAGSdk.PAGInitCallback {
        override fun success() {
            Timber.tag("Pangle").d("SDK iniciado")
        }

        // A failure is only logged; no retry is made here.
        override fun fail(code: Int, msg: String) {
            Timber.tag("Pangle").e("Falha ao iniciar o SDK: $code $msg")
        }
    })
}
