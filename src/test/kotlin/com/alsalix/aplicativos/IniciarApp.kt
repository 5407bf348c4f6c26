package com.alsalix.aplicativos

import android.content.Intent
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * O comando de início (README), fora dos testes: abre o app no Robolectric como o Android o abre
 * (AppApplication, depois a activity de entrada), toca o link dado em -Dlink e escreve o que a
 * tela mostra.
 */
@RunWith(RobolectricTestRunner::class)
class IniciarApp {

    @Test
    fun iniciar() {
        val menu = iniciarApp().get()
        // A missing or blank -Dlink leaves the app on the screen it opens on.
        System.getProperty("link")?.takeIf { it.isNotBlank() }?.let { menu.tocarLink(it) }

        println("Tela: ${menu.destino}")
        menu.findViewById<WebView?>(R.id.webView)?.let { println("WebView: ${shadowOf(it).lastLoadedUrl}") }
        // Only a dialog that is still showing is printed. A dismissed latest dialog is ignored.
        val dialogo = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Textos: ${textos(menu.window.decorView) + dialogo?.window?.decorView?.let(::textos).orEmpty()}")
        val banner = textos(menu.findViewById(R.id.banner_rodape))
        println("Banner de rodapé: ${banner.ifEmpty { "oculto" }}")
        // The sequence stops at the first null, so every started activity is printed in order.
        generateSequence { shadowOf(menu).nextStartedActivity }.forEach { intent ->
            println("Intent: $intent")
            intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { println("  texto: ${it.getStringExtra(Intent.EXTRA_TEXT)}") }
        }
    }
}
