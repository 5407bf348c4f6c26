/*
 * Shows the app's bundled HTML pages in a WebView and turns clicks on special in-page links into
 * native actions. onViewCreated sets up the helpers, builds the menu and monthly food URLs,
 * records whether the activity was opened from a notification, installs the WebView client and
 * then starts collecting the current URL. The current URL lives in an activity-scoped
 * WebViewModel, and each value it emits is loaded into the WebView. The client checks each clicked
 * URL against an ordered list of patterns, and the first match decides what happens. Unmatched
 * URLs are recorded as current and left for the WebView to load.
 */
package com.alsalix.aplicativos.telas

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.google.android.material.snackbar.Snackbar
import com.alsalix.aplicativos.Configuracoes
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.ads.AdsConsentManager
import com.alsalix.aplicativos.app.data.ShareData
import com.alsalix.aplicativos.app.interfaces.ControleWebView
import com.alsalix.aplicativos.app.uteis.logUrl
import com.alsalix.aplicativos.app.uteis.PreferenceHelper
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import com.alsalix.aplicativos.app.view.viewmodel.WebViewModel
import com.alsalix.aplicativos.databinding.FragmentMenuBinding

import java.util.Calendar

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Implementing ControleWebView lets the holder of this fragment ask whether the WebView can go
 * back and make it step back through its own history.
 */
class FragmentoMenu : Fragment(), ControleWebView {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading binding
     * outside that window throws a NullPointerException.
     */
    private var _binding: FragmentMenuBinding? = null
    private val binding get() = _binding!!

    /**
     * Both view models are scoped to the activity, so their state outlives this fragment's view
     * and is shared with other fragments of the same activity.
     */
    private val vmCompartilhado: SharedViewModel by activityViewModels()
    private val webViewModel: WebViewModel by activityViewModels()
    private var webViewBundle: Bundle? = null
    private var previousUrl: String? = null

    private lateinit var preferenceHelper: PreferenceHelper

    private lateinit var consentAdMob: AdsConsentManager

    /**
     * Holds the month as 1 to 12. The initial 1 is replaced in configUtils before any URL is
     * built.
     */
    private var mesAtual: Int = 1

    /**
     * Filled in onViewCreated. The WebView client reads these when it redirects food links, so
     * they must be set before the first click.
     */
    private var urlAlimento = ""
    private var urlMenu = ""
    private var urlOnStart = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        _binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because the food URL below needs mesAtual and the WebView client uses
        // preferenceHelper and consentAdMob.
        configUtils()


        urlMenu = requireContext().getString(R.string.url_local_do_menu)
        // mesAtual fills the format argument of the string resource, so in March the value 3 is
        // inserted into the food page address.
        urlAlimento = requireContext().getString(R.string.url_local_alimento, mesAtual)

        // Reads a flag from the intent that started the activity, which is false when the extra is
        // absent.
        val isFromNotification = requireActivity().intent.getBooleanExtra("fromNotification", false)
        // Has to be stored before observeUrl runs, since observeUrl reads fromNotification to pick
        // the starting page.
        webViewModel.setIsFromNotification(isFromNotification)

        // The client is installed before collection starts, so link clicks on the first loaded
        // page already go through the routing rules.
        iniciarWebViewMenu()

        observeUrl()


    }


    /**
     * Picks the starting page if none is held yet, then loads every current URL the view model
     * emits into the WebView.
     */
    private fun observeUrl() {
        // This runs before the empty check, and only while no URL is held yet, so a view recreated
        // on the way back from another screen keeps the user's page. When the app is opened from a
        // notification, the menu is pushed into history first, so going back returns to it. The
        // food page then becomes current, and the index fallback below does not apply.
        if (webViewModel.fromNotification.value && webViewModel.currentUrl.value.isEmpty()) {
            webViewModel.addToHistory(urlMenu)
            webViewModel.setCurrentUrl(urlAlimento)
        }
        // A fresh start outside a notification has an empty URL and lands on the bundled index
        // page. A URL left from an earlier view is kept.
        if (webViewModel.currentUrl.value.isEmpty()) {
            webViewModel.setCurrentUrl("file:///android_asset/www/index.html")
        }
        // Collection follows the view's lifecycle: it stops when the view drops below STARTED,
        // restarts when it returns and ends with the view, so a recreated view has one collector.
        // Whatever the flow delivers on restart is loaded into the WebView again. collectLatest
        // abandons handling of a URL if a newer one arrives first.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                webViewModel.currentUrl.collectLatest { url ->
                    binding.webView.loadUrl(url)

                    // Logs each loaded URL together with the view model's history list, which is
                    // useful for checking back-navigation state.
                    Timber.tag("FragmentoMenu").v("observeUrl: $url")

                    Timber.tag("FragmentoMenu").d("currentHistory: ${webViewModel.urlHistory}")
                }
            }
        }
    }

    /**
     * Configures the WebView and routes clicked links. In shouldOverrideUrlLoading, returning true
     * means the WebView does not load the URL itself, and returning false lets it load normally.
     * Checks run top to bottom and the first match wins, so moving a check changes which action a
     * URL that matches several patterns gets.
     */
    private fun iniciarWebViewMenu() {

        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            settings.mediaPlaybackRequiresUserGesture = false

            webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): Boolean {


                    // If request is null, Kotlin's nullable toString yields the text "null", which
                    // then falls through to the final branch.
                    val url = request?.url.toString()

                    // An exact match with the menu address reloads it directly, so the view
                    // model's current URL is not changed here.
                    if (url == requireContext().getString(R.string.url_local_do_menu)) {
                        logUrl("url == $url")
                        binding.webView.loadUrl(url)
                        return true
                    }

                    // Whatever page under the food folder was requested, the page for the current
                    // month is loaded instead. A link to another month's entry still opens this
                    // month's page.
                    if (url.contains("file:///android_asset/www/alimento/", ignoreCase = true)) {
                        binding.webView.loadUrl(urlAlimento)
                        return true
                    }

                    // For these five folders the language flag in the shared view model is cleared
                    // and the page is still loaded. They are checked before the NAO_CARREGAR
                    // folders, so a URL matching both is loaded.
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_A, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        binding.webView.loadUrl(url)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_B, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        binding.webView.loadUrl(url)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_C, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        binding.webView.loadUrl(url)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_D, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        binding.webView.loadUrl(url)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_PERMITIDO_E, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        binding.webView.loadUrl(url)
                        return true
                    }
                    // From here through PASTA_IDIOMA_NAO_CARREGAR_E, the URL is consumed without
                    // loading anything. Only the view-model flag changes, and the WebView stays on
                    // its current page.
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_A, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_B, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_C, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_D, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        return true
                    }
                    if (url.contains(Configuracoes.PASTA_IDIOMA_NAO_CARREGAR_E, ignoreCase = true)) {
                        vmCompartilhado.idiomaDoFragmento(false)
                        return true
                    }

                    // The fragment only raises a flag in the shared view model and leaves the
                    // WebView on its page. Showing the policy is left to whatever observes that
                    // flag.
                    if (url.contains(
                            "file:///android_asset/www/PoliticaPrivacidadeMainActivity/",
                            ignoreCase = true
                        )
                    ) {
                        vmCompartilhado.showPrivacyPolicyOnMain(true)
                        return true
                    }

                    if (
                        url.contains(
                            "file:///android_asset/www/PoliticaAnuncioMainActivity/",
                            ignoreCase = true
                        )
                    ) {
                        // The consent form opens only when the consent manager reports that
                        // privacy options are required, and the callback ignores the result.
                        // Otherwise a snackbar explains that the option applies only under GDPR.
                        if (consentAdMob.isPrivacyOptionsRequired()) {
                            consentAdMob.showPrivacyOptionsForm(
                                requireActivity()
                            ) { }
                        } else {
                            Snackbar.make(
                                binding.root,
                                getString(R.string.mensagem_somente_gdpr),
                                Snackbar.LENGTH_SHORT,
                            ).setAnchorView(binding.view).show()
                        }
                        return true
                    }
                    if (
                        url.contains(
                            "file:///android_asset/www/Notificacao/",
                            ignoreCase = true
                        )
                    ) {
                        // Leaves the WebView for the daily alert screen, and returning true keeps
                        // the WebView from loading the link.
                        findNavController().navigate(R.id.ir_doMenu_paraAlertaDiario)
                        return true
                    }
                    // Matches "/images" anywhere in the URL. For example,
                    // ".../images/a.jpg?custom_caption=Hi" stores the full URL as the image, "Hi"
                    // as the caption, and ShareData("Hi", url) before the share screen opens. With
                    // no custom_caption parameter the caption is null.
                    if (url.contains("/images", ignoreCase = true)) {
                        vmCompartilhado.setImageUrl(url)
                        vmCompartilhado.setCaption(
                            Uri.parse(url).getQueryParameter("custom_caption")

                        )
                        vmCompartilhado.setShareData(
                            ShareData(
                                Uri.parse(url).getQueryParameter("custom_caption"), url
                            )
                        )

                        findNavController().navigate(R.id.ir_doMenu_paraCompartilhar)

                        return true
                    }

                    // bindDataToViewModel receives the URL before navigate, so anything it stores
                    // in the shared view model is ready when the player screen opens.
                    if (
                        url.contains(
                            "android-app://com.diccionario_biblico_en_espanol.diccionario_biblico_en_espanol/PlayerActivity/",
                            ignoreCase = true
                        )
                    ) {
                        bindDataToViewModel(url, vmCompartilhado)
                        findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                        return true
                    }
                    // A player link in a language that is not allowed clears the language flag and
                    // then takes the same player route. Because this check comes before
                    // PLAYER_AUDIO_A, a URL matching both still has the flag cleared.
                    if (
                        url.contains(Configuracoes.PLAYER_IDIOMA_NAO_PERMITIDO_A, ignoreCase = true)
                    ) {
                        vmCompartilhado.idiomaDoFragmento(false)

                        bindDataToViewModel(url, vmCompartilhado)
                        findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                        return true
                    }
                    if (url.contains(Configuracoes.PLAYER_AUDIO_A, ignoreCase = true)) {
                        bindDataToViewModel(url, vmCompartilhado)
                        findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                        return true
                    }

                    if (
                        url.contains(Configuracoes.PLAYER_IDIOMA_NAO_PERMITIDO_B, ignoreCase = true)
                    ) {
                        vmCompartilhado.idiomaDoFragmento(false)

                        bindDataToViewModel(url, vmCompartilhado)
                        findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                        return true
                    }

                    if (
                        url.contains(Configuracoes.PLAYER_AUDIO_B, ignoreCase = true)
                    ) {
                        bindDataToViewModel(url, vmCompartilhado)
                        findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                        return true
                    } else {
                        if (
                            url.contains(Configuracoes.PLAYER_AUDIO_B, ignoreCase = true)
                        ) {
                            bindDataToViewModel(url, vmCompartilhado)
                            findNavController().navigate(R.id.ir_doMenu_paraPlayer)
                            return true
                        }

                        // resolveActivity checks first whether any app can handle the store link,
                        // and a snackbar is shown instead of starting an activity when none can.
                        if (url.startsWith("market://", ignoreCase = true)) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            if (intent.resolveActivity(view!!.context.packageManager) != null) {
                                view.context?.startActivity(intent)
                            } else {
                                Snackbar.make(
                                    binding.root,
                                    getString(R.string.mensagem_erro_ao_abrir_gogle_play),
                                    Snackbar.LENGTH_SHORT,
                                )
                                    .setAnchorView(binding.view).show()
                            }
                            return true
                        }

                        // External links are opened outside the app
                        if (url.startsWith("https://apps-vendor.example/", ignoreCase = true)) {
                            // External web, mail and developer-page links are handed to another
                            // app through ACTION_VIEW, with no resolveActivity check; a mail link
                            // with no mail app shows a snackbar.
                            view?.context?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url)
                                )
                            )
                            return true
                        }

                        // startActivity throws ActivityNotFoundException when no app handles
                        // mailto, and that exception is caught here to show the snackbar.
                        if (url.startsWith("mailto:", ignoreCase = true)) {
                            try {
                                view?.context?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse(url)
                                    )
                                )
                            } catch (e: ActivityNotFoundException) {
                                Snackbar.make(
                                    binding.root,
                                    getString(R.string.mensagem_sem_app_de_email),
                                    Snackbar.LENGTH_SHORT,
                                ).setAnchorView(binding.view).show()
                            }
                            return true
                        }

                        // Like the vendor link above, this link is handed to an external app, and
                        // returning true keeps the WebView from opening it in place.
                        if (url.startsWith(
                                "https://www.apps-vendor.example/pedidos/", ignoreCase = true
                            )
                        ) {
                            view?.context?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url)
                                )
                            )
                            return true
                        }

                        if (url.startsWith(
                                "https://www.bible-portal.example", ignoreCase = true
                            )
                        ) {
                            view?.context?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url)
                                )
                            )
                            return true
                        }

                        if (url.startsWith(
                                "https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                                ignoreCase = true
                            )
                        ) {
                            view?.context?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url)
                                )
                            )

                            return true
                        }

                        if (url.contains(
                                "file:///android_asset/www/limparCache/", ignoreCase = true
                            )
                        ) {

                            // Resets the stored privacy cookie preferences through the helper,
                            // confirms with a snackbar and stays on the current page.
                            preferenceHelper.resetarCookiesPrivacidade()


                            Snackbar.make(
                                binding.root,
                                getString(R.string.mensagem_cookies_privacidade_resetado),
                                Snackbar.LENGTH_SHORT,
                            ).setAnchorView(binding.view).show()
                            return true
                        }

                        // Unlike the other checks, this match is case-sensitive. The message
                        // becomes three newlines, then the app link and two newlines, then the
                        // text with <br> and </br> turned into newlines. For example, "A<br>B"
                        // yields "\n\n\n" + link + "\n\n" + "A\nB". With no parameter value, no
                        // chooser opens, yet the click is still consumed.
                        if (url.contains("?message_to_share_instant=")) {

                            val link = getString(R.string.link_do_aplicativo) + "\n\n"
                            val lineBreak = "\n\n\n"

                            Uri.parse(url).getQueryParameter("message_to_share_instant")
                                ?.replace("<br>", "\n")?.replace("</br>", "\n")?.let {
                                    link + it
                                }?.let {
                                    lineBreak + it
                                }?.let {
                                    val sendIntent: Intent = Intent().apply {
                                        action = Intent.ACTION_SEND
                                        putExtra(
                                            Intent.EXTRA_TEXT, it
                                        )
                                        type = "text/plain"
                                    }

                                    view?.context?.startActivity(
                                        Intent.createChooser(
                                            sendIntent,
                                            requireContext().getString(R.string.compartilhar)
                                        )
                                    )
                                }

                            return true
                        } else {
                            // Storing the URL keeps the view model's current page in step with
                            // what the WebView shows, so a recreated view restores this page.
                            // Returning false lets the WebView perform the load.
                            webViewModel.setCurrentUrl(url)
                            return false
                        }

                    }
                }////////////// fim do shouldOverrideUrlLoading

                // Both overrides only delegate to the base client and add no behavior.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun doUpdateVisitedHistory(
                    view: WebView?,
                    url: String?,
                    isReload: Boolean,
                ) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                }
            }
        }
    }

    /**
     * Reports the WebView's own back stack, not the view model's urlHistory list.
     */
    override fun webViewPodeVoltar(): Boolean {
        return binding.webView.canGoBack()
    }

    /**
     * Steps back one WebView entry and returns true. Returning false at the first entry tells the
     * caller that the back press was not handled here.
     */
    override fun voltarNoWebView(): Boolean {
        return if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * The consent manager is obtained with the application context. Calendar.MONTH counts from 0,
     * so January gives 0 + 1 = 1 and December gives 11 + 1 = 12.
     */
    private fun configUtils() {
        preferenceHelper = PreferenceHelper()
        consentAdMob = AdsConsentManager.getInstance(requireActivity().applicationContext)
        mesAtual = Calendar.getInstance().get(Calendar.MONTH) + 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the destroyed view from being held. The URL collector has
        // already ended with the view lifecycle.
        _binding = null
    }


}
