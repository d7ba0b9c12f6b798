/*
 * Stand-in for the event backend (stubs/backend): the event's route configuration
 * (CONFIG_nav_config) gives the route /guide a tab bar of two tabs, About and Venues, as an
 * event's configuration gives a route its tabs (the app then shows the route as its tabs screen).
 */
package backend;

final class MenuTabsData {

    private MenuTabsData() {
    }

    static void add(EventData data) {
        data.settings.put("CONFIG_nav_config", "[{\"path\":\"/guide\",\"title\":\"Guide\",\"tabs\":["
                + "{\"url\":\"/about\",\"title\":\"About\"},{\"url\":\"/venues\",\"title\":\"Venues\"}]}]");
    }
}
