package com.alsalix.aplicativos.app.uteis

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import timber.log.Timber

// Registra a mensagem no log do Crashlytics, que sai junto de um relatório de falha, e no Timber
fun logFireBase(context: Context, tag: String, message: String) {
    // Each line is prefixed with the package and tag, for example "com.alsalix.aplicativos Menu:
    // text".
    Firebase.crashlytics.log("${context.packageName} $tag: $message")
    Timber.tag(tag).d(message)
}

// URLs tratadas pelo menu
fun logUrl(message: String) {
    // Debug level only, under the fixed tag "URL".
    Timber.tag("URL").d(message)
}
