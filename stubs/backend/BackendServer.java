/*
 * Stand-in for the event backend (stubs/backend). The real backend can't be had here; this one
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver) serves the endpoints that the app's sync
 * calls, answering from a small file of made-up event data (event-data.json beside this file).
 * One handler class per area: DatabaseHandler (event database), AttendeeHandler (attendee
 * database), SurveysHandler (surveys and answers), RecommendationsHandler (matches). Other parts
 * add theirs in start().
 *
 * The app finds it through its base URL setting: the event database it serves carries, in
 * settings_kv, the base URLs of the app's services pointing at this server.
 *
 * Run alone: java backend.BackendServer [port] [data file]
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The port that the app's default base URL names. */
    public static final int DEFAULT_PORT = 8765;

    /** The event data that the server starts from, relative to the project's folder. */
    public static final String DEFAULT_DATA = "stubs/backend/event-data.json";

    /** How long startDefault waits for a port that another run holds. */
    static final long BIND_WAIT_MILLIS = 120_000;

    /** Settings keys of the base URLs that the served event database points at this server. */
    static final String[] BASE_URL_SETTINGS = {
            "CONFIG_api_base_url",
            "CONFIG_surveys_base_url",
            "CONFIG_theming_service_base_url",
            "CONFIG_sponsorship_service_base_url",
            "CONFIG_today_service_base_url",
            "CONFIG_proxy_base_url",
    };

    private final HttpServer http;
    private final ExecutorService executor;
    private final EventData data;
    private final String baseUrl;
    private byte[] eventDatabase;
    private byte[] attendeeDatabase;
    /** The login paths' handler: the sessions it hands out are the ones the server knows. */
    LoginHandler login;

    private BackendServer(HttpServer http, ExecutorService executor, EventData data) {
        this.http = http;
        this.executor = executor;
        this.data = data;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port     the port, 0 for any free one
     * @param dataFile the event data to serve
     */
    public static BackendServer start(int port, Path dataFile) throws IOException {
        EventData data = EventData.read(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        BackendServer server = new BackendServer(http, executor, data);
        http.createContext(DatabaseHandler.CONTEXT, new DatabaseHandler(server));
        http.createContext(AttendeeHandler.CONTEXT, new AttendeeHandler(server));
        FeedbackHandler feedback = new FeedbackHandler(server);
        http.createContext(SurveysHandler.CONTEXT, new SurveysHandler(server, feedback));
        http.createContext(BotHandler.CONTEXT, new BotHandler(server));
        http.createContext(FavoritesHandler.CONTEXT, new FavoritesHandler(server));
        http.createContext(FeedbackHandler.CONTEXT, feedback);
        http.createContext(ClusterHandler.CONTEXT, new ClusterHandler(server));
        http.createContext(RecommendationsHandler.CONTEXT, new RecommendationsHandler(server));
        MessagesHandler.register(http, server);
        StreamsHandler.register(http, server);
        MapHandler.register(http, server);
        http.createContext(SessionPollsHandler.CONTEXT, new SessionPollsHandler(server));
        http.createContext(PollsHandler.CONTEXT, new PollsHandler(server));
        ProxyHandler.register(http, server);
        ProxyAuthHandler.register(http, server);
        http.createContext(LiveAuthHandler.CONTEXT, new LiveAuthHandler(server));
        AccountVerifyHandler.register(http, server);
        AttendeeProfileHandler.register(http, server);
        GameHandler.register(http, server, dataFile.resolveSibling("game.json"));
        SchedulePromoHandler.register(http, server, dataFile.resolveSibling("schedule-promo.json"));
        TodayPictures.register(http, server);
        SponsorBanners.register(http, server);
        LinksAndPages.register(http, server);
        AttendeePictures.register(http, server);
        java.util.Map<String, String> passwords = new java.util.HashMap<>();
        data.attendees.stream().filter(a -> a.email != null && a.password != null)
                .forEach(a -> passwords.put(a.email, a.password));
        LoginGrants.serve(data);
        server.login = LoginHandler.register(http, data.appId,
                data.attendees.stream().map(a -> a.email).collect(java.util.stream.Collectors.toList()), passwords);
        http.start();
        return server;
    }

    /**
     * Starts a server on the port and data file of the system properties backend.port and
     * backend.data, else on DEFAULT_PORT with DEFAULT_DATA. The app's own settings name that port,
     * so while another run on this machine holds it, this waits for it (up to BIND_WAIT_MILLIS).
     */
    public static BackendServer startDefault() throws IOException {
        int port = Integer.getInteger("backend.port", DEFAULT_PORT);
        Path dataFile = Paths.get(System.getProperty("backend.data", DEFAULT_DATA));
        long until = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                return start(port, dataFile);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** @return the address of the server, ending in "/" */
    public String getBaseUrl() {
        return baseUrl;
    }

    public EventData getData() {
        return data;
    }

    public synchronized byte[] getEventDatabase() throws IOException {
        if (eventDatabase == null) {
            Map<String, String> settings = new LinkedHashMap<>();
            for (String key : BASE_URL_SETTINGS) {
                settings.put(key, baseUrl);
            }
            eventDatabase = EventDatabase.buildEventDatabase(data, settings);
        }
        return eventDatabase;
    }

    public synchronized byte[] getAttendeeDatabase() throws IOException {
        if (attendeeDatabase == null) {
            attendeeDatabase = EventDatabase.buildAttendeeDatabase(data, baseUrl);
        }
        return attendeeDatabase;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        BackendServer server = start(port, dataFile);
        System.out.println("Backend serving " + server.getData().appId + " at " + server.getBaseUrl());
        // Its threads are daemons: keep the process up until it is stopped.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
