/*
 * Checks the menu screen of MainActivity. It covers the footer banner and its fallback from AdMob
 * to Pangle, and back navigation ending in the exit dialog. It also checks that each URL loads
 * once after leaving the player, the privacy and consent links, and links handed to other apps.
 * JUnit makes a new test instance per method, so the menu field gives each test its own set-up
 * activity. Banners are recognised by the words AdMob and Pangle they draw, read through textos,
 * which skips hidden views.
 */
package com.alsalix.aplicativos

import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import com.alsalix.aplicativos.app.view.viewmodel.WebViewModel
import com.alsalix.aplicativos.telas.MainActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private val menu: MainActivity = iniciarApp().get()
    /**
     * A getter, so it is read again after each link; an empty list means the banner or all its
     * texts are hidden.
     */
    private val rodape get() = textos(menu.findViewById<FrameLayout>(R.id.banner_rodape))
    /**
     * True when the resource string's text is visible anywhere in the activity window.
     */
    private fun naTela(texto: Int) = menu.getString(texto) in textos(menu.window.decorView)
    /**
     * Throws if no dialog has been shown yet or if the latest one is not an androidx AlertDialog.
     */
    private fun ultimoDialogo() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun `o app abre no menu com o banner de rodape, que some num link de idioma restrito`() {
        assertEquals("menu", menu.destino)
        assertEquals("file:///android_asset/www/index.html", shadowOf(menu.webView).lastLoadedUrl)
        assertEquals(listOf("AdMob"), rodape)

        // tocarLink returns the client's shouldOverrideUrlLoading result; true means the app
        // handled this link itself, and the WebView still ends up on the page with the footer
        // emptied.
        assertTrue(menu.tocarLink("file:///android_asset/www/bala/index.html"))
        assertEquals("file:///android_asset/www/bala/index.html", shadowOf(menu.webView).lastLoadedUrl)
        assertEquals(emptyList<String>(), rodape)
    }

    @Test
    fun `quando o AdMob falha, o banner de rodape e o do Pangle`() {
        // The banner load is posted and checks iniciado only when it runs; iniciarApp drains the
        // looper before returning, so the flag, which is process-wide, can be restored right
        // after.
        MobileAds.iniciado = false  // sem o SDK iniciado, a carga do AdMob falha
        val outra = iniciarApp().get()
        MobileAds.iniciado = true
        assertEquals(listOf("Pangle"), textos(outra.findViewById<FrameLayout>(R.id.banner_rodape)))
    }

    @Test
    fun `voltar volta no WebView e, na primeira pagina, o dialogo de saida fecha o app`() {
        menu.tocarLink("file:///android_asset/www/alimento/")
        // O histórico que o WebView de verdade guarda das duas páginas
        shadowOf(menu.webView).pushEntryToHistory("file:///android_asset/www/index.html")
        // After tocarLink the last loaded URL is the food page, so the history ends menu then food
        // and exactly one goBack is possible.
        shadowOf(menu.webView).pushEntryToHistory(shadowOf(menu.webView).lastLoadedUrl)
        menu.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(menu.webView).goBackInvocations)
        // The first back goes back inside the WebView and must not open any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())

        // With the WebView back on its first page, back must open the exit dialog instead.
        menu.onBackPressedDispatcher.onBackPressed()
        assertTrue(ultimoDialogo().isShowing)
        assertTrue("AdMob" in textos(ultimoDialogo().window!!.decorView))  // o banner de saída
        ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Drains the main looper so whatever the positive button queued has run before isFinishing
        // is read.
        esperar()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun `de volta do player, o menu carrega cada URL uma vez so`() {
        val cargas = mutableListOf<String>()
        // Collects every URL the menu logs with the observeUrl: prefix, so a page loaded twice
        // would appear twice.
        val registro = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("observeUrl: ")) cargas += message.removePrefix("observeUrl: ")
            }
        }
        // Planted after set-up, so the first menu load is not captured; the index.html in the
        // expected list comes from the reload after leaving the player.
        Timber.plant(registro)
        menu.tocarLink("myapp://play?listaDeUrls=a.wav")
        menu.onBackPressedDispatcher.onBackPressed()
        esperar()
        menu.tocarLink("https://www.example.com/")
        // Uprooted before the assertion, so the tree never outlives this test even when it fails.
        Timber.uproot(registro)
        assertEquals(listOf("file:///android_asset/www/index.html", "https://www.example.com/"), cargas)
    }

    @Test
    fun `o link da politica de privacidade abre o seu dialogo`() {
        menu.tocarLink("file:///android_asset/www/PoliticaPrivacidadeMainActivity/")
        assertTrue(ultimoDialogo().isShowing)
        ultimoDialogo().dismiss()
        esperar()
        // Closing the dialog must clear the shared flag that asked for the policy on the menu.
        assertEquals(false, ViewModelProvider(menu)[SharedViewModel::class.java].showPrivacyPolicyOnMain.value)
    }

    @Test
    fun `o link do consentimento avisa fora do GDPR e abre o formulario na Europa`() {
        menu.tocarLink("file:///android_asset/www/PoliticaAnuncioMainActivity/")
        // Before any EEA consent update, the consent link only shows the GDPR-only message.
        assertTrue(naTela(R.string.mensagem_somente_gdpr))

        val europa = ConsentDebugSettings.Builder(menu)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).build()
        val consentimento = UserMessagingPlatform.getConsentInformation(menu)
        // Requesting with the EEA debug geography sets the status to REQUIRED and leaves a form
        // pending, so tapping the same link again shows a consent dialog.
        consentimento.requestConsentInfoUpdate(
            menu, ConsentRequestParameters.Builder().setConsentDebugSettings(europa).build(), {}, {}
        )
        menu.tocarLink("file:///android_asset/www/PoliticaAnuncioMainActivity/")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The cache link must reset consent, putting the status back to UNKNOWN.
        menu.tocarLink("file:///android_asset/www/limparCache/")
        assertEquals(PrivacyOptionsRequirementStatus.UNKNOWN, consentimento.privacyOptionsRequirementStatus)
        assertTrue(naTela(R.string.mensagem_cookies_privacidade_resetado))
    }

    @Test
    fun `os outros links do menu abrem a loja, o e-mail, o compartilhar ou ficam no WebView`() {
        val app = shadowOf(menu)
        menu.tocarLink("market://details?id=x")
        // No app handles market links yet, so the error message shows; an activity with a VIEW
        // filter for that scheme is then registered so the same link resolves to it.
        assertTrue(naTela(R.string.mensagem_erro_ao_abrir_gogle_play))
        val loja = ComponentName("loja", "Loja")  // um app que abre links market://
        shadowOf(menu.packageManager).addActivityIfNotPresent(loja)
        shadowOf(menu.packageManager).addIntentFilterForActivity(
            loja, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") }
        )
        menu.tocarLink("market://details?id=x")
        assertEquals("market://details?id=x", app.nextStartedActivity.dataString)

        // Both a web link on this host and a mailto link must leave the app as ACTION_VIEW with
        // the link as data.
        for (link in listOf("https://apps-vendor.example/", "mailto:a@b.example")) {
            menu.tocarLink(link)
            val aberto = app.nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(aberto.action, aberto.dataString))
        }

        menu.tocarLink("file:///android_asset/www/index.html?message_to_share_instant=Oi<br>Tchau")
        val envio = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Each <br> in message_to_share_instant becomes a newline. The text is three newlines, the
        // app link string, a blank line, then the message.
        assertEquals(
            "\n\n\n" + menu.getString(R.string.link_do_aplicativo) + "\n\nOi\nTchau",
            envio.getStringExtra(Intent.EXTRA_TEXT)
        )

        // An ordinary web link is not overridden; it stays in the WebView and becomes
        // WebViewModel's current URL.
        assertFalse(menu.tocarLink("https://www.example.com/"))
        assertEquals("https://www.example.com/", ViewModelProvider(menu)[WebViewModel::class.java].currentUrl.value)
    }
}
