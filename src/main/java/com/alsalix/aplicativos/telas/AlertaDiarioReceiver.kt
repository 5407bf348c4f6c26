/*
 * agendar sets a daily repeating RTC_WAKEUP alarm whose broadcast comes back to this receiver. The
 * receiver then posts a notification that opens MainActivity with the fromNotification extra. Both
 * PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. Scheduling again therefore replaces
 * the earlier alarm instead of adding a second one, and each new notification replaces the
 * previous one under the same id.
 */
package com.alsalix.aplicativos.telas

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.alsalix.aplicativos.R
import java.util.Calendar

// Recebe o alarme diário e posta a notificação que abre o menu no alimento do mês
class AlertaDiarioReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificacoes = context.getSystemService(NotificationManager::class.java)
        // Channels exist only from API 26. Creating an existing channel again only updates its
        // name, so it is done on every receive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificacoes.createNotificationChannel(
                NotificationChannel(CANAL, context.getString(R.string.titulo_alerta_diario), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK makes a tap
        // start a fresh task holding only MainActivity.
        val abrirMenu = Intent(context, MainActivity::class.java)
            .putExtra("fromNotification", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val notificacao = NotificationCompat.Builder(context, CANAL)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(context.getString(R.string.titulo_alerta_diario))
            .setContentText(context.getString(R.string.mensagem_alerta_diario))
            .setContentIntent(PendingIntent.getActivity(context, 0, abrirMenu, FLAGS))
            .setAutoCancel(true)
            .build()
        notificacoes.notify(ID_NOTIFICACAO, notificacao)
    }

    companion object {
        private const val CANAL = "alerta_diario"
        private const val ID_NOTIFICACAO = 1
        /**
         * A mutability flag is required for PendingIntents on apps targeting Android 12 and up.
         */
        private const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        // Agenda o alarme para todo dia na hora dada, a partir da próxima vez que ela chegar
        fun agendar(context: Context, hora: Int, minuto: Int) {
            val quando = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hora)
                set(Calendar.MINUTE, minuto)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // Example: at 20:00, asking for 08:00 gives 08:00 tomorrow and asking for 21:30
                // gives 21:30 today; a time equal to now also moves to the next day.
                if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
            }
            val alarme = PendingIntent.getBroadcast(context, 0, Intent(context, AlertaDiarioReceiver::class.java), FLAGS)
            // setRepeating is inexact from API 19 on, so the alarm may fire somewhat after the set
            // time.
            context.getSystemService(AlarmManager::class.java)
                .setRepeating(AlarmManager.RTC_WAKEUP, quando.timeInMillis, AlarmManager.INTERVAL_DAY, alarme)
        }
    }
}
