package com.dratetor.router.pool;

import com.dratetor.router.component.ServiceComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registered components, found by the canonical name of a protocol they implement. */
public final class ComponentPool {
    /** The one instance; Kotlin callers read it as ComponentPool.instance. */
    public static final ComponentPool instance = new ComponentPool();

    private final Map<String, ServiceComponent> byProtocol = new ConcurrentHashMap<>();
    private final List<ServiceComponent> components = new ArrayList<>();

    private ComponentPool() { }

    public static ComponentPool getInstance() {
        return instance;
    }

    /** Registers a component under every interface it implements (its class chain included). */
    public synchronized void register(ServiceComponent component) {
        if (!components.contains(component)) components.add(component);
        for (Class<?> c = component.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                byProtocol.put(i.getCanonicalName(), component);
            }
        }
    }

    public ServiceComponent getComponent(String protocolName) {
        return byProtocol.get(protocolName);
    }

    public synchronized List<ServiceComponent> getComponents() {
        return new ArrayList<>(components);
    }
}
