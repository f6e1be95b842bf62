package com.ft.plugin

import com.ft.disklrucache.DiskLruCacheUtils

/** Keeps a value both in the user defaults and in the disk cache on external storage. */
object PersistenceUtils {
    @JvmStatic
    fun setString(key: String, value: String) {
        UserDefaultsSpUtils.setString(key, value)
        DiskLruCacheUtils.setString(key, value)
    }
}
