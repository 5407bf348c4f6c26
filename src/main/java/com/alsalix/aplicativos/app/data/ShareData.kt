package com.alsalix.aplicativos.app.data

// Imagem tocada no menu e a legenda que vai com ela na tela de compartilhar
data class ShareData(val caption: String?, val imageUrl: String)
