package com.obbedex.bugfly;

import static org.junit.Assert.*;

import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.proxy.PrincipleProxy;

import org.junit.Test;

import java.lang.reflect.Field;

public class StrategyTest {
    private static Principle principleOf(PrincipleProxy proxy) throws Exception {
        Field f = PrincipleProxy.class.getDeclaredField("mPrinciple");
        f.setAccessible(true);
        return (Principle) f.get(proxy);
    }

    @Test
    public void serverStrategyOverridesFlagsAndLastNonEmptyUrlWins() throws Exception {
        PrincipleProxy proxy = new PrincipleProxy();
        Principle p = principleOf(proxy);
        p.UploadUrl = "http://local";

        Strategy s = new Strategy();
        s.enable = false;
        s.url = "http://a";
        s.httpsUrl = "https://b";
        Strategy sent = new Strategy();
        sent.from(s.toByteArray()); // as it travels
        proxy.applyServerPrinciple(sent);
        assertFalse(p.JavaEnabled || p.NativeEnabled || p.AnrEnabled);
        assertEquals("https://b", p.UploadUrl);

        // null reapplies the stored strategy; empty URLs leave the current one
        p.UploadUrl = "http://local";
        p.JavaEnabled = true;
        sent.url = "";
        sent.httpsUrl = null;
        proxy.applyServerPrinciple(null);
        assertFalse(p.JavaEnabled);
        assertEquals("http://local", p.UploadUrl);
    }
}
