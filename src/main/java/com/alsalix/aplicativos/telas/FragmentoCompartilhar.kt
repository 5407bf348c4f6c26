/*
 * Shows the caption of the SharedViewModel's current ShareData. The button sends the caption and
 * image URL as plain text through the system chooser.
 */
package com.alsalix.aplicativos.telas

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel

// Tela de compartilhar a imagem tocada no menu, com a sua legenda
class FragmentoCompartilhar : Fragment(R.layout.fragment_compartilhar) {

    private val vmCompartilhado: SharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val legenda = view.findViewById<TextView>(R.id.legenda)
        // Tied to viewLifecycleOwner, so the observer is dropped with the view; a null ShareData
        // clears the caption.
        vmCompartilhado.shareData.observe(viewLifecycleOwner) { legenda.text = it?.caption }

        view.findViewById<Button>(R.id.botao_compartilhar).setOnClickListener {
            // Nothing is shared until ShareData has been set.
            val dados = vmCompartilhado.shareData.value ?: return@setOnClickListener
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                // Example: caption Hi and URL u give Hi, a blank line, then u; a null caption
                // leaves only the URL.
                putExtra(Intent.EXTRA_TEXT, listOfNotNull(dados.caption, dados.imageUrl).joinToString("\n\n"))
                type = "text/plain"
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar)))
        }
    }
}
