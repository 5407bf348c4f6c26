/*
 * Holds at most one loaded app open ad and runs at most one load at a time, guarded by isLoadingAd
 * and the cached appOpenAd. loadAd stores the ad unit id even when it returns early, so
 * showAdIfAvailable can later reload with that id using the application context. A show sets
 * isShowingAd until the ad is dismissed or fails to show. Then the cached ad is cleared, the
 * listener is called and the next load starts.
 */
package com.alsalix.aplicativos.app.ads.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alsalix.aplicativos.Configuracoes
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import timber.log.Timber

/**
 * Carrega e mostra o anúncio de abertura (app open) do AdMob: um carregamento por vez, e o
 * anúncio carregado fica guardado até ser mostrado.
 */
class AppOpenAdManager(private val application: Application) {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    /**
     * Set by each loadAd call that passes the enabled checks; the reloads started from
     * showAdIfAvailable reuse it.
     */
    private var adUnitId = ""
    var isShowingAd = false
        private set

    fun interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    fun loadAd(context: Context, adUnitId: String) {
        if (!Configuracoes.ADMOB_ATIVO || !Configuracoes.APP_OPEN_HABILITADO) return
        this.adUnitId = adUnitId
        // The id is stored before this check, so a newer id is kept even while a load is running
        // or an ad is already cached.
        if (isLoadingAd || appOpenAd != null) return

        isLoadingAd = true
        AppOpenAd.load(context, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoadingAd = false
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingAd = false
                Timber.tag("AppOpenAdManager").e("Falha ao carregar: ${loadAdError.message}")
            }
        })
    }

    fun showAdIfAvailable(activity: Activity) {
        showAdIfAvailable(activity) { }
    }

    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        // A call while an ad is on screen returns without calling the listener.
        if (isShowingAd) return
        val ad = appOpenAd
        // With nothing cached, the listener runs at once so the caller is not left waiting, and a
        // load is started for the next show.
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete()
            loadAd(application, adUnitId)
            return
        }

        // Fechado ou com falha, o anúncio é descartado e o próximo já começa a carregar
        fun terminar() {
            appOpenAd = null
            isShowingAd = false
            onShowAdCompleteListener.onShowAdComplete()
            loadAd(application, adUnitId)
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = terminar()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.tag("AppOpenAdManager").e("Falha ao mostrar: ${adError.message}")
                terminar()
            }
        }
        // Set before show, so a call that arrives during the show returns early.
        isShowingAd = true
        ad.show(activity)
    }
}
