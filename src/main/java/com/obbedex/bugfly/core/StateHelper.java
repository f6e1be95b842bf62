/*
 * A small state machine: change(target) runs the handler registered for target unless the state is
 * already target, and the handler's answer becomes the new state.
 */
package com.obbedex.bugfly.core;

import java.util.HashMap;
import java.util.Map;

public class StateHelper {
    public interface Handler {
        int onState(int state);
    }

    private final Map<Integer, Handler> mHandlers = new HashMap<>();
    private int mState;

    public StateHelper(int state) {
        mState = state;
    }

    public synchronized void register(int state, Handler handler) {
        mHandlers.put(state, handler);
    }

    public synchronized void change(int target) {
        Handler handler = mHandlers.get(target);
        if (target != mState && handler != null) {
            mState = handler.onState(mState);
        }
    }
}
