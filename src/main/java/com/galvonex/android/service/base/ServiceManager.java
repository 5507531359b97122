/*
 * Keeps a process-wide registry of services by name in a concurrent map. Only "runtime" is
 * registered, when the singleton is built, as an IRuntimeService whose FileProvider authority is
 * the package name plus ".fileprovider"; e.g. package a.b gives a.b.fileprovider. Callers cast the
 * Object that getService returns.
 */
package com.galvonex.android.service.base;

import com.galvonex.android.service.IRuntimeService;
import com.melvenix.android.config.MelvenixApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the app's services by name; "runtime" is the {@link IRuntimeService}.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    private ServiceManager() {
        services.put("runtime", (IRuntimeService) () ->
                MelvenixApplication.getContext().getPackageName() + ".fileprovider");
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /** The service of that name, or null when none is registered. */
    public Object getService(String name) {
        return services.get(name);
    }
}
