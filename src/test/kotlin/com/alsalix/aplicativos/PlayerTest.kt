/*
 * Checks the player screen opened by player links. It covers the chapter list built from the
 * query, playing and highlighting a tapped chapter, the language flag set by the not-permitted
 * link forms, and an empty list when listaDeUrls is absent. linha reads a row of the
 * lista_capitulos RecyclerView as a TextView.
 */
package com.alsalix.aplicativos

import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.aplicativos.app.view.viewmodel.AudioViewModel
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import com.alsalix.aplicativos.telas.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val menu: MainActivity = iniciarApp().get()
    private val lista get() = menu.findViewById<RecyclerView>(R.id.lista_capitulos)
    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, which the !! turns into a
     * failure.
     */
    private fun linha(posicao: Int) = lista.findViewHolderForAdapterPosition(posicao)!!.itemView as TextView

    @Test
    fun `um link do player lista os capitulos, e o toque num deles o toca e marca`() {
        menu.tocarLink("myapp://play?listaDeUrls=a.wav,b.wav,c.wav&nomeDoLivro=Livro&nomeDoCapitulo=Um,Dois")
        assertEquals("player", menu.destino)
        // Three URLs but two chapter names, so the third row falls back to Chapter 3, counted from
        // 1.
        assertEquals(listOf("Um", "Dois", "Chapter 3"), (0..2).map { linha(it).text.toString() })

        linha(1).performClick()
        esperar()
        // The player fragment is the current child of the activity's primary navigation fragment,
        // and its AudioViewModel comes from that fragment's own store.
        val tela = menu.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as Fragment
        val player = ViewModelProvider(tela)[AudioViewModel::class.java].player
        // Tapping row 1 must select media item 1 and start playback.
        assertEquals(listOf(1, true), listOf(player.currentMediaItemIndex, player.playWhenReady))
        val marcada = menu.getColor(R.color.capitulo_tocando)
        // Row 0 must have colour 0 (transparent) and row 1 the playing colour, so only the tapped
        // row is marked.
        assertEquals(listOf(0, marcada), (0..1).map { (linha(it).background as ColorDrawable).color })
    }

    @Test
    fun `os links de idioma nao permitido marcam o idioma e abrem o player`() {
        val compartilhado = ViewModelProvider(menu)[SharedViewModel::class.java]
        for (link in listOf("PlayerActivity_idioma_nao_permitido?", "myapp://play_idioma_nao_permitido?")) {
            // The flag is reset to permitted before each link, so the check sees this link set it
            // to false, not a leftover from the previous round.
            compartilhado.idiomaDoFragmento(true)
            menu.tocarLink(link + "listaDeUrls=a.wav")
            assertEquals(listOf(false, "player"), listOf(compartilhado.isLanguagePermitted.value, menu.destino))
            // Back and esperar return to the menu, so each link starts from the same screen.
            menu.onBackPressedDispatcher.onBackPressed()
            esperar()
        }
    }

    @Test
    fun `um link sem listaDeUrls abre o player com a lista vazia`() {
        assertTrue(menu.tocarLink("file:///android_asset/www/PlayerActivity?nomeDoLivro=Livro"))
        // A file-path player link also counts as handled, and without listaDeUrls the adapter must
        // have no items.
        assertEquals(listOf("player", 0), listOf(menu.destino, lista.adapter!!.itemCount))
    }
}
