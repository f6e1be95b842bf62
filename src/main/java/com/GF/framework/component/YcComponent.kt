/*
 * Initializes the YCBasic singleton when this service component's base context is attached, right
 * after the superclass attach.
 */
package com.GF.framework.component

import android.content.Context
import com.GF.framework.YCBasic
import com.dratetor.router.component.ServiceComponent

class YcComponent : ServiceComponent(){

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)

        YCBasic.getInstance().init()
    }
}
