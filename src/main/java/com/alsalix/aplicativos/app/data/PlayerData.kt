package com.alsalix.aplicativos.app.data

/**
 * Dados que um link do player leva: as URLs dos capítulos, o nome do livro e os nomes dos
 * capítulos separados por vírgula.
 */
data class PlayerData(
    val listaDeUrls: List<String>?,
    val nomeDoLivro: String?,
    val nomeDoCapitulo: String?
) {
    // Título do capítulo na posição dada (0 é o primeiro); sem ele na lista, "Chapter N"
    fun tituloDoCapitulo(indice: Int) = nomeDoCapitulo?.split(",")?.getOrNull(indice) ?: "Chapter ${indice + 1}"
}
