/*
 * Stand-in for the event backend (stubs/backend): the made-up event data that it serves, read
 * from event-data.json beside this file.
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One event: its sessions, speakers, venues, categories and attendees, and the settings the app
 * reads from the event database.
 */
public class EventData {

    public String appId;
    public String name;
    public String language;
    public String timezone;
    /** The event database's version; a client below it gets the database again. */
    public int dbVersion;
    public String attendeeDbVersion;
    public Map<String, String> settings = new LinkedHashMap<>();
    /** The theme: strings, flags, colours, images and dimensions by name (the app's theme table). */
    public List<ThemeEntry> theme = new ArrayList<>();
    public List<Venue> venues = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Speaker> speakers = new ArrayList<>();
    public List<Session> sessions = new ArrayList<>();
    public List<Attendee> attendees = new ArrayList<>();
    /** The side menu: its sections and their items (the first item is the app's first screen). */
    public List<NavigationSection> navigationSections = new ArrayList<>();
    public List<NavigationItem> navigationItems = new ArrayList<>();
    /** The launcher's shortcuts of the app (application_shortcut), each opening its route. */
    public List<Shortcut> applicationShortcuts = new ArrayList<>();
    /** The chat bots: each answers through the bot services its sources name (the app's "eventbase"). */
    public List<Bot> bots = new ArrayList<>();
    /** The beacons at the venues (beacon_device) and the actions their sightings set off (beacon_action). */
    public List<BeaconDevice> beacons = new ArrayList<>();
    public List<BeaconAction> beaconActions = new ArrayList<>();
    /** The links of the action links page (action_link, /action_links), in order. */
    public List<ActionLink> actionLinks = new ArrayList<>();
    /** The content pages (page, /html?page=N) with their pictures (page_image). */
    public List<Page> pages = new ArrayList<>();
    /** The surveys' data version and the surveys, in the JSON the survey sync answers with. */
    public String surveysVersion;
    public com.google.gson.JsonArray surveys;

    public static class Venue {
        public long serial;
        public String name;
        public String subtitle;
        public String description;
        public String addressStreet;
        public Double gpsLat;
        public Double gpsLong;
    }

    public static class ThemeEntry {
        public String name;
        /** string, flag, color, image or dimen */
        public String type;
        public String value;
    }

    public static class BeaconDevice {
        public String identifier;
        public String label;
        /** The ids of the actions linked to the beacon. */
        public List<String> actions = new ArrayList<>();
    }

    public static class BeaconAction {
        public String actionId;
        /** arrival, dwell or departure */
        public String triggerType;
        /** Milliseconds before the action fires again; 0 fires once. */
        public long retriggerInterval;
        public String actionUrl;
        public int trackActiveBeacons;
        public String message;
    }

    public static class ActionLink {
        public long serial;
        public String title;
        /** website, rate_this_app, ... */
        public String type;
        /** The address a website link opens. */
        public String data;
        /** The picture of the link's row (GET /pictures/{picture}), else null for the type's icon. */
        public String picture;
    }

    public static class Page {
        public long serial;
        public String name;
        /** The page's HTML; "{:page_img_n:}" stands for the n-th of its images. */
        public String content;
        /** The pictures of the page (GET /pictures/{name}), the first is placeholder 1. */
        public List<String> images = new ArrayList<>();
    }

    public static class Category {
        public long serial;
        public String name;
        public int sortOrder;
        public Long parentRef;
        public int showInFilters;
    }

    public static class Speaker {
        public long serial;
        public String name;
        public String title;
        public String company;
        public String biography;
    }

    public static class Session {
        public long serial;
        public String name;
        public String subtitle;
        public String description;
        /** UTC, "yyyy-MM-dd HH:mm:ss", as the app compares them as text. */
        public String timeStart;
        public String timeStop;
        public Long venue;
        public List<Long> categories = new ArrayList<>();
        public List<Long> speakers = new ArrayList<>();
        /** The rows of the session's details screen beyond its own columns, in order. */
        public List<DataExtension> dataExtensions = new ArrayList<>();
        /** The session's live polls (PollsHandler). */
        public List<Poll> polls = new ArrayList<>();
    }

    /** A live poll: its question, single or multiple choice, its options and when it was added. */
    public static class Poll {
        public int id;
        public String question;
        public String type;
        public List<String> options = new ArrayList<>();
        public String added;
    }

    /** A row of a details screen: its style (key), e.g. "text", its title and value. */
    public static class DataExtension {
        public String key;
        public String title;
        public String value;
    }

    public static class NavigationSection {
        public long id;
        public String title;
        public int sortOrder;
    }

    public static class Shortcut {
        public long serial;
        public String title;
        public String subtitle;
        /** The shortcut's route, "/about". */
        public String linkUrl;
        public int sortOrder;
    }

    public static class NavigationItem {
        public long id;
        public long sectionId;
        public String title;
        /** The item's route, "/schedule". */
        public String linkUrl;
        public int sortOrder;
        /** The ids of the roles the item shows to (navigation_role); none: it shows to all. */
        public List<String> roles = new ArrayList<>();
    }

    public static class Bot {
        public long id;
        public String name;
        public List<String> sources = new ArrayList<>();
        public List<String> introductions = new ArrayList<>();
    }

    public static class Attendee {
        public long serial;
        public String firstName;
        public String lastName;
        public String company;
        public String title;
        public String email;
        /** The password of an attendee who logs in with one (made up), else null. */
        public String password;
        /** The attendee's roles, which her login answers. */
        public List<Role> roles = new ArrayList<>();
        /** The rows of the attendee's details screen (data_extensions), in order. */
        public List<DataExtension> dataExtensions = new ArrayList<>();
    }

    public static class Role {
        public String id;
        public String name;
    }

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static EventData read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            EventData data = GSON.fromJson(reader, EventData.class);
            if (data == null || data.appId == null) {
                throw new IOException("No event (app_id) in " + file);
            }
            ActionsData.add(data);
            RelatedSurveysData.add(data);
            MenuTabsData.add(data);
            return data;
        }
    }

    public Category category(long serial) {
        for (Category category : categories) {
            if (category.serial == serial) {
                return category;
            }
        }
        return null;
    }
}
