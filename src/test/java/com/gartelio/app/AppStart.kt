/*
 * Starts the app under Robolectric the way a launcher would, waits for the screenshot-config
 * request to be answered, then prints the loaded URL, the screenshot block and the visibility of
 * the progress and offline views, without asserting anything.
 */
package com.gartelio.app

import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** El arranque de la app en Robolectric, con el sustituto del portal; lo usa el README. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun arrancar() {
        // Resetting the counter makes esperarConfig wait for this start's own config request
        // rather than one counted earlier.
        PortalFalso.consultas = 0
        val app = RuntimeEnvironment.getApplication()
        val intento = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The optional system property "ruta" becomes the intent extra, so a run can open a portal
        // path.
        System.getProperty("ruta")?.let { intento.putExtra("ruta", it) }
        val actividad = Robolectric.buildActivity(MainActivity::class.java, intento).setup().get()
        PortalFalso.esperarConfig()

        fun visible(id: Int) = actividad.findViewById<View>(id).visibility == View.VISIBLE
        println("URL cargada: ${shadowOf(actividad.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
        println("Capturas bloqueadas: ${actividad.window.attributes.flags and FLAG_SECURE != 0}")
        println("progressBar visible: ${visible(R.id.progressBar)}; offlineView visible: ${visible(R.id.offlineView)}")
    }
}
