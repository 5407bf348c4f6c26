package com.alsalix.aplicativos

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.alsalix.aplicativos.telas.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// Como os testes e o comando de início (IniciarApp) usam as telas do app no Robolectric

fun esperar() = shadowOf(Looper.getMainLooper()).idle()

// Abre a activity de entrada como o lançador do Android a abre
fun iniciarApp(intent: Intent? = null): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { esperar() }

val MainActivity.webView: WebView get() = findViewById(R.id.webView)

/**
 * The label of the current navigation destination, such as "menu" or "player". It is null when
 * there is none.
 */
val MainActivity.destino: CharSequence?
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
        .navController.currentDestination?.label

// Toca um link do menu: o WebView passa a URL ao seu WebViewClient
fun MainActivity.tocarLink(url: String): Boolean {
    // A main-frame GET with a user gesture, as a tap on a link in the page gives.
    val pedido = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
    // true when the app took the link itself, false when the WebView loads it. Queued work runs
    // before returning.
    return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, pedido).also { esperar() }
}

// Os textos visíveis sob uma view
fun textos(view: View): List<String> = when {
    // A view that is not visible hides all its texts, children included.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
    else -> emptyList()
}
