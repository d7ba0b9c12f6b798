/*
 * Batches beacon alerts and posts them as notifications through a Navigator. queueAlert adds a
 * PendingAlert to a shared Vector and schedules a flush after a configured delay on a
 * single-thread scheduler, and each flush drains whatever is pending at that moment. A single
 * drained alert is dispatched alone. Several drained alerts have their tag or favorite actions
 * opened directly, followed by one summary alert. On Android O and later the constructor registers
 * the notification channel that the alerts name.
 */
package app.beacon;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.NotificationHelper;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BeaconNotifier {

	/**
	 * Alerts waiting for the next scheduled flush. When several are flushed together,
	 * they are combined into a single grouped alert.
	 */
	private Collection<PendingAlert> pendingAlerts = new Vector<>();
	private TriggerStore triggerStore;
	private Navigator alertSender;
	private final ScheduledExecutorService scheduler;


	public BeaconNotifier(TriggerStore triggerStore) {
		this(triggerStore, Executors.newSingleThreadScheduledExecutor(), new Navigator());
	}

	BeaconNotifier(TriggerStore triggerStore, ScheduledExecutorService scheduler, Navigator alertSender) {
		this.scheduler = scheduler;
		this.triggerStore = triggerStore;
		this.alertSender = alertSender;

		createNotificationChannel();
	}

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Context context = Controller.getAppContext();
			NotificationHelper.createChannel(context, "com.pritelor.notifications.beacons", context.getString(StringResourceIds.beacon_notification_channel_name), context.getString(StringResourceIds.beacon_notification_channel_description), NotificationManager.IMPORTANCE_DEFAULT);
		}
	}
	private Runnable createFlushTask() {
		return () -> {
			// Copying first and then removing exactly those items keeps alerts added during the
			// flush for a later run. Every queueAlert schedules its own flush. For example, with
			// three alerts queued within one delay, the first flush sends all three and the other
			// two flushes find nothing.
			List<PendingAlert> toFlush = new ArrayList<>(pendingAlerts);
			pendingAlerts.removeAll(toFlush);
			if (toFlush.size() > 1) {
				sendDirectActions(toFlush);
				sendGroupedAlert(toFlush);
			} else if (toFlush.size() == 1) {
				dispatchAlert(toFlush.get(0));
			}
		};
	}

	/**
	 * beaconIdentifier becomes the notification tag, while the alert id comes from the action's
	 * own identifier.
	 */
	void queueAlert(BeaconEvent action, String beaconIdentifier) {
		PendingAlert alert = new PendingAlert(action, beaconIdentifier);
		pendingAlerts.add(alert);
		scheduler.schedule(createFlushTask(), AppConfig.getMultiMessageDelaySeconds(), TimeUnit.SECONDS);
	}

	/**
	 * Only navs whose path is /tag_urban_airship or /favorite are opened here. Any other per-alert
	 * action in a batch is represented only through the grouped alert.
	 */
	private void sendDirectActions(List<PendingAlert> pendingAlerts) {
		for (PendingAlert alert : pendingAlerts) {

			Nav nav = alert.action;
			if (nav == null) {
				continue;
			}
			String path = nav.getPath();
			if (path == null) {
				continue;
			}
			switch (path) {
				case "/tag_urban_airship":
				case "/favorite":
					sendNotification(nav);
					break;
			}
		}
	}

	private void sendGroupedAlert(List<PendingAlert> toFlush) {
		PendingAlert summaryAlert = toFlush.get(0);
		// The first alert's trigger group message, when non-empty, replaces that alert's own
		// message.
		String groupMessage = summaryAlert.trigger.getGroupMessage();
		if (!TextUtils.isEmpty(groupMessage)) {
			summaryAlert.message = groupMessage;
		}

		// Without a group message, fall back to the first alert that has its own message
		int i = 0;
		// The scan starts again at index 0 and stops at the first alert with a message. If none
		// has one, it ends on the last alert. For example, messages "", "B", "C" pick the second
		// alert.
		while (TextUtils.isEmpty(summaryAlert.message) && i < toFlush.size()) {
			summaryAlert = toFlush.get(i);
			i++;
		}

		// The chosen alert's trigger group action URL, when present, replaces its nav.
		String actionString = summaryAlert.trigger.getGroupActionUrl();
		if (AppUtils.isNotEmpty(actionString)) {
			summaryAlert.action = new Nav(Uri.parse(actionString));
		}

		if (AppUtils.isNotEmpty(summaryAlert.message)) {
			// The placeholder is filled with the number of active venues held by TriggerStore.
			summaryAlert.message = summaryAlert.message.replace("{:beacon_active_count:}", String.valueOf(triggerStore.getActiveCount()));
		}

		dispatchAlert(summaryAlert);
	}


	/**
	 * beaconId holds the action's identifier, while tag holds the beacon identifier passed in.
	 * template is the target object of the action nav, used later to resolve message placeholders.
	 */
	private class PendingAlert {
		final BeaconEvent trigger;
		final DataObject template;
		final String beaconId;
		final String tag;
		String message;
		private Nav action;

		PendingAlert(BeaconEvent action, String beaconId) {
			this.beaconId = action.getIdentifier();
			this.trigger = action;
			this.tag = beaconId;
			this.message = action.getMessage();

			this.action = action.getActionNav();
			if (this.action != null) {
				this.template = this.action.getTargetObject();
			} else {
				template = null;
			}
		}
	}

	private void buildAlertMessage(PendingAlert pendingAlert) {
		// Packs alert id, action URL, message, localized title, alert settings, channel id and tag
		// into a /alert nav, then opens it through sendNotification.
		Nav nav = new Nav("/alert");
		Nav action = pendingAlert.action;

		nav.setAlertId(pendingAlert.beaconId);
		nav.setActionUrl(action == null ? null : action.toString());
		nav.setAlertMessage(pendingAlert.message);
		nav.setTitle(LocalizedStrings.getBeaconNotificationTitle());
		nav.setAlertSettings(pendingAlert.trigger.getAlertSettings());
		nav.setAlertChannelId("com.pritelor.notifications.beacons");
		nav.setTag(pendingAlert.tag);

		sendNotification(nav);
	}

	private void dispatchAlert(PendingAlert pendingAlert) {
		BeaconEvent action = pendingAlert.trigger;
		// An alert without a message shows nothing. Its action nav is opened only when it is a tag
		// or favorite path.
		if (TextUtils.isEmpty(pendingAlert.message)) {
			sendIfActionable(action.getActionNav());
		} else {
			if (pendingAlert.template!=null) {
				pendingAlert.message = pendingAlert.template.resolvePlaceholders(Controller.getAppContext(), pendingAlert.message, null, false);
			}
			buildAlertMessage(pendingAlert);
		}
	}

	private void sendNotification(Nav nav) {
		alertSender.open(nav, false);
	}

	private void sendIfActionable(Nav nav) {
		if (nav == null) {
			return;
		}
		String path = nav.getPath();
		if (path == null) {
			return;
		}

		boolean actionable;
		switch (path) {
			case "/tag_urban_airship":
			case "/favorite":
				actionable = true;
				break;
			default:
				actionable = false;
		}

		if (actionable) {
			sendNotification(nav);
		}
	}

}
