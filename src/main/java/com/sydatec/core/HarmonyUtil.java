package com.sydatec.core;

/**
 * HarmonyOS hands picked files back by path, so reading them needs the storage permission.
 */
class HarmonyUtil {

    static boolean needReadPermission() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }
}
