package com.ft.sdk.patch

import com.facebook.react.ReactPackage

/** The code-push component's React package, handed to the RN host. */
class TSRNSdkPatchPackage : ReactPackage
