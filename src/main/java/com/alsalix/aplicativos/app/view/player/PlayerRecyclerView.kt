package com.alsalix.aplicativos.app.view.player

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.data.PlayerData
import com.alsalix.aplicativos.app.uteis.logFireBase
import com.alsalix.aplicativos.app.view.adapters.AudioPlaylistAdapter
import com.alsalix.aplicativos.app.view.viewmodel.AudioViewModel
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import timber.log.Timber

/**
 * Classe responsável por gerenciar a RecyclerView na tela do player de audiobook.
 *
 * Esta classe configura a RecyclerView para exibir a lista de capítulos de um audiobook e lida com
 * as interações dos usuários, como a seleção de um capítulo para tocar.
 *
 * @property recyclerView A RecyclerView a ser gerenciada.
 * @property audioVM O ViewModel de áudio, que controla a playlist e o player.
 * @property sharedViewModel O ViewModel compartilhado, que contém os dados globais do player.
 * @property context O contexto atual, necessário para operações como criar URIs de recursos.
 */
class PlayerRecyclerView(
    private val recyclerView: RecyclerView,
    private val audioVM: AudioViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context
) : AudioPlaylistAdapter.OnPlaylistItemClicked {

    /**
     * Inicializa a RecyclerView ao criar a instância da classe.
     *
     * Configura a RecyclerView com layout e dados iniciais, registrando logs para o Firebase
     * em caso de sucesso ou erro.
     */
    init {
        // Any exception during setup is logged and swallowed, so the instance is still created,
        // possibly without an adapter or media items loaded.
        try {
            setupRecyclerView()
            logFireBase(context, "PlayerRecyclerView", "try/catch OK!")
        } catch (e: Exception) {
            Timber.e(e)
            logFireBase(context, "PlayerRecyclerView", "try/catch error: ${e.message}")
        }
    }

    /**
     * Configura a RecyclerView com um layout e um adapter.
     *
     * Define o LayoutManager, inicializa o Adapter e atualiza a playlist e o player com os media items.
     */
    private fun setupRecyclerView() {
        with(recyclerView) {
            // The outer class's context is named explicitly because inside with(recyclerView) a
            // bare context would resolve to the RecyclerView's own context.
            layoutManager = LinearLayoutManager(this@PlayerRecyclerView.context)

            // LÓGICA PARA CRIAR E ANEXAR O ADAPTER
            // Só cria o adapter se os dados existirem; caso contrário, o adapter fica nulo
            adapter = sharedViewModel.playerData.value?.let { playerData ->
                AudioPlaylistAdapter(
                    this@PlayerRecyclerView.context,
                    sharedViewModel.playerData.value?.listaDeUrls?.size ?: 0,
                    sharedViewModel.playerData.value?.nomeDoLivro ?: "...",
                    "...",
                    this@PlayerRecyclerView,
                    playerData
                )
            }
        }

        // LÓGICA PARA ATUALIZAR O VIEWMODEL APÓS O ADAPTER SER CONFIGURADO
        audioVM.updateCurrentPlaylist(metadataBuilder())
        // metadataBuilder() runs twice, so the playlist and the player each get their own list;
        // both read the same playerData value and should match.
        audioVM.setupPlayerWithMediaItems(metadataBuilder())
    }

    // Implementa a função da interface OnPlaylistItemClicked
    /**
     * Lida com a mudança de item da playlist.
     *
     * Atualiza a playlist no `AudioViewModel` com os novos metadados, reconfigura o player
     * com os novos media items e solicita a reprodução do capítulo selecionado.
     *
     * @param nomeDoLivro O nome do livro atual.
     * @param nomeDoCapitulo O título do capítulo selecionado.
     * @param numeroDoCapitulo O número do capítulo selecionado.
     */
    override fun onItemClicked(nomeDoLivro: String, nomeDoCapitulo: String, numeroDoCapitulo: Int) {
        Timber.d("onItemClicked: Livro = $nomeDoLivro, Cap. = $nomeDoCapitulo, Num. = $numeroDoCapitulo")
        // The playlist and player are rebuilt from the current playerData before playing, so the
        // chapter number is looked up in fresh media items rather than a stale list.
        audioVM.updateCurrentPlaylist(metadataBuilder())
        audioVM.setupPlayerWithMediaItems(metadataBuilder())
        audioVM.playChapterNumber(numeroDoCapitulo)
    }

    /**
     * Atualiza o item da RecyclerView com o novo índice de capítulo em reprodução.
     *
     * Se o índice do capítulo estiver visível na tela, a RecyclerView rola suavemente para ele; caso contrário, rola para a posição diretamente.
     *
     * @param newIndex O novo índice do capítulo em reprodução.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItemForIndexChange(newIndex: Int) {
        (recyclerView.adapter as? AudioPlaylistAdapter)?.let { adapter ->
            adapter.updateItemForIndexChange(newIndex)

            // This cast throws if a different layout manager is set later; setupRecyclerView
            // always installs a LinearLayoutManager.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            // When nothing is laid out, both visible positions are -1, so the range holds only -1
            // and any real index takes the direct scroll.
            if (newIndex in firstVisibleItem..lastVisibleItem) {
                // A smooth scroll is used only when the target is already on screen; a jump is
                // used for distant items so a long list is not animated item by item.
                recyclerView.smoothScrollToPosition(newIndex)
            } else {
                recyclerView.scrollToPosition(newIndex)
            }
        }
    }

    /**
     * Constrói uma lista de `MediaItem` a partir dos dados do `PlayerData`.
     *
     * Cria um `MediaItem` para cada URL de capítulo, incluindo metadados como título, artista e URI de artwork.
     *
     * @return Uma lista de `MediaItem` para o ExoPlayer.
     */
    private fun metadataBuilder(): List<MediaItem> {
        // Definição da capa do player
        val artworkUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .appendPath(R.mipmap.ic_launcher_foreground.toString())
            .build()

        // Definição do ícone de Notificação
        val smallIconUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .appendPath(R.mipmap.ic_launcher_round.toString())
            .build()

        // Definição do título do capítulo (obtido da lista separada por vírgula; se ausente, usa "Chapter N")
        sharedViewModel.playerData.value?.let { playerData ->
            return playerData.listaDeUrls?.mapIndexed { index, url ->
                val chapterTitle = playerData.tituloDoCapitulo(index)

                // Chapter titles come from splitting nomeDoCapitulo on commas, so a title that
                // itself contains a comma shifts every later title by one. Example: "Intro,Part 1"
                // with three URLs gives "Intro", "Part 1", "Chapter 3".
                val mediaMetadata = MediaMetadata.Builder()
                    .setTitle(chapterTitle)
                    .setDisplayTitle("$chapterTitle - ${playerData.nomeDoLivro}")
                    .setSubtitle(context.getString(R.string.app_name))
                    .setArtist(playerData.nomeDoLivro ?: "Unknown Artist")
                    .setAlbumArtist(playerData.nomeDoLivro ?: "Unknown Artist")
                    .setAlbumTitle(context.getString(R.string.app_name))
                    .setArtworkUri(artworkUri)
                    .setIsBrowsable(false)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                    .build()

                // The media id is the zero-based position in listaDeUrls, so ids stay unique only
                // as long as the list order is not changed.
                MediaItem.Builder()
                    .setMediaId(index.toString())
                    .setMediaMetadata(mediaMetadata)
                    .setUri(url)
                    .build()
            } ?: emptyList()
        }

        // Reached only when playerData is null; a null listaDeUrls returns the emptyList from
        // inside let instead.
        return emptyList()
    }
}
