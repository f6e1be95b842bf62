/* Keeps the SDK's own log in step with each principle. */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.log.Logger;

public class LogProxy extends Dockable {
    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        Logger.global().setup(principle);
    }
}
