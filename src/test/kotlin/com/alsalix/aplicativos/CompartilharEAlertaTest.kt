/*
 * Drives MainActivity under Robolectric through three flows. An image link opens the share screen.
 * The daily-alert screen stores a time and schedules a repeating alarm. The alert notification
 * reopens the menu on the current month's food page. Each test starts from iniciarApp, which
 * builds and sets up the activity and drains the main looper, and feeds links through tocarLink,
 * which hands a request to the WebView's client. The tests then check the shadows of the activity,
 * AlarmManager and NotificationManager for what the app started, scheduled or posted.
 */
package com.alsalix.aplicativos

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.ViewModelProvider
import com.alsalix.aplicativos.app.AppApplication
import com.alsalix.aplicativos.app.view.viewmodel.WebViewModel
import com.alsalix.aplicativos.telas.AlertaDiarioReceiver
import com.alsalix.aplicativos.telas.FragmentoAlertaDiario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CompartilharEAlertaTest {

    @Test
    fun `um link de imagem abre o compartilhar com a legenda, e o botao envia legenda e URL`() {
        val menu = iniciarApp().get()
        // The custom_caption value is what the share screen must show as the caption, and the
        // whole URL, query included, is what gets shared after it.
        val imagem = "file:///android_asset/www/images/pao.png?custom_caption=Pão do dia"
        menu.tocarLink(imagem)
        assertEquals("compartilhar", menu.destino)
        assertEquals("Pão do dia", menu.findViewById<TextView>(R.id.legenda).text.toString())

        menu.findViewById<Button>(R.id.botao_compartilhar).performClick()
        // The started intent wraps the actual send intent in EXTRA_INTENT, as Intent.createChooser
        // does, so the text is read from the inner intent.
        val envio = shadowOf(menu).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Expected text is the caption, a blank line, then the full image URL.
        assertEquals("Pão do dia\n\n$imagem", envio.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun `salvar 21h30 no alerta diario guarda a hora e agenda o alarme diario`() {
        val menu = iniciarApp().get()
        menu.tocarLink("file:///android_asset/www/Notificacao/")
        val relogio = menu.findViewById<TimePicker>(R.id.hora_alerta)
        // With no time saved yet, the picker must show 08:00.
        assertEquals(listOf(8, 0), listOf(relogio.hour, relogio.minute))

        relogio.hour = 21
        relogio.minute = 30
        menu.findViewById<Button>(R.id.botao_salvar).performClick()
        assertEquals(21, AppApplication.sharedPreferences.getInt(FragmentoAlertaDiario.CHAVE_HORA, 0))
        assertEquals(30, AppApplication.sharedPreferences.getInt(FragmentoAlertaDiario.CHAVE_MINUTO, 0))
        val alarme = shadowOf(menu.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The trigger time is turned back into a local hour and minute, so the check holds
        // whatever the day is.
        val quando = Calendar.getInstance().apply { timeInMillis = alarme.triggerAtTime }
        assertEquals(listOf(21, 30), listOf(quando.get(Calendar.HOUR_OF_DAY), quando.get(Calendar.MINUTE)))
        assertEquals(AlarmManager.INTERVAL_DAY, alarme.interval)
    }

    @Test
    fun `a notificacao do alerta abre o menu no alimento do mes, com o menu no historico`() {
        val app = RuntimeEnvironment.getApplication()
        // The receiver is called directly with an empty intent, as the alarm would fire it, and
        // single() fails unless exactly one notification was posted.
        AlertaDiarioReceiver().onReceive(app, Intent())
        val notificacao = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        // The notification's content intent is unwrapped to the Intent it holds, and the activity
        // is launched with it, as a tap would do.
        val menu = iniciarApp(shadowOf(notificacao.contentIntent).savedIntent).get()
        // Calendar.MONTH counts from 0, so one is added: in March the query is mes=3.
        val alimento = "file:///android_asset/www/alimento/index.html?mes=${Calendar.getInstance().get(Calendar.MONTH) + 1}"
        assertEquals(alimento, shadowOf(menu.webView).lastLoadedUrl)
        val web = ViewModelProvider(menu)[WebViewModel::class.java]
        // The menu page sits under the food page in the history, so going back from the food page
        // lands on the menu.
        assertEquals(listOf("file:///android_asset/www/index.html", alimento), web.urlHistory)

        // De volta do player, o menu fica na página em que o usuário estava
        menu.tocarLink("https://www.example.com/")
        menu.tocarLink("myapp://play?listaDeUrls=a.wav")
        menu.onBackPressedDispatcher.onBackPressed()
        esperar()
        assertEquals("https://www.example.com/", shadowOf(menu.webView).lastLoadedUrl)
        // The player link never enters the history; only pages loaded in the WebView do.
        assertEquals(listOf("file:///android_asset/www/index.html", alimento, "https://www.example.com/"), web.urlHistory)
    }
}
