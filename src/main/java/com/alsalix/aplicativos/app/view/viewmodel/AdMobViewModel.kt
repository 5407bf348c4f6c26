/*
 * The view model derives two readiness flags, one for the footer ad and one for the exit ad, from
 * a shared language permission flag plus separate loaded, failed and destroyed flags per ad. Each
 * setter writes one private MutableLiveData, and every mediator that lists it as a source
 * recomputes its Boolean. An ad counts as ready only when language is allowed, it is loaded, and
 * it has neither failed nor been destroyed. The setters assign value, so they must run on the main
 * thread.
 */
package com.alsalix.aplicativos.app.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AdMobViewModel : ViewModel() {
    // Idioma OK para mostrar o anúncio
    private val _idiomaPermitido = MutableLiveData(true)

    // AdMob Sinalizadores internos
    private val _rodapeAdMobCarregado = MutableLiveData(false)
    private val _rodapeAdMobFalhou = MutableLiveData(false)
    private val _rodapeAdMobDestruido = MutableLiveData(false)

    private val _saidaAdMobCarregado = MutableLiveData(false)
    private val _saidaAdMobFalhou = MutableLiveData(false)
    private val _saidaAdMobDestruido = MutableLiveData(false)

    // LiveData combinado, indicando se o anúncio de RODAPÉ está pronto para ser exibido
    private val _rodapeAdMobPronto = MediatorLiveData<Boolean>().apply {
        // The language flag is a source of both mediators, so setIdiomaPermitido(false) turns both
        // ready values false even when both ads are loaded.
        addSource(_idiomaPermitido) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobCarregado) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobFalhou) { updateRodapeAdMobProntoStatus() }
        addSource(_rodapeAdMobDestruido) { updateRodapeAdMobProntoStatus() }
    }

    // LiveData combinado, indicando se o anúncio de SAÍDA está pronto para ser exibido
    private val _saidaAdMobPronto = MediatorLiveData<Boolean>().apply {
        addSource(_idiomaPermitido) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobCarregado) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobFalhou) { updateSaidaAdMobProntoStatus() }
        addSource(_saidaAdMobDestruido) { updateSaidaAdMobProntoStatus() }
    }

    /**
     * Mediator sources are only observed while the mediator has an active observer, so these
     * values stay null until something observes them.
     */
    val rodapeAdMobPronto: LiveData<Boolean> get() = _rodapeAdMobPronto
    val saidaAdMobPronto: LiveData<Boolean> get() = _saidaAdMobPronto

    fun setIdiomaPermitido(permitido: Boolean) {
        _idiomaPermitido.value = permitido
    }

    private fun updateRodapeAdMobProntoStatus() {
        _rodapeAdMobPronto.value = _idiomaPermitido.value == true &&
                _rodapeAdMobCarregado.value == true &&
                _rodapeAdMobFalhou.value == false &&
                _rodapeAdMobDestruido.value == false
    }

    fun setRodapeAdMobCarregado(carregado: Boolean) {
        _rodapeAdMobCarregado.value = carregado
    }

    fun setRodapeAdMobFalhou(falhou: Boolean) {
        // A failure stays set until it is cleared with false, so setRodapeAdMobCarregado(true)
        // alone does not make the footer ad ready again.
        _rodapeAdMobFalhou.value = falhou
    }

    fun setRodapeAdMobDestruido(destruido: Boolean) {
        _rodapeAdMobDestruido.value = destruido
    }

    private fun updateSaidaAdMobProntoStatus() {
        _saidaAdMobPronto.value =
            _idiomaPermitido.value == true &&
                    _saidaAdMobCarregado.value == true &&
                    _saidaAdMobFalhou.value == false &&
                    _saidaAdMobDestruido.value == false
    }

    fun setSaidaAdMobCarregado(carregado: Boolean) {
        _saidaAdMobCarregado.value = carregado
    }

    fun setSaidaAdMobFalhou(falhou: Boolean) {
        _saidaAdMobFalhou.value = falhou
    }

    fun setSaidaAdMobDestruido(destruido: Boolean) {
        _saidaAdMobDestruido.value = destruido
    }
}
