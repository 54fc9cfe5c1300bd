// Sustituto de FirebaseApp de Firebase (ningún registro lo sirve aquí): solo lo que la app llama.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val PREDETERMINADA = FirebaseApp()

        /** La app predeterminada existe cuando el recurso google_app_id está definido. */
        fun getApps(context: Context): List<FirebaseApp> {
            val id = context.resources.getIdentifier("google_app_id", "string", context.packageName)
            return if (id != 0 && context.getString(id).isNotEmpty()) listOf(PREDETERMINADA) else emptyList()
        }
    }
}
