package com.alsalix.aplicativos.app.enums

// Rede de anúncios usada na splash
enum class SplashRedeAtiva { ADMOB, PANGLE, ADMOB_E_PANGLE }
