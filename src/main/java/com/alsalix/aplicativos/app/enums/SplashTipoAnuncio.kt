package com.alsalix.aplicativos.app.enums

// Formato do anúncio mostrado na splash
enum class SplashTipoAnuncio { APP_OPEN, INTERSTITIAL }
