/*
 * Holds state shared between screens as LiveData. Each value has a private mutable backing field
 * and a read-only public view, except playerData and shareData, which are exposed as mutable.
 * Every setter writes through LiveData value assignment, so callers must be on the main thread,
 * and observers receive the new value. The only logic is in setCurrentUrl, which keeps previousUrl
 * one step behind currentUrl; getWebState reads back whatever Bundle saveWebState last stored.
 */
package com.alsalix.aplicativos.app.view.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alsalix.aplicativos.app.data.PlayerData
import com.alsalix.aplicativos.app.data.ShareData
import com.alsalix.aplicativos.app.enums.PermissionData

class SharedViewModel : BaseViewModel() {
    // Banners
    private val _showAnchoredBanners = MutableLiveData<Boolean>()
    val showAnchoredBanners: LiveData<Boolean> get() = _showAnchoredBanners

    private val _isLanguageAllowed = MutableLiveData<Boolean>()
    val isLanguagePermitted: LiveData<Boolean> get() = _isLanguageAllowed

    private val _imageUrl = MutableLiveData<String?>()
    val imageUrl: LiveData<String?> get() = _imageUrl

    private val _caption = MutableLiveData<String?>()
    val caption: LiveData<String?> get() = _caption

    private val _showPrivacyPolicyOnMain = MutableLiveData<Boolean>()
    val showPrivacyPolicyOnMain: LiveData<Boolean> get() = _showPrivacyPolicyOnMain

    private var _veioDoAlertaDiario: MutableLiveData<Boolean> = MutableLiveData()
    val veioDoAlertaDiario: LiveData<Boolean> get() = _veioDoAlertaDiario

    private val _permissaoConcedida = MutableLiveData<PermissionData>()
    val permissaoConcedida: LiveData<PermissionData> get() = _permissaoConcedida

    private val _currentUrl = MutableLiveData<String>()
    val currentUrl: LiveData<String> get() = _currentUrl

    private val _previousUrl = MutableLiveData<String>()
    val previousUrl: LiveData<String> get() = _previousUrl

    private val _webViewState = MutableLiveData<Bundle?>()
    val webViewState: LiveData<Bundle?> get() = _webViewState

    private val _initiatedByNotification = MutableLiveData<Boolean>()
    val initiatedByNotification: LiveData<Boolean> get() = _initiatedByNotification

    val playerData = MutableLiveData<PlayerData?>()

    val shareData = MutableLiveData<ShareData?>()

    /**
     * Shifts only on a real change. With current "a", passing "b" makes previous "a" and current
     * "b"; passing "b" again leaves both unchanged. On the first call previous becomes null, the
     * unset current value. Passing null while current is set moves it into previous and clears
     * current.
     */
    fun setCurrentUrl(url: String?) {
        if (url != _currentUrl.value) {
            _previousUrl.value = _currentUrl.value
            _currentUrl.value = url
        }
    }

    fun saveWebState(state: Bundle?) {
        _webViewState.value = state
    }

    /**
     * Returns null until saveWebState has stored a Bundle, or after null was saved.
     */
    fun getWebState(): Bundle? {
        return _webViewState.value
    }

    /**
     * Overwrites previousUrl directly, bypassing the shift that setCurrentUrl performs.
     */
    fun setPreviousUrl(url: String?) {
        _previousUrl.value = url
    }

    /**
     * Publishes the flag through initiatedByNotification.
     */
    fun veioDoAlertaDiario(veioDoAlerta: Boolean) {
        _initiatedByNotification.value = veioDoAlerta
    }

    fun definirPermissao(statusDaPermissao: PermissionData) {
        _permissaoConcedida.value = statusDaPermissao
    }

    fun showPrivacyPolicyOnMain(value: Boolean) {
        _showPrivacyPolicyOnMain.value = value
    }

    fun setShareData(data: ShareData) {
        shareData.value = data
    }

    fun idiomaDoFragmento(permitido: Boolean) {
        _isLanguageAllowed.value = permitido
    }

    fun setPlayerData(data: PlayerData) {
        playerData.value = data
    }

    fun mostrarBannersRodape(value: Boolean) {
        _showAnchoredBanners.value = value
    }

    fun setImageUrl(url: String) {
        _imageUrl.value = url
    }

    fun setCaption(caption: String?) {
        _caption.value = caption
    }
}
