/*
 * Connects the chapter list RecyclerView to a PlayerRecyclerView built from this fragment's
 * AudioViewModel and the activity's SharedViewModel. It moves the highlighted row each time the
 * player's current index changes.
 */
package com.alsalix.aplicativos.telas

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.view.player.PlayerRecyclerView
import com.alsalix.aplicativos.app.view.viewmodel.AudioViewModel
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel

// Tela do player: a lista de capítulos do PlayerData que o link do menu trouxe
class FragmentoPlayer : Fragment(R.layout.fragment_player) {

    private val vmCompartilhado: SharedViewModel by activityViewModels()
    /**
     * Fragment-scoped, so the ExoPlayer it holds is released when this fragment's view model is
     * cleared, not when the activity ends.
     */
    private val audioViewModel: AudioViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val playerRecyclerView = PlayerRecyclerView(
            view.findViewById(R.id.lista_capitulos), audioViewModel, vmCompartilhado, requireContext()
        )
        // indiceAtual is set only on the player's media item transitions, so no row is highlighted
        // before the first one is reported.
        audioViewModel.indiceAtual.observe(viewLifecycleOwner) { indice ->
            playerRecyclerView.updateItemForIndexChange(indice)
        }
    }
}
