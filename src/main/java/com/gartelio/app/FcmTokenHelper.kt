package com.gartelio.app

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Obtiene el token FCM de la app nativa y lo registra en el servidor,
 * amarrado a la sesión iniciada en el WebView por medio de sus cookies.
 *
 * Si no hay cookies para el sitio, el registro se omite de forma silenciosa.
 */
object FcmTokenHelper {

    private const val TAG = "FcmTokenHelper"
    private const val REGISTRO_URL = "https://clinic-portal.example/api/fcm_registrar.php"

    fun registrarTokenActual(appContext: Context) {
        // Sin una FirebaseApp inicializada se aborta antes de llamar
        // FirebaseMessaging.getInstance().
        if (FirebaseApp.getApps(appContext).isEmpty()) {
            // Returns quietly. The token stays unregistered until onNewToken or a later call.
            return
        }
        try {
            // getInstance() can throw if Firebase is not ready yet, which is why the catch below
            // exists.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> enviarToken(token) }
                .addOnFailureListener { error ->
                    Log.w(TAG, "No se pudo obtener el token FCM", error)
                }
        } catch (error: Exception) {
            Log.w(TAG, "Firebase no disponible aún", error)
        }
    }

    /**
     * Returns at once and may be called from any thread, since the work happens on a new thread.
     */
    fun enviarToken(token: String) {
        // La lectura de cookies y el envío corren en un hilo de fondo.
        thread {
            try {
                // Without cookies for the site there is no session to tie the token to, so nothing
                // is sent.
                val cookies = CookieManager.getInstance().getCookie("https://clinic-portal.example")
                    ?: return@thread

                val connection = URL(REGISTRO_URL).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Cookie", cookies)
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.connectTimeout = 10000
                connection.readTimeout = 10000

                // The token is URL-encoded so characters such as ':' stay intact in the form body.
                val payload = "token=" + URLEncoder.encode(token, "UTF-8")
                try {
                    OutputStreamWriter(connection.outputStream).use { it.write(payload) }

                    // Reading responseCode sends the request and waits for the reply. A non-200
                    // code is only logged and never retried.
                    val codigo = connection.responseCode
                    if (codigo != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "Registro de token FCM respondió $codigo")
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (error: Exception) {
                Log.w(TAG, "Error registrando token FCM", error)
            }
        }
    }
}
