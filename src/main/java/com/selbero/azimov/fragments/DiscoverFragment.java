/*
 * Shows discover tiles as a list of rows: it reads the entries from the database on a background
 * thread, groups them into rows by tile type and posts the result to the adapter on the main
 * thread through the handler. Grouping follows either the "sort_order" rule, which packs entries
 * by how many slots each one takes, or a comma-separated pattern from AppConfig that names the
 * type of each next row. The adapter draws a row holding a single type-3 advertisement as a
 * full-width banner and any other row as equal-width tiles filled by bindItemView. Built rows are
 * cached in rows together with the layout kind they were built for, so a refresh after a mode
 * change rebuilds them only when that kind changes.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppConfig;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.ads.PlayerController;
import com.selbero.azimov.analytics.screens.DiscoverScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.callbacks.MediaController2;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.Advertisement;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources.DrawableBuilder;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.AppUtils.UrlLauncher;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.ImageLoader.ImageRequest;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ResizableImageView;
import com.selbero.azimov.view.VideoView;
import com.selbero.azimov.share.ShareManager;

import android.database.SQLException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment in which the discover tiles are displayed in a list.
 */
public class DiscoverFragment extends BaseFragment2 {
	/** The adapter. */
	private DiscoverAdapter adapter;

	/** The row padding used on all rows */
	private int rowPadding = AppUtils.dipToPx(5);

	/** The items, as rows */
	private ArrayList<DiscoverRow> rows;

	/** Player controller */
	private MediaController2 player;

	/** whether the last layout was tablet. */
	private boolean lastTabletLayout;

	/** the handler */
	private Handler handler;

	/** the list padding */
	private int listPadding;

	/** Whether the event image is shown or not */
	private boolean showEventImage;

	/**
	 * Gets the adapter.
	 *
	 * @return the adapter
	 */
	private DiscoverAdapter getAdapter() {
		// Created lazily so that onViewCreated and the result posted by refreshItems work on the
		// same adapter instance.
		if(adapter == null) {
			adapter = new DiscoverAdapter();
		}
		return adapter;
	}

	/**
	 * Gets the orientation.
	 *
	 * @return the orientation
	 */
	private int getOrientation() {		
		// Falls back to portrait when the fragment is detached, so getView can still choose
		// between small and wide tiles.
		return getActivity() != null ? getActivity().getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Tracks the screen view of this fragment.
	 */
	protected void loadAd() {
		// Without a navigation target or context there is nothing to report; since onResume calls
		// this, each return to the screen is tracked again.
		if(getNav() == null || getContext() == null) {
			return;
		}
		
		DiscoverScreenView screenView = new DiscoverScreenView(getNav(), new WeakReference<>(getActivity()));
		ScreenViewUtil.trackDetailScreenView(screenView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used in getView as the margin between tiles and below each tile.
		listPadding = (int) getResources().getDimension(DimenRes.discover_padding_list);
		// Created on the thread running onCreate, so the posts made in refreshItems run there and
		// may change the adapter.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.discover, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadAd();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		DrawableBuilder builder = DrawableBuilder.of(getAppContext());
		builder.withResource(ColorRes.discover_bg);
		ResourceLookup.setBackground(rootView, builder.build());

		ListView listView = (ListView) rootView.findViewById(ResourceIds.listView);
		listView.setAdapter(getAdapter());
		// Kept so the quick-play buttons in bindItemView can pause playback before opening
		// external content.
		player = new PlayerController(rootView, getActivity());
		addListener(player);

		AllowedCursorHelper database = DatabaseManager.getDatabase();
    	refreshItems(database);
    	// DiscoverItem reads cursor column 8 into its color only when this is true; otherwise the
    	// bottom color bar stays hidden.
    	this.showEventImage = AllowedCursorHelper.isColumnAllowed(database, "event", "left_image_url");
	}

	private void refreshItems(final AllowedCursorHelper mDatabase) {
		// Read on the calling thread before the worker starts, so the worker does not touch the
		// navigation object.
		final String groupId = getNav().getGroupId();
		if (mDatabase != null) {
			// The query runs off the main thread and its result is handed back through the
			// handler; with a null database nothing is started and the list keeps what it shows.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<DiscoverRow> items = queryRows(mDatabase, groupId);

					// A null result (no cursor or no matching entries) leaves the adapter's
					// current rows in place.
					if (items != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								getAdapter().setItems(items);
							}
						});

					}
				}
			}).start();

		}
	}

	/**
	 * Synchronized so a refresh started by setMode cannot build rows while an earlier query is
	 * still building them. Returns the cached rows when the layout kind is unchanged, null when no
	 * entries can be read, and otherwise a freshly built list that also becomes the cache.
	 */
	private synchronized List<DiscoverRow> queryRows(AllowedCursorHelper database, String groupId) {
		Cursor cursor = null;
		try {
			int numItemInPairs;

			// This flag sets the row width used below: 4 slots when true, 2 otherwise.
			boolean isTablet = AppUtils.isLandscapeNotMaster(getActivity(), getMode());
			if (lastTabletLayout == isTablet && rows != null) {
				// layout is the same, return the existing rows
				return rows;
			} else {
				lastTabletLayout = isTablet;
				// rebuild the rows from the cursor
			}

			try {
				// If the query for the group throws SQLException, the query is retried without the
				// group id.
				cursor = DataObject.queryCursor(database, groupId);
			}
			catch (SQLException e) {
				// again but without the group id
				cursor = DataObject.queryCursor(database);
				if (cursor == null) {
					return null;
				}
			}

			// Returning here happens before rows is replaced, so the previously cached list is
			// left as it was.
			int count = cursor.getCount();
			if (count == 0) {
				// no results
				return null;
			}

			DiscoverRow row;

			rows = new ArrayList<>();

			// Either the literal "sort_order" or a comma-separated list of row types such as
			// "3,1,2".
			String design = AppConfig.getDiscoverTilePattern();
			if (TextUtils.equals(design, "sort_order")) {
				// just add the rows by default order:
				// type 3 fills a row alone, type 1 takes one slot, type 2 two slots,
				// type 0 randomly becomes a type 1 or type 2 item
				numItemInPairs = isTablet ? 4 : 2;

				// row is the row being filled and numItemsAdded the slots it already uses; a type
				// 1 item uses one slot, type 2 uses two.
				row = null;
				int numItemsAdded = 0;
				while (cursor.moveToNext()) {
					DiscoverItem rowEntry = new DiscoverItem(cursor);
					// A banner closes any partly filled row, sits alone in its own row and leaves
					// no open row behind it.
					if (rowEntry.type == 3) {
						if (row != null) {
							rows.add(row);
						}
						row = new DiscoverRow();
						row.addItem(rowEntry);
						rows.add(row);
						row = null;
						numItemsAdded = 0;
						continue;
					}

					if (rowEntry.type == 1 || rowEntry.type == 2) {
						if (row == null) {
							row = new DiscoverRow();
						}
						// A type 1 item joins the open row while a slot is free, a type 2 item
						// while two are free; otherwise the open row is stored and the item starts
						// a new one. On a phone (2 slots) the types 1, 1, 2 give one row [1, 1]
						// and then a row [2] with numItemsAdded 2.
						if (rowEntry.type != 1 || numItemsAdded >= numItemInPairs) {
							if (rowEntry.type != 2 || numItemsAdded >= numItemInPairs - 1) {
								rows.add(row);
								row = new DiscoverRow();
								row.addItem(rowEntry);
								numItemsAdded = rowEntry.type == 1 ? 1 : 2;
							} else {
								row.addItem(rowEntry);
								numItemsAdded += 2;
							}
						} else {
							row.addItem(rowEntry);
							numItemsAdded += 1;
						}
						continue;
					}

					if (rowEntry.type == 0) {
						if (row == null) {
							row = new DiscoverRow();
						}

						// A type 0 item becomes type 1 or type 2 at random when at least two slots
						// are free, is forced to type 1 when exactly one is free, and starts a new
						// row with a random type when none is free. On a phone with one slot used
						// it becomes type 1 and fills the row.
						if (numItemsAdded < numItemInPairs - 1) {
							// The random choice means the layout of type 0 entries can differ on
							// each rebuild.
							double p = Math.random();
							if (p < 0.5d) {
								rowEntry.type = 1;
							} else {
								rowEntry.type = 2;
							}
							row.addItem(rowEntry);
							numItemsAdded += rowEntry.type == 1 ? 1 : 2;
						} else if (numItemsAdded < numItemInPairs) {
							rowEntry.type = 1;
							row.addItem(rowEntry);
							numItemsAdded += 1;
						} else {
							rows.add(row);
							row = new DiscoverRow();
							numItemsAdded = 0;
							double p = Math.random();
							if (p < 0.5d) {
								rowEntry.type = 1;
								numItemsAdded = 1;
							} else {
								rowEntry.type = 2;
								numItemsAdded = 2;
							}

							row.addItem(rowEntry);
						}
						continue;
					}
				}

				// Stores the last, possibly partly filled row.
				if (row != null) {
					rows.add(row);
				}

				cursor.close();
			} else {
				String[] items = design.split(",");

				// Entries are sorted into one queue per type, taken from column 6; entries with
				// null content or any other type are dropped.
				ArrayList<DiscoverItem> buttons1Col = new ArrayList<>(count);
				ArrayList<DiscoverItem> buttons2Col = new ArrayList<>(count);
				ArrayList<DiscoverItem> buttons1Cold = new ArrayList<>(count);
				ArrayList<DiscoverItem> buttonsBanneTop3 = new ArrayList<>(count);
				while (cursor.moveToNext()) {
					DiscoverItem rowEntry = new DiscoverItem(cursor);
					if (rowEntry.content == null) {
						continue;
					}

					int type = cursor.getInt(6);
					if (type == 1) {
						buttons1Col.add(rowEntry);
					} else if (type == 2) {
						buttons2Col.add(rowEntry);
					} else if (type == 0) {
						 buttons1Cold.add(rowEntry);
					} else if (type == 3) {
						 buttonsBanneTop3.add(rowEntry);
					}
				}

				cursor.close();

				Iterator<DiscoverItem> itButtons1Col = buttons1Col.iterator();
				Iterator<DiscoverItem> itButtons2Col = buttons2Col.iterator();
				Iterator<DiscoverItem> itButtons1Cold = buttons1Cold.iterator();
				Iterator<DiscoverItem> itButtonsBanneTop3 = buttonsBanneTop3.iterator();

				// Caps the pattern at 251 passes. For example, with the pattern "3" and type 0
				// entries left, the loop condition stays true because only row types 1 and 2 take
				// from the type 0 queue, and this cap is what ends it.
				int xcount = 0;
				int maxCount = 250;
				boolean add1ColBanner = ArrayUtil.contains(items, String.valueOf(1));
				boolean add2ColBanner = ArrayUtil.contains(items, String.valueOf(2));
				boolean addTopBanner3 = ArrayUtil.contains(items, String.valueOf(3));
				// Continues while a queue named in the pattern still has items, or while type 0
				// items remain whatever the pattern says.
				while (((add1ColBanner && itButtons1Col.hasNext()) || (add2ColBanner && itButtons2Col.hasNext()) || (addTopBanner3 && itButtonsBanneTop3.hasNext()) || itButtons1Cold.hasNext())
						&& xcount <= maxCount) {
					xcount++;
					// each entry of the pattern is the type of the next row
					for (String ob : items) {
						int keyType = CryptoUtils.parseType(ob, 1);
						Iterator<DiscoverItem> it;
						DiscoverItem discoverItem;
						switch (keyType) {
						case 1:
							// Small tiles come from the type 1 queue and fall back to type 0 items
							// once it is empty.
							addRowFromQueues(isTablet, rows, itButtons1Col, itButtons1Cold);
							break;
						case 2:
							// Wide tiles come from the type 2 queue or, once it is empty, from
							// type 0 items; a phone row takes one, a tablet row up to two. When
							// the type 2 queue is empty both draws fall back to type 0 items, so
							// the second draw uses the same queue that hasNext was checked on.
							it = itButtons2Col.hasNext() ? itButtons2Col : itButtons1Cold;
							if (it.hasNext()) {
								row = new DiscoverRow();
								discoverItem = it.next();
								row.addItem(discoverItem);

								if (isTablet && it.hasNext()) {
									Iterator<DiscoverItem> it2 = itButtons2Col.hasNext() ? itButtons2Col : itButtons1Cold;
									discoverItem = it2.next();
									row.addItem(discoverItem);
								}
								rows.add(row);
							}
							break;
						case 3:
							// Each type 3 entry in the pattern adds at most one banner row.
							it = itButtonsBanneTop3;
							if (it.hasNext()) {
								row = new DiscoverRow();
								discoverItem = it.next();
								row.addItem(discoverItem);
								rows.add(row);
							}
						}
					}
				}
			}
			
			// The list returned is also the cache checked at the start of the next call.
			return rows;
        }
        finally {
			// Closes the cursor on every exit, including the early returns and a throw from the
			// fallback query.
			if (cursor != null) {
				cursor.close();
			}
        }
	}

	/**
	 * Fills one row of small tiles from primary, falling back to the fallback queue. A row takes up to 4
	 * items when isX is set, otherwise 2. Items that are unavailable still use up a slot, so a row
	 * can come out short or empty. Returns true when nothing was added.
	 */
	private boolean addRowFromQueues(boolean isX, ArrayList<DiscoverRow> rows, Iterator<DiscoverItem> primary, Iterator<DiscoverItem> fallback) {
		int xcount = 0;
		int rowSize = isX ? 4 : 2;
		Iterator<DiscoverItem> it = primary.hasNext() ? primary : fallback;

		DiscoverRow row = new DiscoverRow();
		while (xcount < rowSize) {
			if (it.hasNext()) {
				DiscoverItem discoverItem = it.next();
				if (discoverItem.content != null && discoverItem.content.isAvailable()) {
					row.addItem(discoverItem);
				}
			} else {
				break;
			}
			// The queue is chosen again after each slot, so a row can mix both: on a tablet with
			// one primary item and three fallback items, the first slot takes the primary one and
			// the other three take fallback items.
			it = primary.hasNext() ? primary : fallback;
			xcount++;
		}

		// Only rows that got at least one item are stored, so getView never sees an empty row from
		// this path.
		if (row.items != null && !row.items.isEmpty()) {
			rows.add(row);
			return false;
		}

		return true;
	}

	/**
	 * items stays null until the first addItem; every row the query code stores has had an item
	 * added, and getView reads items without a null check.
	 */
	private class DiscoverRow {
		private ArrayList<DiscoverItem> items;

		public void addItem(DiscoverItem item) {
			if (items == null) {
				// Sized for the largest row, four tiles on a tablet.
				items = new ArrayList<>(4);
			}
			items.add(item);
		}
	}

	/**
	 * type is not final because the sort_order rule rewrites type 0 entries to 1 or 2.
	 */
	protected class DiscoverItem {
		public DataObject content;
		public String title;
		public String imageUrl;
		public String actionKey;
		public String actionValue;
		public int type;
		public String badge;
		public String color;

		public boolean isPlayable() {
			// Quick play is offered only for ExternalIntents content whose action key and value
			// canOpen accepts.
			return (content instanceof ExternalIntents) && ExternalIntents.canOpen(actionKey, actionValue);
		}

		/**
		 * Expects the cursor columns in this order: 0 and 1 for DataObject.create, 2 title, 3
		 * image URL, 4 and 5 action, 6 type, 7 badge and, only when showEventImage is set, 8
		 * color.
		 */
		private DiscoverItem(Cursor cursor) {
			this.content = DataObject.create(cursor.getString(0), cursor.getInt(1));
			this.title = cursor.getString(2);
			this.imageUrl = cursor.getString(3);
			this.actionKey = cursor.getString(4);
			this.actionValue = cursor.getString(5);
			this.type = cursor.getInt(6);
			this.badge = cursor.getString(7);
			if (showEventImage) {
				this.color = cursor.getString(8);
			}
		}
	}

	private class DiscoverAdapter extends BaseAdapter {
		/** The items */
		private List<DiscoverRow> items = Collections.emptyList();

		/**
		 * Called on the main thread through the handler; the list passed in is the same object
		 * that queryRows keeps as its cache.
		 */
		public void setItems(List<DiscoverRow> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0, 3, 6 and so on report view type 0 and all others type 1; getView builds
			// the content the same way for both.
			return position % 3 == 0 ? 0 : 1;
		}

		/**
		 * Adds a full-width video player for the given URL to the row.
		 */
		public void addVideo(LinearLayout layout, String vurl) {
			VideoView videoView = new VideoView(getAppContext());
			videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			videoView.setVideo(vurl);
			layout.addView(videoView);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DiscoverRow row = (DiscoverRow) getItem(position);

			LinearLayout layout;
			// A recycled layout is cleared and its background reset, because a badge color or
			// banner views set for an earlier row would otherwise remain.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				layout = (LinearLayout) convertView;
				layout.removeAllViews();
				ResourceLookup.setBackground(layout, null);
			}

			// Only the first row has top padding.
			if (position == 0) {
				layout.setPadding(rowPadding, rowPadding, rowPadding, 0);
			} else {
				layout.setPadding(rowPadding, 0, rowPadding, 0);
			}

			// The banner path is used only for a row holding exactly one type 3 item.
			boolean isBanner3 = row.items.size() == 1 && row.items.get(0).type == 3;
			if (isBanner3) {
				final DiscoverItem rowEntry = row.items.get(0);
				if (rowEntry.content instanceof Advertisement) {
					final Advertisement ad = (Advertisement) rowEntry.content;
					// For banners and tiles alike, the badge string is read as a color for the
					// whole row; a value that does not parse leaves the background unset.
					if (!TextUtils.isEmpty(rowEntry.badge)) {
						Integer color = ColorUtils.parseColor(rowEntry.badge);
						if (color != null) {
							layout.setBackgroundColor(color);
						}
					}

					// ad_type picks the rendering: "discover_anim" shows the drawable found by
					// name, "discover_video" adds a video view, and any other type is drawn only
					// when the picture URL starts with "http", using a network image request.
					String adType = ad.getDataExt("ad_type");
					String dname = ad.getPictureUrl();
					if (!TextUtils.isEmpty(dname)) {
						if (TextUtils.equals(adType, "discover_anim")) {
							ImageView img = new ImageView(getAppContext());
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							img.setLayoutParams(lp);
							img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							Drawable drawable = ResourceLookup.loadDrawable(getAppContext(), dname);
							img.setImageDrawable(drawable);
							layout.addView(img);
						} else if (TextUtils.equals(adType, "discover_video")) {
							addVideo(layout, dname);
						} else if (dname.startsWith("http")) {
							ImageView img = new ImageView(getAppContext());
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							img.setLayoutParams(lp);
							img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							Drawable drawable = ResourceLookup.loadDrawable(getAppContext(), dname);
							img.setImageDrawable(drawable);

							ImageRequest.load(img, dname).start();
							layout.addView(img);
						}
					}

					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String link = ad.getUrl();
							// Links starting with "/" are parsed as in-app navigation and failures
							// are only logged; any other link is opened as a URL.
							if (link != null && link.startsWith("/")) {
								try {
									Nav nav = new Nav(link);
									Navigator.navigate(nav);
								} catch (Exception e) {
									Logger.log("Discover_Fragment", "Discover ad clicked" + e.getMessage());
								}
							} else {
								AppUtils.openUrl(getAppContext(), ad.getUrl());
							}
						}
					});
				}
			} else {
				// Always true here, since the layout is either new or was just cleared; adds one
				// preview per item with weight 1, so tiles share the width equally and only the
				// first has no left margin.
				if (layout.getChildCount() == 0) {
					for (int i = 0; i < row.items.size(); i++) {
						View discoverPreviewItem = LayoutInflater.from(requireContext()).inflate(LayoutIds.discover_preview, layout, false);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
						if (i == 0) {
							lp.setMargins(0, 0, 0, listPadding);
						} else {
							lp.setMargins(listPadding, 0, 0, listPadding);
						}
						layout.addView(discoverPreviewItem, lp);
					}
				}

				int o = getOrientation();
				// A row counts as big when its size matches the tiles per screen width: one item
				// in portrait or two in landscape gets the wide picture ratio, while two items in
				// portrait get the small ratio.
				int c = o == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
				boolean isBig = row.items.size() == c;
				for (int i = 0; i < layout.getChildCount(); i++) {
					View v = layout.getChildAt(i);
					// The child count equals the row size, so index i always has a matching item.
					DiscoverItem rowEntry = row.items.get(i);
					
					FavoriteView favBtn = (FavoriteView) v.findViewById(ResourceIds.favorite);
					favBtn.bind(rowEntry.content, "btn_discover_favorite", getActivity());
					
					if (!TextUtils.isEmpty(rowEntry.badge)) {
						Integer color = ColorUtils.parseColor(rowEntry.badge);
						if (color != null) {
							// The color is set on the whole row, so a later tile's badge replaces
							// an earlier one's.
							layout.setBackgroundColor(color);
						}
					}
					bindItemView(v, rowEntry, isBig ? 2 : 1);
				}
			}

			return layout;
		}
	}

	/**
	 * Fills a tile view with the given item and sets its click handlers.
	 *
	 * @param view
	 *            the tile view
	 * @param item
	 *            the item shown in the tile
	 * @param type
	 *            1 for a small picture, otherwise a wide one
	 */
	private View bindItemView(View view, final DiscoverItem item, int type) {
		if (item != null && item.content != null) {
			// Type 1 uses the small-picture ratio string and any other value the wide one.
			final int rowu = type == 1 ? StringResourceIds.discover_small_pictures_fixed_ratio : StringResourceIds.wide_pictures_fixed_ratio;
			ResizableImageView imageView = (ResizableImageView) view.findViewById(ResourceIds.image);
			String ratio = getString(rowu);
			imageView.setFixedRatioFromString(ratio);

			DrawableBuilder builder = DrawableBuilder.of(getAppContext());
			builder.withResource(DrawableRes.discover_placeholder);
			Drawable placeholderDrawable = builder.build();

			// The placeholder is set before the request starts, so a recycled tile does not keep
			// showing the previous image while loading.
			imageView.setImageDrawable(placeholderDrawable);
			ImageRequest request = ImageRequest.load(imageView, item.imageUrl);
			request.placeholder(placeholderDrawable);
			request.setAnimated(false);

			request.start();

			TextView txtTitle = (TextView) view.findViewById(ResourceIds.title);
			if (!TextUtils.isEmpty(item.title)) {
				txtTitle.setText(item.title);
			} else {
				// With no title the text view's background is removed and its text is left as it
				// was.
				ResourceLookup.setBackground(txtTitle, null);
			}

			applyColorBar(item, view.findViewById(ResourceIds.bottom_color_bar));

			int friendCount = 0;
			boolean showFriends = false;
			// The friend count is looked up only when friend sharing is enabled; otherwise the
			// count view is hidden.
			if (ApiType.friend_share.isEnabled()) {
				friendCount = ShareManager.getInstance().getCount(item.content.getId());
				showFriends = friendCount > 0;
			}
			updateFriendCount(view, showFriends, friendCount);
			
			ImageView quickPlay = (ImageView) view.findViewById(ResourceIds.quick_play);
			// Pauses the fragment's player before opening the external content.
			if (item.isPlayable()) {
				quickPlay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (item.content instanceof ExternalIntents) {
							if (player.isPlaying()) {
								player.pausePlayback();
							}

							((ExternalIntents) item.content).open(getActivity());
						}
					}
				});

				quickPlay.setVisibility(View.VISIBLE);
			} else {
				quickPlay.setVisibility(View.GONE);
			}

			View layout = view.findViewById(ResourceIds.discover_index_nb_events_layout);
			// The event badge is shown only for "event_type" content with a non-empty badge and
			// badge_text data; that content is cast to DayBadge.
			if (item.content.getType().equals("event_type") && !TextUtils.isEmpty(item.badge)) {
				layout.setVisibility(View.VISIBLE);
				TextView txt = (TextView) layout.findViewById(ResourceIds.discover_index_nb_events);
				String text = ((DayBadge) item.content).getDataExt("badge_text");
				if (text != null) {
					txt.setText(text);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else {
				layout.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Advertisements open their URL through UrlLauncher, and any other content
					// opens itself.
					if (item.content instanceof Advertisement) {
						String link = ((Advertisement) item.content).getUrl();
						if (!TextUtils.isEmpty(link)) {
							UrlLauncher l = AppUtils.UrlLauncher.forUrl(getActivity(), link);
							l.launch();
						}
					} else {
						item.content.open();
					}
				}
			});
		}

		return view;
	}

	private void updateFriendCount(View v, boolean show, int friendCount) {
		// A count of zero or less hides the view even when show was passed as true.
		if (friendCount > 0) {
			setFriendCount(v, friendCount);
		} else {
			show = false;
		}
		setFriendCountVisible(v, show);
	}

	/**
	 * Set friend count on rating view, should be called on UI thread only
	 *
	 * @param friendCount
	 */
	private void setFriendCount(View v, int friendCount) {
		// A null view is ignored.
		if (v == null) {
			return;
		}

		TextView txt = (TextView) v.findViewById(ResourceIds.txt_friends_count);
		txt.setText(String.valueOf(friendCount));
	}

	/**
	 * Set friend count visibility on UI thread only
	 *
	 * @param show
	 *            true if friend count is should be visible
	 */
	private void setFriendCountVisible(View v, boolean show) {
		if (v == null) {
			return;
		}

		View vFriendCount = v.findViewById(ResourceIds.vg_friend_count);
		if (show) {
			vFriendCount.setVisibility(View.VISIBLE);
		} else {
			vFriendCount.setVisibility(View.GONE);
		}
	}

	private void applyColorBar(DiscoverItem item, View bottomColorBar) {
		// The bar is shown only when color is set and parses; an empty or unparseable value, or a
		// color that was never read, hides it.
		Integer color = null;
		if (!TextUtils.isEmpty(item.color)) {
			color = ColorUtils.parseColor(item.color);
			if (color != null) {
				bottomColorBar.setBackgroundColor(color);
				bottomColorBar.setVisibility(View.VISIBLE);
			}
		}

		if (color == null) {
			bottomColorBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMode(FragmentMode changeType) {
		super.setMode(changeType);
		// Before the view exists there is no list to refresh; queryRows returns the cached rows
		// unless the layout kind has changed.
		if (getView() != null) {
			refreshItems(DatabaseManager.getDatabase());
		}
	}
}
