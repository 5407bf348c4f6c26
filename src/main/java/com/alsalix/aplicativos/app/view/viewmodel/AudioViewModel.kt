package com.alsalix.aplicativos.app.view.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Guarda o player (ExoPlayer) da tela do player e a playlist de capítulos; o player é liberado
 * quando o view model é descartado.
 */
class AudioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The player lives as long as the view model, so it survives configuration changes. It is
     * released only in onCleared.
     */
    val player: ExoPlayer = ExoPlayer.Builder(application).build()

    private val _currentPlaylist = MutableLiveData<List<MediaItem>>()
    val currentPlaylist: LiveData<List<MediaItem>> get() = _currentPlaylist

    // Índice do capítulo que está tocando, tirado das transições do próprio player
    private val _indiceAtual = MutableLiveData<Int>()
    val indiceAtual: LiveData<Int> get() = _indiceAtual

    init {
        player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // The index is read from the player, because mediaItem can be null.
                _indiceAtual.value = player.currentMediaItemIndex
            }
        })
    }

    fun updateCurrentPlaylist(mediaItems: List<MediaItem>) {
        _currentPlaylist.value = mediaItems
    }

    fun setupPlayerWithMediaItems(mediaItems: List<MediaItem>) {
        player.setMediaItems(mediaItems)
        // Buffering of the new list starts here, but playback waits for play().
        player.prepare()
    }

    fun playChapterNumber(numeroDoCapitulo: Int) {
        // The chapter number is a 0-based media item index. Seeking to 0 ms starts it from the
        // beginning.
        player.seekTo(numeroDoCapitulo, 0)
        player.play()
    }

    override fun onCleared() {
        player.release()
    }
}
