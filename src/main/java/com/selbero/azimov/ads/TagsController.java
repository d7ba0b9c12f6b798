/*
 * Holds the user's tag selection, seeded from the repository for the given serials, and notifies
 * every registered listener after each clear, add and remove. Adding a tag that is already stored
 * selects the stored tag again, and removing one clears the flag on stored tags with the same
 * subtitle. save writes the whole set, including deselected tags, to the repository. It then sends
 * the selected tags' subtitles as a JSON "tags" array in a profile update, and on a true response
 * it stores them as a comma-joined string. createSearchLoader builds a weighted LIKE query that
 * ranks matching tags.
 */
package com.selbero.azimov.ads;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.ItemRegistry;
import com.selbero.azimov.callbacks.ItemsListener;
import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.content.AttendeeUpdater;
import com.selbero.azimov.content.TagRepository;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Query;

import app.config.AppConfig;


import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps tags in insertion order; deselected tags stay in the set with their flag cleared, so
 * getItems filters on isSelected.
 */
public class TagsController implements ItemRegistry {

	private List<ItemsListener> listeners;

	private Set<Selectable> selectedTags;

	private String serials;

	/**
	 * Constructor
	 * 
	 * @param serials
	 */

	public TagsController(String serials) {
		this.selectedTags = new LinkedHashSet<>();
		this.listeners = new ArrayList<>();
		this.serials = serials;
		loadSelectedTags();
	}

	/**
	 * Load selected tags from DB
	 */
	private void loadSelectedTags() {

		TagRepository tr = new TagRepository();
		selectedTags.addAll(tr.loadTags(serials));
	}

	private void notifyListeners() {
		for (ItemsListener listener : listeners) {
			// Listeners receive the live set, deselected entries included, so they must check
			// isSelected themselves.
			listener.onItemsChanged(selectedTags);
		}

	}

	@Override
	public void clear() {
		selectedTags.clear();
		notifyListeners();
	}

	@Override
	public boolean isEmpty() {
		return !hasItems();
	}

	@Override
	public void removeListener(ItemsListener listener) {
		listeners.remove(listener);

	}

	@Override
	public boolean hasItems() {
		return !getItems().isEmpty();
	}

	@Override
	public void save() {

		TagRepository tr = new TagRepository();
		// The repository receives every tag in the set, while the JSON and the serial string below
		// hold only the selected tags.
		tr.saveTags(selectedTags);

		StringBuilder serials = new StringBuilder();
		JSONArray tags = new JSONArray();
		for (Selectable selectable : getItems()) {

			if (serials.length() > 0) {
				serials.append(",");
			}

			tags.put(selectable.getSubtitle());
			// The subtitle serves as both the tag value and the serial: selected subtitles "x" and
			// "y" give the tags ["x","y"] and the serials "x,y".
			serials.append(selectable.getSubtitle());
		}
		final String serialsString = serials.toString();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tags", tags);
			// Send the tags with a profile update
			AttendeeManager.getInstance().sendProfileUpdate(true, (response) -> {
				// A null or false response leaves the locally stored tag serials as they were.
				if (response != null && response) {

					AttendeeUpdater au = new AttendeeUpdater();
					au.saveTagSerials(serialsString);
				}
			}, null, jsonObject);
		} catch (JSONException e) {
			Logger.log("TagsControllerImpl", e.getMessage());
		}

	}

	@Override
	public void removeItem(Selectable module) {
		for (Selectable selectable : selectedTags) {
			// Tags are matched by subtitle, so every stored tag with that subtitle is deselected
			// but kept in the set.
			if (selectable.getSubtitle().equals(module.getSubtitle())) {
				selectable.setSelected(false);
			}
		}

		notifyListeners();
	}

	@Override
	public void addItem(Selectable module) {
		// When the set already holds an equal tag, add returns false and the argument is not
		// stored; the stored tags with the same subtitle are selected instead. A newly added tag
		// keeps whatever selected flag it already had.
		if (!selectedTags.add(module)) {
			for (Selectable selectable : selectedTags) {
				if (selectable.getSubtitle().equals(module.getSubtitle())) {
					selectable.setSelected(true);
				}
			}
		}

		notifyListeners();
	}

	@Override
	public void addListener(ItemsListener listener) {
		listeners.add(listener);
	}

	@Override
	public Collection<Selectable> getItems() {
		// A new list is built on each call, so changing it does not change the controller.
		final Collection<Selectable> selected = new ArrayList<>();
		for (Selectable item : selectedTags) {
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		return selected;
	}

	@Override
	public CursorLoader createSearchLoader(String searchTerm) {

		Query query = new Query();

		// Weighted ranking of the tag matches
		StringBuilder selection = new StringBuilder();
		// In SQL, LIKE(pattern, tag) yields 1 or 0, so bonus is the sum of the weights of the
		// patterns that match. With the term "java", the tag "java" scores 300 + 75 + 50 + 25 =
		// 450, and the tag "learn java" scores 80 + 50 + 25 = 155.
		selection.append("SELECT serial as _id");
		selection.append(", LIKE(?, tag) * 300");
		selection.append(" + LIKE(?, tag) * 140");
		selection.append(" + LIKE(?, tag) * 120");
		selection.append(" + LIKE(?, tag) * 80");
		selection.append(" + LIKE(?, tag) * 75");
		selection.append(" + LIKE(?, tag) * 50");
		selection.append(" + LIKE(?, tag) * 25");
		selection.append(" + 0");
		selection.append(" AS bonus");
		selection.append(" FROM attendees.tag");
		// Only tags that contain the term anywhere are returned; the bonus decides their order,
		// with ties broken by tag and then serial.
		selection.append(" WHERE (");
		selection.append("(tag LIKE ?");
		selection.append(")");
		selection.append(") ORDER BY bonus DESC");

		selection.append(", tag ASC");
		selection.append(", serial ASC");
		selection.append(" LIMIT ");
		selection.append("?");

		query.setSql(selection.toString());
		// Nine arguments fill the nine placeholders in order: the seven scoring patterns, the
		// WHERE pattern, then the row limit from the app config.
		query.addArg(searchTerm);
		query.addArg(searchTerm + " %");
		query.addArg("% " + searchTerm + " %");
		query.addArg("% " + searchTerm);
		query.addArg(searchTerm + "%");
		query.addArg("%" + searchTerm);
		query.addArg("%" + searchTerm + "%");
		query.addArg("%" + searchTerm + "%");
		query.addArg(AppConfig.getAddTagsSearchLimit());

		return new CursorLoader(Controller.getAppContext(), query);
	}
}
