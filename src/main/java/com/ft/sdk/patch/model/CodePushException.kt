package com.ft.sdk.patch.model

/** A failed patch step: the answer code and the url it came from, when there were any. */
class CodePushException(val code: String, val patchUrl: String, message: String) : Exception(message) {
    constructor(message: String) : this("", "", message)
}
