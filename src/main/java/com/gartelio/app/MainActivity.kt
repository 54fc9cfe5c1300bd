package com.gartelio.app

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.gartelio.app.databinding.ActivityMainBinding
import java.net.URI

/**
 * Pantalla principal: muestra el portal de la clínica en un WebView.
 *
 * Si el intent trae el extra "ruta" (al tocar una notificación), se abre esa ruta del portal.
 */
class MainActivity : Activity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Uptime of the last Back press that showed the exit toast; 0 means no press is pending.
     */
    private var ultimoAtras = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_GarteLio)
        super.onCreate(savedInstanceState)
        // Las capturas quedan bloqueadas desde el inicio, hasta que el portal diga lo contrario.
        window.addFlags(FLAG_SECURE)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val web = binding.webView
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progreso: Int) {
                binding.progressBar.progress = progreso
                // The bar stays shown until progress reaches 100.
                binding.progressBar.visibility = if (progreso < 100) View.VISIBLE else View.GONE
            }
        }
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                // La cookie de sesión existe una vez que el paciente inició sesión.
                FcmTokenHelper.registrarTokenActual(applicationContext)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
                // Only a failing main page shows the offline view. Failed images or scripts inside
                // a page do not.
                if (request.isForMainFrame) binding.offlineView.visibility = View.VISIBLE
            }
        }
        binding.swipeRefresh.setOnRefreshListener { web.reload() }
        binding.retryButton.setOnClickListener {
            binding.offlineView.visibility = View.GONE
            web.reload()
        }

        AppConfigHelper.consultarBloqueoCapturas { bloqueo ->
            runOnUiThread {
                // Window flags are changed on the UI thread, whatever thread delivers the answer.
                if (bloqueo) window.addFlags(FLAG_SECURE) else window.clearFlags(FLAG_SECURE)
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from Android 13. Earlier versions post
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }

        val base = getString(R.string.base_url)
        val ruta = intent.getStringExtra("ruta")
        web.loadUrl(if (ruta.isNullOrBlank()) base else URI(base).resolve(ruta).toString())
    }

    /**
     * Atrás navega el historial del WebView; sin historial pide confirmación y cierra solo con un
     * segundo Atrás dentro de dos segundos.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        val ahora = SystemClock.uptimeMillis()
        // A first press at 10000 ms and a second at 11500 ms close the app. A second press at
        // 12500 ms shows the toast again instead.
        if (ultimoAtras != 0L && ahora - ultimoAtras < 2000) {
            finish()
            return
        }
        ultimoAtras = ahora
        Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show()
    }
}
