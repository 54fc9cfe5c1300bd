package com.gartelio.app

import android.content.Intent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.messaging.FirebaseMessaging
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each call resets PortalFalso, including its request counter and stored tokens, so waits and
     * assertions only see what this new activity does; the config default keeps screenshots
     * blocked.
     */
    private fun abrir(ruta: String? = null, config: String = """{"bloqueo_capturas": true}"""): MainActivity {
        PortalFalso.reiniciar(config)
        val intento = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        ruta?.let { intento.putExtra("ruta", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intento).setup().get()
    }

    private val MainActivity.web get() = findViewById<WebView>(R.id.webView)
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.bloqueada() = window.attributes.flags and FLAG_SECURE != 0

    @Test
    fun cargaElPortalOLaRutaDelIntent() {
        // Without an extra the base URL loads as is; with one, URI.resolve keeps the base host and
        // takes the extra's absolute path and query.
        assertEquals("https://clinic-portal.example/", shadowOf(abrir().web).lastLoadedUrl)
        assertEquals("https://clinic-portal.example/citas?id=7", shadowOf(abrir("/citas?id=7").web).lastLoadedUrl)
    }

    @Test
    fun capturasBloqueadasDesdeElInicioHastaQueElPortalDigaFalse() {
        // Una respuesta que no es JSON no llega a la app: queda el bloqueo del inicio.
        for (config in listOf("<html>", """{"bloqueo_capturas": true}""", "{}")) {
            // abrir zeroes the request counter, so esperarConfig waits for this activity's query
            // before the flag is checked.
            val actividad = abrir(config = config)
            PortalFalso.esperarConfig()
            // The "{}" case shows that a missing key leaves the block from onCreate in place, just
            // like an explicit true.
            assertTrue(config, actividad.bloqueada())
        }
        val libre = abrir(config = """{"bloqueo_capturas": false}""")
        // Clearing happens in a callback posted with runOnUiThread, so the test polls the main
        // looper until the flag is gone instead of checking once.
        assertTrue(PortalFalso.esperar { !libre.bloqueada() })
    }

    @Test
    fun errorDeLaPaginaMuestraSinConexionYReintentarRecarga() {
        val actividad = abrir()
        // Every method of this proxy returns true, so isForMainFrame reports a main-frame request;
        // only a boolean method may be called on it.
        val principal = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> true }
        // A null error is passed on purpose: the client only looks at the request.
        shadowOf(actividad.web).webViewClient.onReceivedError(actividad.web, principal as WebResourceRequest, null)
        assertTrue(actividad.visible(R.id.offlineView))

        actividad.findViewById<View>(R.id.retryButton).performClick()
        assertFalse(actividad.visible(R.id.offlineView))
        // The count is exactly one because nothing else reloads the WebView between the error and
        // the click.
        assertEquals(1, shadowOf(actividad.web).reloadInvocations)
    }

    @Test
    fun deslizarRecargaYLaCargaTerminadaOcultaElProgresoYRegistraElToken() {
        val actividad = abrir()
        val deslizar = actividad.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The listener is read through reflection from the private field mListener, so this test
        // depends on that field name.
        val oyente = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Setting refreshing first makes it observable that onPageFinished turns it off.
        deslizar.isRefreshing = true
        (oyente.get(deslizar) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadowOf(actividad.web).reloadInvocations)

        // A progress of 40 is below 100, so the bar must become visible.
        shadowOf(actividad.web).webChromeClient.onProgressChanged(actividad.web, 40)
        assertTrue(actividad.visible(R.id.progressBar))
        // The session cookie is set before the page finishes, because onPageFinished is where the
        // current token is registered.
        CookieManager.getInstance().setCookie("https://clinic-portal.example", "PHPSESSID=abc")
        shadowOf(actividad.web).webViewClient.onPageFinished(actividad.web, null)
        assertFalse(actividad.visible(R.id.progressBar))
        assertFalse(deslizar.isRefreshing)
        assertTrue(PortalFalso.esperar { PortalFalso.tokens.isNotEmpty() })
        // The stub FirebaseMessaging is a single instance with one fixed token, so the portal must
        // receive exactly that value.
        assertEquals(FirebaseMessaging.getInstance().token.result, PortalFalso.tokens[0].first)
    }

    @Test
    fun atrasVuelveEnElHistorialYSinElPideConfirmarAntesDeCerrar() {
        val actividad = abrir()
        // Two history entries let canGoBack report true, so the first press takes the goBack
        // branch.
        shadowOf(actividad.web).pushEntryToHistory("https://clinic-portal.example/")
        shadowOf(actividad.web).pushEntryToHistory("https://clinic-portal.example/pagos")
        actividad.onBackPressed()
        assertEquals(1, shadowOf(actividad.web).goBackInvocations)

        // After one goBack there is no earlier entry, so this press records the time and shows the
        // toast instead of finishing.
        actividad.onBackPressed()
        assertFalse(actividad.isFinishing)
        assertEquals(actividad.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast())
        // No clock advance happens between presses, so the gap stays under 2000 ms and the
        // activity finishes.
        actividad.onBackPressed()
        assertTrue(actividad.isFinishing)
    }
}
