// Sustituto de Firebase Cloud Messaging (ningún registro lo sirve aquí): solo lo que la app y su
// anfitrión llaman. No habla con ningún servidor; los mensajes se entregan con onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Unlike Firebase, this token is ready at once and never fails.
 */
class FirebaseMessaging private constructor() {
    /** El token de esta instalación. */
    val token: Task<String> = Tasks.forResult("instalacion:" + UUID.randomUUID())

    companion object {
        private val INSTANCIA = FirebaseMessaging()

        fun getInstance(): FirebaseMessaging = INSTANCIA
    }
}

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** Un mensaje push: el bloque de notificación, si lo trae, y sus datos. */
class RemoteMessage(val notification: Notification?, val data: Map<String, String>) {
    class Notification(val title: String?, val body: String?)
}
