/*
 * Checks the notification channel, token delivery to the portal and the notifications built by
 * MyFirebaseMessagingService. Messages are handed straight to onMessageReceived, and recibir
 * isolates the single notification each one posts. Token tests read what PortalFalso recorded from
 * the registration endpoint.
 */
package com.gartelio.app

import android.app.Notification
import android.app.NotificationManager
import android.webkit.CookieManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificacionesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created service.
     */
    private val servicio = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    private fun recibir(notificacion: RemoteMessage.Notification?, vararg datos: Pair<String, String>): Notification {
        val avisos = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A snapshot taken before delivery lets the set difference isolate what this message
        // posted; single() fails unless exactly one new notification appears.
        val antes = avisos.allNotifications.toSet()
        servicio.onMessageReceived(RemoteMessage(notificacion, mapOf(*datos)))
        return (avisos.allNotifications - antes).single()
    }

    /**
     * Title and text are joined with "|"; an absent text would print "null", so "Salud Verde|"
     * means the body is empty.
     */
    private val Notification.texto get() = "${extras.getCharSequence(Notification.EXTRA_TITLE)}|${extras.getCharSequence(Notification.EXTRA_TEXT)}"
    private val Notification.ruta get() = shadowOf(contentIntent).savedIntent.getStringExtra("ruta")

    @Test
    fun elCanalExisteAlIniciar() {
        // The channel comes from application start alone; the test never creates it.
        val canal = app.getSystemService(NotificationManager::class.java).getNotificationChannel(NBApplication.CANAL_NOTIFICACIONES)
        assertEquals("Avisos de tu tratamiento", canal.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, canal.importance)
    }

    @Test
    fun enviarTokenSoloConLaCookieDelPortal() {
        PortalFalso.reiniciar()
        CookieManager.getInstance().removeAllCookies(null)
        FcmTokenHelper.enviarToken("sin:sesion")
        // The pause gives any request sent without a session time to arrive, so the next assertion
        // proves none did.
        Thread.sleep(300)
        CookieManager.getInstance().setCookie("https://clinic-portal.example", "PHPSESSID=abc")
        FcmTokenHelper.enviarToken("fcm:APA91b+x/y")
        assertTrue(PortalFalso.esperar { PortalFalso.tokens.isNotEmpty() })
        // The token contains '+' and '/', so the equality also requires them to come back
        // unchanged after PortalFalso URL-decodes the form body.
        assertEquals(listOf("fcm:APA91b+x/y" to "PHPSESSID=abc"), PortalFalso.tokens)
    }

    @Test
    fun onNewTokenLoEnvia() {
        PortalFalso.reiniciar()
        CookieManager.getInstance().setCookie("https://clinic-portal.example", "PHPSESSID=abc")
        servicio.onNewToken("nuevo:token")
        assertTrue(PortalFalso.esperar { PortalFalso.tokens.isNotEmpty() })
        assertEquals("nuevo:token", PortalFalso.tokens[0].first)
    }

    @Test
    fun tituloYCuerpoDelBloqueDeNotificacionLuegoDeDataLuegoFijos() {
        val datos = arrayOf("titulo" to "Pago", "cuerpo" to "Recibido")
        // Precedence is the notification block first, then the "titulo"/"cuerpo" data, then a
        // fixed title with an empty body.
        assertEquals("Cita|Mañana", recibir(RemoteMessage.Notification("Cita", "Mañana"), *datos).texto)
        assertEquals("Pago|Recibido", recibir(null, *datos).texto)
        assertEquals("Salud Verde|", recibir(null).texto)
    }

    @Test
    fun tocarAbreMainActivityConSuPropiaRuta() {
        val pagos = recibir(null, "ruta" to "/pagos")
        val envios = recibir(null, "ruta" to "/envios")
        assertEquals(NBApplication.CANAL_NOTIFICACIONES, pagos.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(pagos.contentIntent).savedIntent.component!!.className)
        assertEquals("/pagos", pagos.ruta)
        // Two notifications posted in a row keep their own "ruta", so the second pending intent
        // must not overwrite the first one's extra.
        assertEquals("/envios", envios.ruta)
        // The "sin_accion" key removes the tap action even when a "ruta" is present.
        assertNull(recibir(null, "ruta" to "/x", "sin_accion" to "1").contentIntent)
    }
}
