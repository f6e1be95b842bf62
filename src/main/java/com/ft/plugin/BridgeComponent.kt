/*
 * Connects native Android to React Native: it migrates stored account data at startup, forwards
 * deep-link URLs and other native data to JavaScript as device events, and supplies the React
 * package, module name and a permission-result hook. Before creation, one background task runs
 * three migration steps in a fixed order. Every outgoing event goes through runWhenReady, which
 * holds it until the shared isAddListenerFinshed flag is set from JavaScript through MainModule.
 * While waiting it polls on the main looper and drops the event after the poll limit. Emission
 * finds the React helper component in ComponentPool and sends nothing when there is no current
 * React context.
 */
package com.ft.plugin

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.utils.AccountSDFileUtil
import com.jalvivel.foundation.utils.AccountSharePUtils
import com.jalvivel.foundation.utils.SpUtil
import com.ft.disklrucache.DiskLruCacheUtils
import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.BridgeProtocol
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.dratetor.router.utils.Params

/**
 * @classDescription 转换三方模块
 */
class BridgeComponent :
    ServiceComponent(), ReactBundleProtocol, BridgeProtocol {

    companion object {
        /**
         * Written by MainModule.addListenerEntryFinshed and read by runWhenReady on the main
         * thread or a caller's thread; volatile makes the write visible across threads without
         * locking, and once it is true new and pending events are emitted on their next check.
         */
        @Volatile // 添加 volatile 关键字
        var isAddListenerFinshed: Boolean = false

        /**
         * list里面规则：
         * 1. 如果账号key相同，那么比较更新时间，取最新的一条
         */
        private const val KEY_USERLISTNEW = "userList_new_L"
        /**
         * Done-flags kept through SpUtil for the two one-time migrations; each is set to true
         * before its step runs, so the step is not attempted again on later launches even if it
         * stopped partway.
         */
        private const val KEY_TRANSFER_BASIC_DATA = "isTransferBasicData"
        private const val KEY_TRANSFER_ACCOUNT_LIST = "isTransferOldAccountList"

        // 轮询参数
        private const val POLL_INTERVAL_MILLIS = 500L
        /**
         * With a 500 ms interval, 60 attempts (0 to 59) give JavaScript about 30 seconds to
         * register its listeners before a pending event is dropped.
         */
        private const val MAX_POLL_ATTEMPTS = 60
    }

    override fun beforeOnCreate(params: Params) {
        super.beforeOnCreate(params)
        BaseSdkTools.getInstance().setRNSdkRunning(true)

        UserDefaultsSpUtils.setString("isFirstLaunch_S","1")
        // 后台线程中做数据迁移
        ThreadExecutors.run(object : ExecRunnable {
            // The three steps run one after another in a single background task, so they never
            // overlap and none of them blocks the main thread; the merge finishes before the
            // old-list transfer starts.
            override fun execute() {
                margeBasicData()
                mergeNewSpSdcardAccount()
                transferOldAccountList()
            }
        }, ThreadToken.BACKGROUND)
    }

    override fun onCreate(activity: Activity, params: Params) {
        super.onCreate(activity, params)
        Debugger.info("BridgeComponent onCreate")

        // Covers a launch that started from a URL; URLs arriving later come through onNewIntent,
        // and both paths share dispatchOpenURLEvent.
        dispatchOpenURLEvent(activity.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Debugger.info("BridgeComponent onNewIntent intent =$intent")

        dispatchOpenURLEvent(intent)
    }

    /**
     * 分发 openURL / appLifeCycleEvent.
     */
    private fun dispatchOpenURLEvent(intent: Intent?) {
        Debugger.info("BridgeComponent dispatchOpenURLEvent intent=$intent")
        val url = intent?.data?.toString().orEmpty()
        // An intent without data, or with an empty URI string, sends nothing.
        if (url.isEmpty()) return

        // 1) appLifeCycleEvent
        val eventData: MutableMap<String, Any> = mutableMapOf()
        // The payload becomes {eventName: "openURLEvent", eventData: {url: <the URI>}}, emitted
        // under the JS event name appLifeCycleEvent.
        eventData["url"] = url
        val body: MutableMap<String, Any> = mutableMapOf()
        body["eventName"] = "openURLEvent"
        body["eventData"] = eventData

        Debugger.info("BridgeComponent dispatchOpenURLEvent url=$url")

        // 检查 JS 侦听是否添加完成，未完成则轮询等待（60 次 × 500ms）
        pollAndEmitWhenReady(body, 0)
    }

    private fun pollAndEmitWhenReady(body: Map<String, Any>, attempt: Int) {
        // The WritableMap is built inside the action, so it is created only when the listeners are
        // ready and not while polling.
        runWhenReady(attempt) {
            emitEvent("appLifeCycleEvent", copyNestedMutableMapToWritableMap(body))
        }
    }

    /**
     * Each call checks the flag once; when it is not ready, the call re-posts itself to the main
     * looper with attempt + 1. The first check can run on the caller's thread, but every retry,
     * and any action that waited, runs on the main thread.
     */
    private fun runWhenReady(attempt: Int, action: () -> Unit) {
        // Attempt 60 is reached after 60 delayed posts; the log then reports 60 × 500 = 30000 ms,
        // and the action is discarded without running.
        if (attempt >= MAX_POLL_ATTEMPTS) {
            Debugger.info("BridgeComponent runWhenReady timeout after ${attempt * POLL_INTERVAL_MILLIS}ms, drop")
            return
        }
        if (isAddListenerFinshed) {
            // Errors from the action, such as an unsupported value type in the map conversion, are
            // logged here instead of thrown, because a retried call has no caller to receive them.
            try {
                action()
            } catch (e: Exception) {
                Debugger.info("BridgeComponent runWhenReady action error: ${e.message}")
            }
        } else {
            // Each retry creates a new main-looper Handler, and nothing cancels the posts, so
            // every pending event keeps its own chain of retries.
            Handler(Looper.getMainLooper()).postDelayed(
                { runWhenReady(attempt + 1, action) },
                POLL_INTERVAL_MILLIS
            )
        }
    }

    /**
     * Copies the login token and uuid into the keys token_S and uuid_S one time only; the
     * done-flag is read and written through SpUtil using the component's context.
     */
    private fun margeBasicData() {
        Debugger.info("BridgeComponent margeBasicData")
        // The flag is stored before any copying, so this body runs at most once even if it stops
        // partway.
        val isTransfer = SpUtil.getBooleanValue(context, KEY_TRANSFER_BASIC_DATA, false)
        if (isTransfer) return

        // 修改标志位
        SpUtil.setBooleanValue(context, KEY_TRANSFER_BASIC_DATA, true)

        // 当前登录的用户token，原key：CURRENT_USERA_TOKEN，新key：token_S
        var token = SpUtil.getStringValue(context, "CURRENT_USERA_TOKEN", "")
        if (token.isNotEmpty()) {
            UserDefaultsSpUtils.setString("token_S",token)
            // The old token key is blanked after copying, so afterwards the token exists only
            // under token_S; an empty old token leaves both keys untouched.
            SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "")
        }

        // 获取uuid, 原key：uuid，新key：uuid_S
        var uuid = AccountSDFileUtil.getInstance().dealSDKInfo(context, "uuid")
        if (uuid.isNotEmpty()) {
            // The uuid comes from dealSDKInfo, and that source is left as it is.
            PersistenceUtils.setString("uuid_S",uuid)
        }

        Debugger.info("BridgeComponent margeBasicData finish")
    }

    /**
     * Merges the account list held in DiskLruCacheUtils with the list under the same key in
     * UserDefaultsSpUtils and writes the result through PersistenceUtils; it has no done-flag, so
     * it runs on every creation.
     */
    private fun mergeNewSpSdcardAccount() {
        try {
            Debugger.info("BridgeComponent mergeNewSpSdcardAccount")
            val newAccountListSdcard = DiskLruCacheUtils.getString(KEY_USERLISTNEW)
            // When the disk list is empty there is nothing to merge, and the SP list is left as it
            // is.
            if (newAccountListSdcard.isEmpty()) return

            val newAccountListSp = UserDefaultsSpUtils.getString(KEY_USERLISTNEW)
            if (newAccountListSp.isEmpty()) {
                // When only the disk list exists, it is copied into the user defaults as it is,
                // and no merged list is written.
                UserDefaultsSpUtils.setString(KEY_USERLISTNEW,newAccountListSdcard)
                return
            }

            // 合并到新的sp中
            val listAccountSdcard = JSON.parseArray(newAccountListSdcard, NewAccountBean::class.java)
            val listAccountSp = JSON.parseArray(newAccountListSp, NewAccountBean::class.java)

            // For each SP account, the disk list is scanned from its end, and a disk entry with
            // the same uid is replaced when the SP copy has the later time, which also stops that
            // scan. SP accounts whose uid is not in the disk list are not added. Example: disk
            // [A@100, B@50] with SP [A@200, C@10] gives [A@200, B@50].
            listAccountSp.forEach {itemSp->

                for (i in listAccountSdcard.size - 1 downTo 0) {
                    val itemSdcard = listAccountSdcard[i]
                    // A null kPassportInfoTime on a matching pair throws at the !! below, and the
                    // catch then ends the whole merge without writing anything.
                    if (itemSp.kPassportInfoUid == itemSdcard.kPassportInfoUid) {
                        // sp中有这个相同的账号
                        if (itemSp.kPassportInfoTime!! > itemSdcard.kPassportInfoTime!!) {
                            // 使用sp中的这个账号
                            listAccountSdcard[i] = itemSp
                            break
                        }

                    }
                }

            }

            // 根据最后更新时间,从大到小排序
            listAccountSdcard.sortWith { p0, p1 ->
                p1.kPassportInfoTime!!.compareTo(p0.kPassportInfoTime!!)
            }

           // The list written here is sorted newest first, so times [50, 200] come out as [200,
           // 50]; a null time in any entry throws during the sort, and nothing is written.
           PersistenceUtils.setString(KEY_USERLISTNEW,JSON.toJSONString(listAccountSdcard))
            Debugger.info("BridgeComponent mergeNewSpSdcardAccount finish")

        } catch (e: Exception) {
            // Any parse, null-time or storage failure is only printed, and with no done-flag the
            // merge is tried again on the next creation.
            e.printStackTrace()
        }
    }

    /**
     * 旧的账号迁移到新的账号列表
     */
    private fun transferOldAccountList() {
        // Turns the old merged account map into entries of the new account list one time only,
        // then deletes the old stores.
        try {
            Debugger.info("BridgeComponent transferOldAccountList")

            // The flag is set before the transfer, so the transfer is not attempted again on later
            // launches even if it fails below.
            var transferFlag = SpUtil.getBooleanValue(context, KEY_TRANSFER_ACCOUNT_LIST, false)
            if (transferFlag) return

            // 修改标志位，下次不迁移
            SpUtil.setBooleanValue(context, KEY_TRANSFER_ACCOUNT_LIST, true)

            // 获取旧的账号列表
            val localAccountList = AccountSDUtil.getMergedAccountMap(context)
            // An empty old map ends the step, with the flag already set.
            if (localAccountList.isEmpty()) {
                return
            }

            val newAccountListSp = UserDefaultsSpUtils.getString(KEY_USERLISTNEW)
            val listNewAccount = ArrayList<NewAccountBean>()
            if (newAccountListSp.isNotEmpty()) {
                // 已经存在新账号列表数据。继续使用其值
                val listAccountNew = JSON.parseArray(newAccountListSp, NewAccountBean::class.java)
                // Old entries whose key equals a uid already in the new list are removed, so
                // records already in the new format take precedence and stay at the front in their
                // existing order.
                listAccountNew.forEach {
                    localAccountList.remove(it.kPassportInfoUid)
                }
                listNewAccount.addAll(listAccountNew)
            }

            // Each remaining old account is converted field by field and appended after them;
            // unlike the merge step, this list is not sorted by time.
            for (value in localAccountList.entries) {
                val localAccount = value.value
                val bean = NewAccountBean()
                // The user name falls back from pp to email to an empty string, and the token and
                // uid fall back to empty strings.
                bean.kPassportInfoUserName = localAccount.pp ?: localAccount.email ?: ""
                bean.kPassportInfoToken = localAccount.token ?: ""
                bean.kPassportInfoUid = localAccount.uid ?: ""
                // An account without its own uuid takes the uuid read through dealSDKInfo.
                bean.kPassportInfoUuid = localAccount.uuid ?: AccountSDFileUtil.getInstance().dealSDKInfo(context, "uuid")
                // bmv is copied into both the bound-phone and mobile-phone fields, and the login
                // type is set to an empty string.
                bean.kPassportInfoBindPhone = localAccount.bmv
                bean.kPassportInfoMobilePhone = localAccount.bmv
                bean.kPassportInfoLoginType = ""
                bean.kPassportInfoTime = localAccount.time
                bean.kPassportInfoAccountType = localAccount.type

                listNewAccount.add(bean)
            }

            // The combined list is written before the old stores are cleared, so an exception
            // during the write skips the deletions and leaves the old data in place.
            PersistenceUtils.setString(KEY_USERLISTNEW,JSON.toJSONString(listNewAccount))
            // 删除旧的
            AccountSharePUtils.clear("BJMGF_NEW_SDK_USER", context)
            AccountSDUtil.deleteAccount(context)

            Debugger.info("BridgeComponent transferOldAccountList finish")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分发原生数据给js
     * @param name 数据类型
     * @param body 数据内容
     */
    override fun emitToJavaScript(name: String, body: Map<String, Any>) {
        //异步
        runWhenReady(0) {
            // Wraps the data as {name, body} under the JS event DataFlowToJavaScript; body values
            // must pass the conversion below, otherwise runWhenReady logs the error and the event
            // is lost.
            val event: MutableMap<String, Any> = mutableMapOf()
            event["name"] = name
            event["body"] = body
            emitEvent("DataFlowToJavaScript",copyNestedMutableMapToWritableMap(event))
        }
    }

    // 将可能嵌套的 Map 转为 WritableMap
    private fun copyNestedMutableMapToWritableMap(mutableMap: Map<String, Any>): WritableMap {
        // Recursively copies a map into a React Native WritableMap. Only String, Int, Double,
        // Boolean and nested maps are accepted; a Long, Float, list or any other value throws
        // IllegalArgumentException for the whole map.
        val writableMap: WritableMap = Arguments.createMap()

        for ((key, value) in mutableMap) {
            when (value) {
                is String -> writableMap.putString(key, value)
                is Int -> writableMap.putInt(key, value)
                is Double -> writableMap.putDouble(key, value)
                is Boolean -> writableMap.putBoolean(key, value)
                is MutableMap<*, *> -> {
                   //  如果 value 是一个内部 MutableMap，则递归调用
                    @Suppress("UNCHECKED_CAST")
                    val nestedMap = copyNestedMutableMapToWritableMap(value as MutableMap<String, Any>)
                    // Nested maps become nested WritableMaps, so the openURL payload reaches JS as
                    // an object inside an object.
                    writableMap.putMap(key, nestedMap)
                }
                else -> throw IllegalArgumentException("Unsupported value type")
            }
        }

        return writableMap
    }

    /**
     * 使用eventName确定事件名称，content为事件内容
     */
    private fun emitEvent(eventName:String,content:Any?) {
        Debugger.info("BridgeComponent emitEvent: eventName = $eventName, content = $content")
        try {
            // Finds the registered React helper by the canonical class name of
            // ReactHelperProtocol; if it is absent, is not that protocol, or has no current React
            // context, the null-checked chain stops and nothing is sent.
            val component = ComponentPool.getInstance()
                .getComponent(ReactHelperProtocol::class.java.canonicalName ?: "")
            val reactInstanceManager = (component as? ReactHelperProtocol)?.reactInstanceManager
            // The argument array [eventName, content] is passed to RCTDeviceEventEmitter.emit, so
            // JS listeners subscribed to eventName receive content.
            val event = Arguments.fromJavaArgs(
                arrayOf(
                    eventName,
                    content
                )
            )

            (reactInstanceManager as? ReactInstanceManager)?.currentReactContext
                ?.catalystInstance
                ?.callFunction("RCTDeviceEventEmitter", "emit", event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 256 is forwarded to the permission bridge; activity!! throws if the
        // component has no activity at that moment, and a null permission handler skips the call.
        if (requestCode == 256) {
            TSRNAndroidPermissionBridge.getPermission()?.handleResult(activity!!, requestCode, permissions, grantResults)
        }
    }

    /**
     * No bundle name is supplied.
     */
    override fun bundleName(): Nothing? {
        return null
    }

    override fun moduleName(): String {
        // The module name is the simple class name, "BridgeComponent".
        return BridgeComponent::class.java.simpleName
    }
    override fun getReactPackage(): BridgePackageManager {
        // A new package instance is returned on every call.
        return BridgePackageManager()
    }

}
