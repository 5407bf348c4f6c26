package com.alsalix.aplicativos

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

// O JVM dos testes não tem o tratador padrão de exceções que o Android dá a todo app. Sem ele, o do
// Crashlytics encerra o JVM (System.exit) quando uma thread de segundo plano falha, como a do Firebase
// Sessions ao falar com o seu serviço, que o Robolectric liga sem binder. Com este, a exceção só é
// impressa, como o JVM faz.
class TratadorDeExcecoes : RunListener() {
    /**
     * Runs once before any test, so the handler covers the whole run. It prints the thread and the
     * error, with no stack trace.
     */
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, erro ->
            System.err.println("Exceção na thread ${thread.name}: $erro")
        }
    }
}
