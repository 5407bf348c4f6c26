/*
 * Tracks the web view's current URL as a StateFlow, plus an in-memory back stack of visited URLs
 * in which no URL is appended twice in a row. setCurrentUrl and addToHistory push onto the stack,
 * and navigateBack pops it and republishes the new top. urlHistory hands out a copy, so callers
 * cannot alter the stack.
 */
package com.alsalix.aplicativos.app.view.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

class WebViewModel : ViewModel() {
    private val _currentUrl = MutableStateFlow("")
    val currentUrl: StateFlow<String> = _currentUrl

    private val _urlHistory = mutableListOf<String>()
    val urlHistory: List<String>
        get() = _urlHistory.toList()

    private val _returnFromAliment = MutableStateFlow(false)
    val returnFromAliment: StateFlow<Boolean> = _returnFromAliment

    fun setReturnFromAliment(value: Boolean) {
        _returnFromAliment.value = value
    }

    /**
     * Example: from empty, setting "a" gives history [a], and setting "b" gives [a, b]. The old
     * URL is pushed first only if another entry, say one from addToHistory, sits on top.
     */
    fun setCurrentUrl(url: String) {
        if (_currentUrl.value != url) {
            if (_currentUrl.value.isNotEmpty() && _urlHistory.lastOrNull() != _currentUrl.value) {
                _urlHistory.add(_currentUrl.value)
            }
            _currentUrl.value = url
            if (_urlHistory.lastOrNull() != url) {
                _urlHistory.add(url)
            }
        }
    }

    fun addToHistory(url: String) {
        if (_urlHistory.lastOrNull() != url) {
            _urlHistory.add(url)
        }
    }

    /**
     * Needs two or more entries, so the first URL is never popped.
     */
    fun navigateBack() {
        if (_urlHistory.size > 1) {
            _urlHistory.removeAt(_urlHistory.size - 1)
            _currentUrl.value = _urlHistory.last()
        }
    }

    fun setIsFromNotification(isFromNotification: Boolean) {
        _fromNotification.value = isFromNotification
        Timber.tag("WebViewModel").d("isFromNotification: $isFromNotification")
    }

    private val _fromNotification = MutableStateFlow(false)
    val fromNotification: StateFlow<Boolean> = _fromNotification
}
