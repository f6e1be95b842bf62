package com.ft.sdk.patch.manager

import com.ft.sdk.patch.CodePushContext

/** Base of the code-push managers: the shared context and the log tag. */
open class BaseManager(val context: CodePushContext) {
    val TAG: String = javaClass.simpleName
}
