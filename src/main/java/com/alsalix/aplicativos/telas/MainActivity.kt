/*
 * Hosts the navigation graph and, at start, asks for ad consent and then has AppApplication load
 * the app open ad. The footer and exit banners each try AdMob first and fall back to Pangle in the
 * same container when AdMob fails and PANGLE_ATIVO is on. Each network reports loaded, failed and
 * destroyed to AdMobViewModel or PangleViewModel, and a banner is visible only while that view
 * model's ready LiveData is true. Back goes first to the current screen's WebView, then up the
 * navigation stack, and last to an exit dialog that holds the exit banner.
 */
package com.alsalix.aplicativos.telas

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import com.alsalix.aplicativos.Configuracoes
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.AppApplication
import com.alsalix.aplicativos.app.ads.AdsConsentManager
import com.alsalix.aplicativos.app.interfaces.ControleWebView
import com.alsalix.aplicativos.app.view.viewmodel.AdMobViewModel
import com.alsalix.aplicativos.app.view.viewmodel.PangleViewModel
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Activity de entrada: hospeda as telas (nav_graph, começando pelo menu), os banners de rodapé e
 * de saída, o botão voltar e o diálogo da política de privacidade.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Activity-scoped: the same instance the fragments get through activityViewModels.
     */
    private val vmCompartilhado: SharedViewModel by viewModels()
    private val adMobViewModel: AdMobViewModel by viewModels()
    private val pangleViewModel: PangleViewModel by viewModels()

    // Banner de saída: carregado na abertura, mostrado dentro do diálogo de saída
    private val bannerSaida by lazy { FrameLayout(this) }

    // O "pronto" de um banner no seu view model e os setters que os eventos do banner chamam
    private class Anuncio(
        val pronto: LiveData<Boolean>,
        val carregado: (Boolean) -> Unit,
        val falhou: (Boolean) -> Unit,
        val destruido: (Boolean) -> Unit
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // O AppOpenAdManager só carrega com ADMOB_ATIVO e APP_OPEN_HABILITADO
        AdsConsentManager.getInstance(applicationContext).gatherConsent(this) {
            (application as AppApplication).loadAd(this)
        }

        /**
         * Observed with the activity as owner, so values are passed on only while the activity is
         * at least started.
         */
        vmCompartilhado.isLanguagePermitted.observe(this) { adMobViewModel.setIdiomaPermitido(it) }
        /**
         * Only true opens the dialog. Dismissing it sets the value back to false, so a redelivered
         * value does not show it again.
         */
        vmCompartilhado.showPrivacyPolicyOnMain.observe(this) { if (it) mostrarPoliticaDePrivacidade() }

        /**
         * The Pangle fallback also depends on ADMOB_ATIVO, because Pangle is tried only after
         * AdMob fails.
         */
        if (Configuracoes.ADMOB_ATIVO && Configuracoes.BANNER_RODAPE_HABILITADO) {
            carregarBanner(
                findViewById(R.id.banner_rodape), R.string.id_admob_rodape, R.string.id_pangle_rodape,
                with(adMobViewModel) {
                    // Bound references to the view model's setters, so the banner callbacks update
                    // state without knowing which view model they belong to.
                    Anuncio(rodapeAdMobPronto, ::setRodapeAdMobCarregado, ::setRodapeAdMobFalhou, ::setRodapeAdMobDestruido)
                },
                with(pangleViewModel) {
                    Anuncio(rodapePanglePronto, ::setRodapePangleCarregado, ::setRodapePangleFalhou, ::setRodapePangleDestruido)
                }
            )
        }
        /**
         * Loaded at start, long before the exit dialog opens, so the banner may already be ready
         * when back is pressed on the menu.
         */
        if (Configuracoes.ADMOB_ATIVO && Configuracoes.BANNER_SAIDA_HABILITADO) {
            carregarBanner(
                bannerSaida, R.string.id_admob_saida, R.string.id_pangle_saida,
                with(adMobViewModel) {
                    Anuncio(saidaAdMobPronto, ::setSaidaAdMobCarregado, ::setSaidaAdMobFalhou, ::setSaidaAdMobDestruido)
                },
                with(pangleViewModel) {
                    Anuncio(saidaPanglePronto, ::setSaidaPangleCarregado, ::setSaidaPangleFalhou, ::setSaidaPangleDestruido)
                }
            )
        }

        /**
         * Always enabled, so every back press goes through voltar and the default back handling
         * never runs directly.
         */
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = voltar()
        })
    }

    // O AdMob primeiro; se ele falhar, o Pangle no mesmo lugar
    private fun carregarBanner(container: FrameLayout, idAdMob: Int, idPangle: Int, adMob: Anuncio, pangle: Anuncio) {
        // A new AdView on each call; the destroy observer added in mostrarEnquantoPronto destroys
        // it.
        val adView = AdView(this)
        adView.adUnitId = getString(idAdMob)
        adView.setAdSize(AdSize.BANNER)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() = adMob.carregado(true)

            override fun onAdFailedToLoad(error: LoadAdError) {
                adMob.falhou(true)
                // The AdMob view stays in the container, hidden while its ready value is false,
                // and the Pangle view is added next to it.
                if (Configuracoes.PANGLE_ATIVO) carregarBannerPangle(container, idPangle, pangle)
            }
        }
        // Added to the container and observed before loadAd, so the view is in place when the load
        // callbacks arrive.
        mostrarEnquantoPronto(container, adView, adMob) { adView.destroy() }
        adView.loadAd(AdRequest.Builder().build())
    }

    private fun carregarBannerPangle(container: FrameLayout, idPangle: Int, pangle: Anuncio) {
        // 320 by 50, the same size as AdSize.BANNER.
        val pedido = PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
        PAGBannerAd.loadAd(getString(idPangle), pedido, object : PAGBannerAdLoadListener {
            override fun onAdLoaded(ad: PAGBannerAd) {
                // A Pangle view is added only once an ad exists, unlike AdMob, whose view is added
                // before loading.
                mostrarEnquantoPronto(container, ad.bannerView, pangle) { ad.destroy() }
                pangle.carregado(true)
            }

            // On failure nothing is added and no other network is tried.
            override fun onError(code: Int, message: String) = pangle.falhou(true)
        })
    }

    // O banner só aparece enquanto o seu view model diz que está pronto; some com a activity
    private fun mostrarEnquantoPronto(container: FrameLayout, banner: View, anuncio: Anuncio, destruir: () -> Unit) {
        // Reset first, because the view models survive a recreation and could still hold destroyed
        // = true from the previous activity instance.
        anuncio.destruido(false)
        banner.isVisible = false
        container.addView(banner)
        anuncio.pronto.observe(this) { banner.isVisible = it }
        // Each banner adds its own observer. It runs on every activity destroy, rotation included,
        // and the next onCreate loads new banners.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                destruir()
                anuncio.destruido(true)
            }
        })
    }

    // Volta no WebView da tela atual; senão volta uma tela; no menu, pergunta se é para sair
    private fun voltar() {
        // The cast throws if the nav_host fragment is not a NavHostFragment.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        // The fragment now shown by the navigation host, or null.
        val telaAtual = navHost.childFragmentManager.primaryNavigationFragment
        // true means the WebView handled the back press; screens that are not ControleWebView fall
        // through to navigation.
        if ((telaAtual as? ControleWebView)?.voltarNoWebView() == true) return
        // navigateUp returns false at the start destination, the menu, which leads to the exit
        // dialog.
        if (navHost.navController.navigateUp()) return
        mostrarDialogoSaida()
    }

    /**
     * The exit banner is first removed from any earlier dialog, because a view can have only one
     * parent and setView would otherwise fail.
     */
    private fun mostrarDialogoSaida() {
        (bannerSaida.parent as? ViewGroup)?.removeView(bannerSaida)
        AlertDialog.Builder(this)
            .setMessage(R.string.mensagem_sair)
            .setView(bannerSaida)
            .setPositiveButton(R.string.sair) { _, _ -> finish() }
            .setNegativeButton(R.string.ficar, null)
            .show()
    }

    private fun mostrarPoliticaDePrivacidade() {
        // Closing by the button or by touching outside both reset showPrivacyPolicyOnMain.
        AlertDialog.Builder(this)
            .setTitle(R.string.titulo_politica_privacidade)
            .setMessage(R.string.politica_privacidade)
            .setPositiveButton(R.string.fechar, null)
            .setOnDismissListener { vmCompartilhado.showPrivacyPolicyOnMain(false) }
            .show()
    }
}
