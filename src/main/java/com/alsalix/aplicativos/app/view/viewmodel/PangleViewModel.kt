package com.alsalix.aplicativos.app.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Tracks two independent ad slots, footer and exit, each with loaded, failed and destroyed flags;
 * every flag starts false.
 */
class PangleViewModel : ViewModel() {
    private val _rodapePangleCarregado = MutableLiveData(false)
    private val _rodapePangleFalhou = MutableLiveData(false)
    private val _rodapePangleDestruido = MutableLiveData(false)

    private val _saidaPangleCarregado = MutableLiveData(false)
    private val _saidaPangleFalhou = MutableLiveData(false)
    private val _saidaPangleDestruido = MutableLiveData(false)

    // Livedata para verificar se o rodape está pronto para mostrar no layout
    private val _rodapePanglePronto = MediatorLiveData<Boolean>()

    // Exposição como LiveData imutável
    val rodapePanglePronto: LiveData<Boolean>
        get() = _rodapePanglePronto

    // Livedata para verificar se a saida está pronta para mostrar
    private val _saidaPanglePronto = MediatorLiveData<Boolean>()
    val saidaPanglePronto: LiveData<Boolean>
        get() = _saidaPanglePronto

    /**
     * MediatorLiveData only forwards source changes while it has an active observer, so the ready
     * values stay unset until something observes them.
     */
    init {
        // Inicializa o status de rodape
        _rodapePanglePronto.addSource(_rodapePangleCarregado) {
            // Each of the three sources recomputes the whole status, so the order of the setter
            // calls does not matter.
            updateRodapePangleProntoStatus()
        }
        _rodapePanglePronto.addSource(_rodapePangleFalhou) {
            updateRodapePangleProntoStatus()
        }
        _rodapePanglePronto.addSource(_rodapePangleDestruido) {
            updateRodapePangleProntoStatus()
        }

        _saidaPanglePronto.addSource(_saidaPangleCarregado) {
            updateSaidaPangleProntoStatus()
        }
        _saidaPanglePronto.addSource(_saidaPangleFalhou) {
            updateSaidaPangleProntoStatus()
        }
        _saidaPanglePronto.addSource(_saidaPangleDestruido) {
            updateSaidaPangleProntoStatus()
        }
    }

    // Atualiza o status com base nas mudanças no rodape
    private fun updateRodapePangleProntoStatus() {
        val isCarregado = _rodapePangleCarregado.value ?: false
        // A missing failed or destroyed value counts as true, so an unknown state never reports
        // ready; only loaded defaults to false.
        val isFalhou = _rodapePangleFalhou.value ?: true
        val isDestruido = _rodapePangleDestruido.value ?: true
        // Ready only when loaded and neither failed nor destroyed: loaded=true, failed=false,
        // destroyed=true gives false.
        _rodapePanglePronto.value = isCarregado && !isFalhou && !isDestruido
    }

    // Funções para atualizar o status do rodape
    fun setRodapePangleCarregado(carregado: Boolean) {
        // Setting a value assigns on the caller's thread, so these setters must run on the main
        // thread.
        _rodapePangleCarregado.value = carregado
    }

    fun setRodapePangleFalhou(falhou: Boolean) {
        _rodapePangleFalhou.value = falhou
    }

    fun setRodapePangleDestruido(destruido: Boolean) {
        _rodapePangleDestruido.value = destruido
    }

    // Atualiza o status com base nas mudanças na saida
    private fun updateSaidaPangleProntoStatus() {
        // Same rule as the footer: missing failed or destroyed values block readiness.
        val isCarregado = _saidaPangleCarregado.value ?: false
        val isFalhou = _saidaPangleFalhou.value ?: true
        val isDestruido = _saidaPangleDestruido.value ?: true
        _saidaPanglePronto.value = isCarregado && !isFalhou && !isDestruido
    }

    // Funções para atualizar o status da saida
    fun setSaidaPangleCarregado(carregado: Boolean) {
        _saidaPangleCarregado.value = carregado
    }

    fun setSaidaPangleFalhou(falhou: Boolean) {
        _saidaPangleFalhou.value = falhou
    }

    fun setSaidaPangleDestruido(destruido: Boolean) {
        _saidaPangleDestruido.value = destruido
    }
}
