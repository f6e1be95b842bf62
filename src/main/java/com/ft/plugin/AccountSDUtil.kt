package com.ft.plugin

import android.content.Context
import com.alibaba.fastjson.JSON
import java.io.File

/**
 * The old account stores: a JSON list in accountList.json on external storage, and one JSON account
 * per uid in the shared preferences BJMGF_NEW_SDK_USER.
 */
object AccountSDUtil {
    private const val SP_NAME = "BJMGF_NEW_SDK_USER"
    private const val SD_FILE = "accountList.json"

    /** An account as the old SDK kept it. */
    class LocalAccount {
        var uid: String? = null
        var pp: String? = null
        var email: String? = null
        var token: String? = null
        var uuid: String? = null
        var bmv: String? = null
        var time: Long? = null
        var type: String? = null
    }

    private fun sdFile(context: Context) = File(context.getExternalFilesDir(null), SD_FILE)

    /** Both old stores by uid; where both hold a uid, the later time wins. */
    @JvmStatic
    fun getMergedAccountMap(context: Context): MutableMap<String, LocalAccount> {
        val accounts = mutableListOf<LocalAccount>()
        val file = sdFile(context)
        if (file.exists()) {
            accounts.addAll(JSON.parseArray(file.readText(), LocalAccount::class.java))
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).all.values.forEach {
            accounts.add(JSON.parseObject(it.toString(), LocalAccount::class.java))
        }
        val merged = LinkedHashMap<String, LocalAccount>()
        for (account in accounts) {
            val uid = account.uid ?: continue
            val known = merged[uid]
            if (known == null || (account.time ?: 0) > (known.time ?: 0)) {
                merged[uid] = account
            }
        }
        return merged
    }

    @JvmStatic
    fun deleteAccount(context: Context) {
        sdFile(context).delete()
    }
}
