package com.alsalix.aplicativos.app.ads.admob

import android.content.Context
import com.alsalix.aplicativos.Configuracoes
import com.google.android.gms.ads.MobileAds

// Inicia o SDK do AdMob, a não ser que ele esteja desligado em Configuracoes
fun iniciarAdMobSdk(context: Context) {
    if (Configuracoes.ADMOB_ATIVO) {
        // No completion listener is passed, so nothing here waits for the SDK to finish starting.
        MobileAds.initialize(context)
    }
}
