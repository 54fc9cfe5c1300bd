package com.gartelio.app

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random

/**
 * Recibe los mensajes push de FCM y los muestra como notificación nativa.
 *
 * El título y el cuerpo se toman del bloque "notification" y, si faltan,
 * de data.titulo y data.cuerpo.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * FCM puede rotar el token; se lo reenvía al servidor.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FcmTokenHelper.enviarToken(token)
    }

    /**
     * Construye y muestra la notificación nativa.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Order of sources: the notification block, then data, then the fixed default.
        val titulo = message.notification?.title
            ?: message.data["titulo"]
            ?: "Salud Verde"
        val cuerpo = message.notification?.body
            ?: message.data["cuerpo"]
            ?: ""
        val ruta = message.data["ruta"]
        // Only the exact value "1" removes the tap action. Any other value, or none, keeps it.
        val silenciosa = message.data["sin_accion"] == "1"
        // A random id gives each message its own notification instead of replacing the previous
        // one. Collisions are possible but unlikely.
        val idNotificacion = Random.nextInt()

        val builder = NotificationCompat.Builder(this, NBApplication.CANAL_NOTIFICACIONES)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getColor(R.color.brand_green))
            .setContentTitle(titulo)
            .setContentText(cuerpo)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        if (!silenciosa) {
            // Al tocarla se abre MainActivity con la ruta indicada en data.ruta.
            val intento = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (!ruta.isNullOrBlank()) {
                    putExtra("ruta", ruta)
                }
            }
            // Each notification's own id is its request code, so each keeps its own PendingIntent
            // and its own ruta extra.
            val pendiente = PendingIntent.getActivity(
                this,
                idNotificacion,
                intento,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(pendiente)
        }

        val notificacion = builder.build()

        try {
            // Without notification permission this can throw SecurityException.
            NotificationManagerCompat.from(this).notify(idNotificacion, notificacion)
        } catch (error: SecurityException) {
            // Sin el permiso de notificaciones se omite su despliegue.
        }
    }
}
