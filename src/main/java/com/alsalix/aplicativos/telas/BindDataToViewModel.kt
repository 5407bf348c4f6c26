package com.alsalix.aplicativos.telas

import android.net.Uri
import com.alsalix.aplicativos.app.data.PlayerData
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel

/**
 * Lê os dados de um link do player, parâmetros com os nomes dos campos de PlayerData:
 * `?listaDeUrls=url1,url2&nomeDoLivro=Livro&nomeDoCapitulo=Cap. 1,Cap. 2`.
 */
fun bindDataToViewModel(url: String, sharedViewModel: SharedViewModel) {
    val uri = Uri.parse(url)
    sharedViewModel.setPlayerData(
        PlayerData(
            uri.getQueryParameter("listaDeUrls")?.split(",")?.filter { it.isNotBlank() },
            uri.getQueryParameter("nomeDoLivro"),
            uri.getQueryParameter("nomeDoCapitulo")
        )
    )
}
