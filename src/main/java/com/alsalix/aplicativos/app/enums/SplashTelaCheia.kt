package com.alsalix.aplicativos.app.enums

// Conteúdo aceito no anúncio de tela cheia da splash
enum class SplashTelaCheia { SEM_VIDEO, COM_VIDEO }
