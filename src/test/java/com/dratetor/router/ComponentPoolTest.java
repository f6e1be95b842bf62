/*
 * Robolectric checks that attachBaseContext registers a component in the ComponentPool singleton.
 * They also check that lookup by a protocol's canonical name returns that component, both for a
 * protocol it declares and for ApplicationLifecycleProtocol. Attaching a YcComponent also
 * initializes the YCBasic singleton.
 */
package com.dratetor.router;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GF.framework.YCBasic;
import com.GF.framework.component.YcComponent;
import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.BridgeProtocol;
import com.dratetor.router.protocol.lifecycle.ApplicationLifecycleProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComponentPoolTest {
    /**
     * A do-nothing bridge; only the protocols it carries matter for the lookups.
     */
    static class Bridge extends ServiceComponent implements BridgeProtocol {
        @Override
        public void emitToJavaScript(String name, Map<String, Object> body) { }
    }

    @Test
    public void attachRegistersComponentAndInitsYcBasic() {
        YcComponent yc = new YcComponent();
        yc.attachBaseContext(RuntimeEnvironment.getApplication());
        assertTrue(YCBasic.getInstance().isInitialized());
        assertTrue(ComponentPool.getInstance().getComponents().contains(yc));
    }

    @Test
    public void lookupByProtocolFindsComponent() {
        Bridge b = new Bridge();
        b.attachBaseContext(RuntimeEnvironment.getApplication());
        assertSame(b, ComponentPool.getInstance().getComponent(BridgeProtocol.class.getCanonicalName()));
        // Bridge does not name ApplicationLifecycleProtocol itself, so this lookup succeeds
        // through its supertypes.
        assertSame(b, ComponentPool.getInstance().getComponent(ApplicationLifecycleProtocol.class.getCanonicalName()));
    }
}
