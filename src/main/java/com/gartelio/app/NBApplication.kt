package com.gartelio.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager

/**
 * Application de la app nativa; crea el canal de notificaciones al iniciar.
 */
class NBApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // On Android 8 and later the channel must exist before any notification is posted to it.
        crearCanalNotificaciones()
    }

    /**
     * Crea el canal "Avisos de tu tratamiento" con IMPORTANCE_HIGH.
     */
    private fun crearCanalNotificaciones() {
        val canal = NotificationChannel(
            CANAL_NOTIFICACIONES,
            "Avisos de tu tratamiento",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Mensajes del especialista, pagos y envíos"
        }
        val manager = getSystemService(NotificationManager::class.java)
        // If the channel already exists, its importance is not changed, so later edits here do not
        // reach installed devices.
        manager.createNotificationChannel(canal)
    }

    companion object {
        /** Identificador del canal de Avisos de tu tratamiento. */
        const val CANAL_NOTIFICACIONES = "natural_biovital_notificaciones"
    }
}
