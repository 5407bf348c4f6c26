/*
 * Shows a TimePicker filled from shared preferences, or from the defaults in Configuracoes when
 * nothing is saved. Save stores the time and reschedules the daily alarm. On Android 13 and up it
 * also asks for the notification permission and passes the answer to the activity-scoped
 * SharedViewModel.
 */
package com.alsalix.aplicativos.telas

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TimePicker
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.alsalix.aplicativos.Configuracoes
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.AppApplication
import com.alsalix.aplicativos.app.enums.PermissionData
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel

// Tela do alerta diário: escolhe a hora da notificação que abre o alimento do mês
class FragmentoAlertaDiario : Fragment(R.layout.fragment_alerta_diario) {

    /**
     * Scoped to the activity, so the permission answer stored here is seen by the other screens
     * that share this view model.
     */
    private val vmCompartilhado: SharedViewModel by activityViewModels()

    // Desde o Android 13 a notificação só aparece com esta permissão
    private val pedirPermissao = registerForActivityResult(ActivityResultContracts.RequestPermission()) { concedida ->
        vmCompartilhado.definirPermissao(if (concedida) PermissionData.CONCEDIDA else PermissionData.NEGADA)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferencias = AppApplication.sharedPreferences
        val relogio = view.findViewById<TimePicker>(R.id.hora_alerta)
        relogio.hour = preferencias.getInt(CHAVE_HORA, Configuracoes.ALERTA_DIARIO_HORA_PADRAO)
        relogio.minute = preferencias.getInt(CHAVE_MINUTO, Configuracoes.ALERTA_DIARIO_MINUTO_PADRAO)

        view.findViewById<Button>(R.id.botao_salvar).setOnClickListener {
            // apply writes in the background; the alarm below takes the picker values directly, so
            // it does not wait for the write.
            preferencias.edit().putInt(CHAVE_HORA, relogio.hour).putInt(CHAVE_MINUTO, relogio.minute).apply()
            // Scheduled before the permission request, so the alarm exists even if permission is
            // denied; in that case the notification is simply not shown.
            AlertaDiarioReceiver.agendar(requireContext(), relogio.hour, relogio.minute)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Launched on every save; once the permission is granted, the result comes back
                // without the dialog being shown again.
                pedirPermissao.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    companion object {
        /**
         * Keys of the saved hour and minute in AppApplication.sharedPreferences.
         */
        const val CHAVE_HORA = "alerta_diario_hora"
        const val CHAVE_MINUTO = "alerta_diario_minuto"
    }
}
