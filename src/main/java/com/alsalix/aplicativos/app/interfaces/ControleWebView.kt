package com.alsalix.aplicativos.app.interfaces

// Tela com WebView que a activity consulta antes de tratar o botão voltar
interface ControleWebView {
    fun webViewPodeVoltar(): Boolean
    /**
     * Returns true when the WebView consumed the back press, and the activity then stops there.
     */
    fun voltarNoWebView(): Boolean
}
