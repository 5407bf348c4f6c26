/*
 * Robolectric tests of AppApplication startup and of the app open ad flow. The first checks the
 * static fields AppApplication sets up, that its preferences go to the named file, that Firebase
 * is initialized and that Timber output reaches the Android log. The second sends the app to the
 * background and back, and expects the ad over the tracked activity. After a dismissal it expects
 * a new ad.
 */
package com.alsalix.aplicativos

import android.app.Activity
import androidx.startup.InitializationProvider
import com.alsalix.aplicativos.app.AppApplication
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppApplicationTest {

    @Test
    fun `o app inicia com preferencias, audio, logs e Firebase`() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        assertEquals("com.alsalix.aplicativos", AppApplication.appPackageName)
        assertNotNull(AppApplication.audioManager)
        AppApplication.sharedPreferences.edit().putInt("x", 1).commit()
        // commit instead of apply, so the value is on the file before it is read back by name.
        assertEquals(1, AppApplication.myAppContext.getSharedPreferences("com_zavarisse_app_prefs", 0).getInt("x", 0))
        assertNotNull(FirebaseApp.getInstance())
        Timber.tag("Inicio").i("ok")  // o Timber passa ao Logger, que escreve no log do Android
        // The tag is matched by suffix, so the logger may put a prefix before the Timber tag.
        assertTrue(ShadowLog.getLogs().any { it.tag.endsWith("-Inicio") && "ok" in it.msg })
    }

    @Test
    fun `o anuncio de abertura aparece na volta ao app, sobre a activity acompanhada`() {
        // Runs the androidx.startup provider so that its declared initializers run before the app
        // is opened.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.alsalix.aplicativos.androidx-startup")
        val menu = iniciarApp()  // carrega o anúncio (loadAd) ao abrir
        menu.pause().stop()
        // One idle second lets the delayed stop of the lifecycle process owner go through, which
        // marks the app as in the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)  // o processo vai para o fundo
        menu.start().resume()
        esperar()
        val anuncio = ShadowDialog.getLatestDialog()
        assertTrue(anuncio.isShowing)
        assertSame(menu.get(), anuncio.ownerActivity)

        // Enquanto ele aparece, outra activity (a do anúncio) não passa a ser a acompanhada
        Robolectric.buildActivity(Activity::class.java).setup()
        // Dismissing clears the shown ad and starts the next load, which esperar then waits for.
        anuncio.dismiss()
        esperar()  // fechado, o próximo é carregado
        (RuntimeEnvironment.getApplication() as AppApplication).onMoveToForeground()
        val proximo = ShadowDialog.getLatestDialog()
        assertTrue(proximo !== anuncio && proximo.isShowing)
        // The owner is still the menu, so the activity set up while the ad was showing did not
        // become the tracked one.
        assertSame(menu.get(), proximo.ownerActivity)
    }
}
