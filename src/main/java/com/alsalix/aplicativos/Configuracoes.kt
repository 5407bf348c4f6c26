package com.alsalix.aplicativos

import com.alsalix.aplicativos.app.enums.SplashRedeAtiva
import com.alsalix.aplicativos.app.enums.SplashTelaCheia
import com.alsalix.aplicativos.app.enums.SplashTipoAnuncio

/**
 * Single place for app-wide switches, read as constants so changing one needs a rebuild rather
 * than a runtime toggle.
 */
object Configuracoes {

    /*--------------- Configurações do ADMOB --------------------------------------------------------*/
    // Se for para testar o formulário do GDPR, basta atribuir o campo TESTE_FORMULARIO_GDPR = true,
    // para prosseguir normalmente = false.
    const val TESTE_FORMULARIO_GDPR = false

    // Se houver problema muito grave apenas mude o campo ADMOB_ATIVO = false. Assim o ADMOB vai ser
    // desativado no App, pode ser usado em caso de emergência. Se colocar para usar o ADMOB atribua
    // ele = true.
    const val ADMOB_ATIVO = true

    /**
     * Per-format switches; each presumably only matters while ADMOB_ATIVO is true, since that flag
     * is described as disabling AdMob as a whole.
     */
    const val BANNER_RODAPE_HABILITADO = true
    const val BANNER_EXPANSIVO_HABILITADO = false
    const val BANNER_SAIDA_HABILITADO = true
    const val APP_OPEN_HABILITADO = true
    /*--------------- Fim ---------------------------------------------------------------------------*/


    /*--------------- Splash --------------------------------------------------------------------*/
    val SPLASH_REDE = SplashRedeAtiva.ADMOB_E_PANGLE
    /**
     * Unlike the const flags these hold enum values, so they are plain vals and cannot be const.
     */
    val SPLASH_TIPO = SplashTipoAnuncio.INTERSTITIAL
    val SPLASH_CONTEUDO = SplashTelaCheia.COM_VIDEO

    const val SPLASH_HABILITADA = true
    /**
     * Unit is not stated here; check where it is read before changing it.
     */
    const val SPLASH_TEMPO = 15
    /*--------------- Fim ---------------------------------------------------------------------------*/


    /*--------------- Diálogo Saída -------------------------------------------------------------------*/
    const val ATRASO_DIALOGO_SAIDA = 20
    /*--------------- Fim ---------------------------------------------------------------------------*/


    /*--------------- Pangle ------------------------------------------------------------------------*/
    // Se houver problema muito grave apenas mude o campo PANGLE_ATIVO = false. Assim o PANGLE vai ser
    // desativado no App, pode ser usado em caso de emergência.
    const val PANGLE_ATIVO = true
    /**
     * Kept separate from APP_OPEN_HABILITADO so the Pangle app-open format can stay off while
     * Pangle itself stays active.
     */
    const val APP_OPEN_PANGLE_HABILITADO = false
    /*--------------- Fim ---------------------------------------------------------------------------*/


    /*--------------- Configurações dos Audios do App-------------------------------------------------------*/
    const val PLAYER_AUDIO_A = "PlayerActivity"
    const val PLAYER_AUDIO_B = "myapp://play"
    const val PLAYER_IDIOMA_NAO_PERMITIDO_A = "PlayerActivity_idioma_nao_permitido"
    const val PLAYER_IDIOMA_NAO_PERMITIDO_B = "myapp://play_idioma_nao_permitido"

    // Não carregar músicas de acordo com o idioma do celular
    const val PASTA_IDIOMA_NAO_CARREGAR_A = "vazio"
    /**
     * Folder names are compared as literal strings, so renaming a folder means updating the
     * matching constant here.
     */
    const val PASTA_IDIOMA_NAO_CARREGAR_B = "deserto"
    const val PASTA_IDIOMA_NAO_CARREGAR_C = "descampado"
    const val PASTA_IDIOMA_NAO_CARREGAR_D = "ninguem"
    const val PASTA_IDIOMA_NAO_CARREGAR_E = "noturno"

    // Músicas que não podem ser reproduzidas de acordo com o idioma do celular
    const val PASTA_IDIOMA_NAO_PERMITIDO_A = "bala"
    const val PASTA_IDIOMA_NAO_PERMITIDO_B = "chiclete"
    const val PASTA_IDIOMA_NAO_PERMITIDO_C = "coca"
    const val PASTA_IDIOMA_NAO_PERMITIDO_D = "buchada"
    const val PASTA_IDIOMA_NAO_PERMITIDO_E = "suspiro"
    /*--------------- Fim --------------------------------------------------------------------------*/


/*--------------- Configurações dos alertas-------------------------------------------------------*/
    const val ALERTA_DIARIO_HORA_PADRAO = 8
    /**
     * With the hour above this gives a default daily alert at 8:00.
     */
    const val ALERTA_DIARIO_MINUTO_PADRAO = 0
/*--------------- Fim --------------------------------------------------------------------------*/

}
