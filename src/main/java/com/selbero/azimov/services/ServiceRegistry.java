package com.selbero.azimov.services;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's outside services (a ticketing manager and the like) as they register themselves:
 * each is told when the app comes back to the front, and a ticketing service keeps here the
 * tickets that are active, by the original serial of their session.
 */
public final class ServiceRegistry {

    /**
     * A registered service.
     */
    public interface Service {
        /**
         * The app came back to the front.
         */
        void onResume();
    }

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final List<Service> services = new CopyOnWriteArrayList<>();
    private final Map<String, Object> activeTickets = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Service service) {
        if (service != null && !services.contains(service)) {
            services.add(service);
        }
    }

    public void unregister(Service service) {
        services.remove(service);
    }

    /**
     * Tells every registered service that the app came back to the front.
     */
    public void resume() {
        for (Service service : services) {
            service.onResume();
        }
    }

    /**
     * Keeps the active ticket of a session, or forgets it for a null ticket.
     */
    public void setActiveTicket(String originalSerial, Object ticket) {
        if (originalSerial == null) {
            return;
        }
        if (ticket == null) {
            activeTickets.remove(originalSerial);
        } else {
            activeTickets.put(originalSerial, ticket);
        }
    }

    /**
     * @return the active ticket of the session with the original serial, or null when it has none
     */
    public Object getActiveTicket(String originalSerial) {
        return originalSerial == null ? null : activeTickets.get(originalSerial);
    }
}
