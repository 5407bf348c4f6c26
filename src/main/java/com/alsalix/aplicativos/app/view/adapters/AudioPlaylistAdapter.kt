package com.alsalix.aplicativos.app.view.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.data.PlayerData

/**
 * Uma linha por capítulo do livro, com o capítulo que está tocando marcado.
 *
 * @param nomeDoCapitulo nome provisório do capítulo; cada linha usa o título que vem de playerData.
 */
class AudioPlaylistAdapter(
    private val context: Context,
    private val quantidadeDeCapitulos: Int,
    private val nomeDoLivro: String,
    nomeDoCapitulo: String,
    private val listener: OnPlaylistItemClicked,
    private val playerData: PlayerData
) : RecyclerView.Adapter<AudioPlaylistAdapter.CapituloViewHolder>() {

    interface OnPlaylistItemClicked {
        fun onItemClicked(nomeDoLivro: String, nomeDoCapitulo: String, numeroDoCapitulo: Int)
    }

    class CapituloViewHolder(val titulo: TextView) : RecyclerView.ViewHolder(titulo)

    /**
     * NO_POSITION means no row is highlighted yet.
     */
    private var indiceTocando = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CapituloViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_capitulo, parent, false) as TextView
    )

    /**
     * The row count comes from the constructor, not from playerData. Rows past the names list get
     * the "Chapter N" fallback.
     */
    override fun getItemCount() = quantidadeDeCapitulos

    override fun onBindViewHolder(holder: CapituloViewHolder, position: Int) {
        // With names "A,B" and 3 rows, the titles are "A", "B" and "Chapter 3".
        val titulo = playerData.tituloDoCapitulo(position)
        holder.titulo.text = titulo
        holder.titulo.setBackgroundColor(
            if (position == indiceTocando) ContextCompat.getColor(context, R.color.capitulo_tocando)
            else Color.TRANSPARENT
        )
        // bindingAdapterPosition is read at click time, so it gives the row's current position.
        // The title is the one captured at bind.
        holder.itemView.setOnClickListener {
            listener.onItemClicked(nomeDoLivro, titulo, holder.bindingAdapterPosition)
        }
    }

    // Marca a linha do capítulo que passou a tocar e desmarca a anterior
    fun updateItemForIndexChange(novoIndice: Int) {
        val anterior = indiceTocando
        indiceTocando = novoIndice
        // The previous row is redrawn without the highlight. This is skipped when there was none.
        if (anterior != RecyclerView.NO_POSITION) notifyItemChanged(anterior)
        notifyItemChanged(novoIndice)
    }
}
