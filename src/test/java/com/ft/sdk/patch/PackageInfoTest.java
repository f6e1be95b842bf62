/*
 * Checks the names PackageInfo derives from a comma-separated patchUrl. app_7.pkg gives full name
 * app_7, encrypted name app_7.pkg and decrypted name app_7.zip. patchCode passes through, and
 * isCurrentBundleLoad reads as "" when it is not set.
 */
package com.ft.sdk.patch;

import static org.junit.Assert.assertEquals;

import com.ft.sdk.patch.model.PackageInfo;

import org.junit.Test;

public class PackageInfoTest {
    @Test
    public void patchNamesComeFromFirstPatchUrl() {
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        o.put("patchUrl", "http://h/p/app_7.pkg,http://h2/p/app_7.pkg");
        o.put("patchCode", "7");
        PackageInfo p = new PackageInfo(o);
        assertEquals("app_7", p.getPatchFileFullName());
        assertEquals("app_7.pkg", p.getEncryptedPatchName());
        assertEquals("app_7.zip", p.getDecryptedPatchName());
        assertEquals("7", p.getPatchCode());
        assertEquals("", p.isCurrentBundleLoad());
    }
}
