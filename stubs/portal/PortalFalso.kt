// Sustituto del portal de la clínica, que aquí no se alcanza; solo para pruebas y el arranque, no
// entra en la app. En 127.0.0.1 responde api/config_app.php con [config] (-Dportal.config o una
// prueba) y guarda en [tokens] lo enviado a api/fcm_registrar.php. Las URL https se dirigen a él.
package com.gartelio.app

import android.os.Looper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

object PortalFalso {
    @Volatile var config: String = System.getProperty("portal.config", """{"bloqueo_capturas": true}""")
    @Volatile var consultas = 0
    /** Cada token registrado, con la cabecera Cookie que lo acompañó. */
    val tokens = CopyOnWriteArrayList<Pair<String, String?>>()

    private val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/config_app.php") { responder(it, config); consultas++ }
        createContext("/api/fcm_registrar.php") {
            val forma = it.requestBody.readBytes().toString(Charsets.UTF_8)
            tokens += URLDecoder.decode(forma.removePrefix("token="), "UTF-8") to it.requestHeaders.getFirst("Cookie")
            responder(it, "ok")
        }
        start()
    }

    init {
        URL.setURLStreamHandlerFactory { protocolo ->
            if (protocolo != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    if (u.host != "clinic-portal.example") throw IOException("Sin red hacia ${u.host}")
                    return URL("http", "127.0.0.1", servidor.address.port, u.file).openConnection()
                }
            }
        }
    }

    private fun responder(intercambio: HttpExchange, cuerpo: String) {
        intercambio.sendResponseHeaders(200, 0)
        intercambio.responseBody.use { it.write(cuerpo.toByteArray()) }
    }

    fun reiniciar(config: String = """{"bloqueo_capturas": true}""") {
        this.config = config
        consultas = 0
        tokens.clear()
    }

    /** Corre el hilo principal hasta que [condicion] se cumpla, cinco segundos como máximo. */
    fun esperar(condicion: () -> Boolean): Boolean {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condicion()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Espera la consulta a config_app.php y deja correr lo que la app haga con la respuesta. */
    fun esperarConfig() {
        esperar { consultas > 0 }
        Thread.sleep(300)
        esperar { true }
    }
}
