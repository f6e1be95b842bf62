package com.ft.plugin

import android.content.Context
import com.dratetor.router.pool.ProxyPool

/** The app's "user defaults": strings kept in shared preferences of the host's context. */
object UserDefaultsSpUtils {
    private const val NAME = "UserDefaults"

    private fun preferences() =
        ProxyPool.getInstance().context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun setString(key: String, value: String) {
        preferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String = preferences().getString(key, "") ?: ""
}
