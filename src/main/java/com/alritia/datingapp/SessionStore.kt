/*
 * Persists the session token and language key in private SharedPreferences named dating_session.
 */
package com.alritia.datingapp

import android.content.Context
import android.content.SharedPreferences

internal class SessionStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("dating_session", Context.MODE_PRIVATE)

    /**
     * Reads as empty when unset; writes are applied asynchronously.
     */
    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) = prefs.edit().putString("token", value).apply()

    /**
     * Falls back to zh when no key is stored.
     */
    var languageKey: String
        get() = prefs.getString("language_key", "zh") ?: "zh"
        set(value) = prefs.edit().putString("language_key", value).apply()
}
