/*
 * Declares the callbacks that an implementer receives to mirror Android Application lifecycle
 * events: base-context attachment, initialization with Params, termination, low-memory and
 * trim-memory notices, and configuration changes.
 */
package com.dratetor.router.protocol.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.dratetor.router.utils.Params

/**
 * 应用生命周期协议
 */
interface ApplicationLifecycleProtocol {
    /**
     * 对应[android.app.Application.attachBaseContext]
     */
    @Throws(InterruptedException::class)
    fun attachBaseContext(context: Context?)

    /**
     * 应用初始化
     *
     * @param params 参数
     */
    @Throws(
        PackageManager.NameNotFoundException::class,
    )
    fun initApplication(params: Params?)

    /**
     * 应用终止[android.app.Application.onTerminate]
     */
    fun onTerminate()

    /**
     * 内存不足[android.app.Application.onLowMemory]
     */
    fun onLowMemory()

    /**
     * 内存重整[android.app.Application.onTrimMemory]
     */
    fun onTrimMemory(level: Int)

    /**
     * 配置改变[android.app.Application.onConfigurationChanged]
     */
    fun onApplicationConfigurationChanged(newConfig: Configuration?)
}
