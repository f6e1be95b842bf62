package com.dratetor.router.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Dispatches a named component event with its JSON data to the registered listeners. */
public final class ComponentEventHelper {
    public interface Listener {
        void onEvent(String name, String data);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private ComponentEventHelper() { }

    public static void addListener(Listener l) {
        LISTENERS.add(l);
    }

    public static void eventHandler(String name, String data) {
        for (Listener l : LISTENERS) l.onEvent(name, data);
    }
}
