/*
 * Tests how PrincipleProxy applies server Strategy objects, reaching its private Principle through
 * reflection. The first test applies a strategy after a byte round trip and checks that the
 * capture flags turn off and the URL changes. It then changes that strategy and passes null to
 * apply it again. The second test stores a strategy through onServerPrinciple and expects a new
 * proxy's onLaunch to read it back.
 */
package com.obbedex.bugfly;

import static org.junit.Assert.*;

import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.proxy.PrincipleProxy;

import com.obbedex.bugfly.entity.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    /**
     * Returns the proxy's live Principle, so writes through it change the proxy's state and reads
     * see what the proxy set.
     */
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
        // Applied after a trip through bytes, so the proxy gets what deserialization produces.
        sent.from(s.toByteArray()); // as it travels
        proxy.applyServerPrinciple(sent);
        // enable false turns off Java, native and ANR capture alike.
        assertFalse(p.JavaEnabled || p.NativeEnabled || p.AnrEnabled);
        // With both URLs set, httpsUrl becomes the upload URL.
        assertEquals("https://b", p.UploadUrl);

        // null reapplies the stored strategy; empty URLs leave the current one
        p.UploadUrl = "http://local";
        p.JavaEnabled = true;
        sent.url = "";
        sent.httpsUrl = null;
        // sent was changed after it was applied, and the assertions expect the null call to see
        // those changes: flags still off, URL untouched.
        proxy.applyServerPrinciple(null);
        assertFalse(p.JavaEnabled);
        assertEquals("http://local", p.UploadUrl);
    }

    @Test
    public void serverStrategyIsKeptInAFileAndReadAtTheNextLaunch() throws Exception {
        // Set before any proxy launches.
        Context.global().setApplicationContext(RuntimeEnvironment.getApplication());
        PrincipleProxy first = new PrincipleProxy();
        first.onLaunch(); // no stored strategy yet: the principle stays as it is
        assertTrue(principleOf(first).JavaEnabled);

        Strategy s = new Strategy();
        s.enable = false;
        s.expUrl = "http://kept";
        first.onServerPrinciple(s);
        // Storing the strategy also records when it arrived.
        assertTrue(first.getLastPrincipleReachedAt() > 0);

        PrincipleProxy next = new PrincipleProxy();
        // A new proxy with no in-memory strategy reads the stored one at launch.
        next.onLaunch();
        assertFalse(principleOf(next).AnrEnabled);
        // expUrl from the stored strategy becomes the upload URL.
        assertEquals("http://kept", principleOf(next).UploadUrl);
    }
}
