/*
 * Tracks when each action last triggered and which venues are currently active. canTrigger
 * compares the clock with the last time in triggerTimes, using the action's retrigger interval.
 * recordTrigger stores that time in memory and appends it to a per-user string set in preferences.
 * loadForUser sets the user id that forms the preference key and reads the set back. The clock can
 * be injected, and the default one reads the current time.
 */
package app.beacon;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.stubs.ActiveBeaconsChangedEvent;
import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

public class TriggerStore {
    private String userId;
	private Map<String /* action id; timestamp is milliseconds */, Long> triggerTimes = new ConcurrentHashMap<>();

	private final Set<Venue> activeBeacons = Collections.synchronizedSet(new HashSet<Venue>());
	private final AppPreferences prefStore;
	private final Function0<Date> clock;

	public TriggerStore(AppPreferences prefStore) {
		this(prefStore, Date::new);
	}
	
	public TriggerStore(AppPreferences prefStore, Function0<Date> clock) {
		this.prefStore = prefStore;
		this.clock = clock;
	}

	public boolean canTrigger(BeaconEvent action) {
		if (action == null) {
			return false;
		}
		String actionId = action.getActionId();
		long now = clock.invoke().getTime();
		Long previousTriggerTime = triggerTimes.get(actionId);

		boolean result;
		if (previousTriggerTime == null) {
			result = true;
		} else {
			long limit =  action.getRetriggerInterval();
			// A non-positive interval means an action that already fired never fires again
			if (limit <= 0 || now - previousTriggerTime < limit) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	public int getActiveCount() {
		return activeBeacons.size();
	}

	private void trackBeaconEvent(BeaconEvent action) {
		Nav nav = action.getActionNav();
		if (nav != null) {
			Venue venue = nav.getVenue();
			if (venue != null) {
				// Dwell adds the venue as well, so a venue becomes active even if its arrival was
				// never seen. The change event is posted after any of the three cases, even when
				// the set did not change.
				switch (action.getTriggerType()) {
					case DWELL:
					case ARRIVAL:
						activeBeacons.add(venue);
						break;
					case DEPARTURE:
						activeBeacons.remove(venue);
						break;
				}


				EventBus.post(new ActiveBeaconsChangedEvent());
			}
		}
	}

	public void clearActive() {
		activeBeacons.clear();
	}

	/**
	 * Synchronized so that two calls do not interleave the read-modify-write of the preference
	 * set. Each call adds a new serialized entry, so stored entries accumulate.
	 */
	public synchronized void recordTrigger(BeaconEvent action) {
		String actionId = action.getActionId();
		long now = clock.invoke().getTime();
		TriggerEntry te = new TriggerEntry(actionId, now);
		// The key includes userId, so loadForUser should run first; before that, Java
		// concatenation appends "null".
		String prefsKey = prefsKey();
		Set<String> actionIds = prefStore.getStringSet(prefsKey, new HashSet<>());
		actionIds.add(te.serialize());
		prefStore.putStringSet(prefsKey, actionIds);
		triggerTimes.put(action.getActionId(), now);
	}

	public void onBeaconEvent(BeaconEvent action) {
		if (action != null && action.tracksActiveBeacons()) {
			trackBeaconEvent(action);
		}
	}

	/**
	 * Returns the live map, so changes by callers affect canTrigger.
	 */
	public Map<String, Long> getTriggerTimes() {
		return triggerTimes;
	}

	/**
	 *
	 * @return a defensive copy of the active beacons
	 */
	public List<Venue> getActiveBeacons() {
		synchronized (activeBeacons) {
			return new ArrayList<Venue>(activeBeacons);
		}
	}

	/**
	 * Serialized form is the key, three underscores and the time in milliseconds, for example
	 * "act___5000".
	 */
	protected static class TriggerEntry {
		private String key;
		private long time;

		public TriggerEntry(String s) {
			parse(s);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || TriggerEntry.class != o.getClass()) return false;

			TriggerEntry that = (TriggerEntry) o;

			if (time != that.time) return false;
			return key != null ? key.equals(that.key) : that.key == null;

		}

		@Override
		public int hashCode() {
			int result = key != null ? key.hashCode() : 0;
			result = 31 * result + (int) (time ^ (time >>> 32));
			return result;
		}

		public String serialize() {
			return key + "___" + time;
		}

		public TriggerEntry(String key, long time) {
			this.key = key;
			this.time = time;
		}

		public void parse(String s) {
			// An empty string, a split into other than two parts, or a non-numeric time leaves the
			// fields unchanged. For example, "a___b___5" splits into three parts and is ignored.
			if (!AppUtils.isNotEmpty(s)) {
				return;
			}

			String[] parts = s.split("___");
			if (parts.length != 2) {
				return;
			}
			key = parts[0];
			try {
				time = Long.parseLong(parts[1]);
			} catch (NumberFormatException nfe) {
				Logger.warn(this, "Invalid time " + parts[1]);
			}
		}
	}

	public void loadForUser(String userId) {
		this.userId = userId;

		String key = prefsKey();
		Set<String> actionIds = prefStore.getStringSet(key, new HashSet<>());

		for (String actionId : actionIds) {
			TriggerEntry te = new TriggerEntry(actionId);
			if (AppUtils.isNotEmpty(te.key)) {
				Long previous = triggerTimes.get(te.key);
				// When stored entries share a key, the latest time wins, and an in-memory time
				// newer than the stored one is kept.
				if (previous == null || previous < te.time) {
					triggerTimes.put(te.key, te.time);
				}
			}
		}
	}

	String prefsKey() {
		return "PREFS_BEACON_TRIGGER_SERIALIZATION" + userId;
	}

	/**
	 * Clears memory only; the stored entries remain and come back on the next loadForUser.
	 */
	public void clearTriggerTimes() {
		triggerTimes.clear();
	}
}
