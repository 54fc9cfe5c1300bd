package com.gartelio.app

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Consulta la configuración remota, como el indicador de bloqueo de capturas
 * publicado en config_app.php.
 */
object AppConfigHelper {

    private const val TAG = "AppConfigHelper"
    private const val URL_CONFIG = "https://clinic-portal.example/api/config_app.php"

    /**
     * The callback runs at most once, and only after a successful read and parse. It runs on the
     * background thread, so callers must switch to the main thread before touching views.
     */
    fun consultarBloqueoCapturas(onResultado: (Boolean) -> Unit) {
        thread {
            try {
                val connection = URL(URL_CONFIG).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 6000
                connection.readTimeout = 6000

                val respuesta = try {
                    connection.inputStream
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
                } finally {
                    connection.disconnect()
                }

                val json = JSONObject(respuesta)
                // A missing key counts as blocked (true). A body that is not JSON throws, so the
                // callback is skipped.
                val bloqueo = json.optBoolean("bloqueo_capturas", true)
                onResultado(bloqueo)
            } catch (e: Exception) {
                // Ante un error no se invoca el callback y se conserva el bloqueo activo.
                Log.w(TAG, "No se pudo consultar config_app.php, se mantiene el bloqueo activo", e)
            }
        }
    }
}
