/*
 * Turns the rows read by ShortcutReader into the app's dynamic launcher shortcuts.
 * publishShortcuts moves the load to a worker thread, skips untitled rows, draws each icon as a
 * tinted picture on a filled circle, and builds an intent that opens activityClass with the row's
 * link as data. The finished list then replaces every dynamic shortcut at once. The constructor
 * fetches ShortcutManager, which Android offers only from API level 25, so callers are expected to
 * check the version first.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.services.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * publishes all shortcuts as dynamic shortcuts
 */
public class ShortcutPublisher {

    private final Context context;
    private final ShortcutManager shortcutManager;

    private final Class activityClass;

    public ShortcutPublisher(Context context, Class activityClass) {
        this.context = context;
        this.shortcutManager = context.getSystemService(ShortcutManager.class);
        this.activityClass = activityClass;
    }

    /**
     * Only dynamic shortcuts are removed; shortcuts the user pinned stay on the launcher.
     */
    public void clearDynamicShortcuts() {
        shortcutManager.removeAllDynamicShortcuts();
    }

    /**
     * publish all shortcuts
     *
     * @param reader - load from DB
     */
    public void publishShortcuts(ShortcutReader reader) {
        // Reading the table and drawing bitmaps are kept off the calling thread; the launcher is
        // updated only when the whole list is ready.
        ThreadManager.getSerial().execute(new Runnable() {

            @Override
            public void run() {
                List<ShortcutItem> items = reader.loadShortcuts();
                List<ShortcutInfo> infos = new ArrayList<>();
                int maxShortCutCount = shortcutManager.getMaxShortcutCountPerActivity();
                int iconWidth = shortcutManager.getIconMaxWidth();
                int iconHeight = shortcutManager.getIconMaxHeight();
                Point iconSize = new Point(iconWidth, iconHeight);
                // The picture fills the middle 60% of the icon: with a 176 × 176 maximum the
                // bounds are (35, 35) to (140, 140), since 176 × .2 = 35.2 and 176 × .8 = 140.8
                // are truncated.
                Rect iconPadding = new Rect((int) (iconWidth * .2), (int) (iconHeight * .2), (int) (iconWidth * .8), (int) (iconHeight * .8));
                int colorImage = ContextCompat.getColor(context, ColorRes.colorAccent);
                int colorBackground = ContextCompat.getColor(context, ColorRes.shortcut_fill);
                Paint paintBackground = new Paint();
                paintBackground.setColor(colorBackground);
                // Rows without a title are skipped and use no slot. With a limit of 4 and six rows
                // where the second has no title, rows 1, 3, 4 and 5 are published.
                for (int i = 0; i < items.size() && infos.size() < maxShortCutCount; i++) {
                    ShortcutItem item = items.get(i);
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // CLEAR_TOP with SINGLE_TOP makes a running instance of the activity
                        // receive the link as a new intent, instead of a second copy being stacked
                        // on top.
                        Intent intent = new Intent(context, activityClass)
                                .setAction(Intent.ACTION_VIEW)
                                .setData(item.getLinkUri())
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        Icon icon =  createShortcutIcon(item, iconSize, iconPadding, paintBackground, colorImage);

                        // The row's serial is the shortcut id, so the same row keeps the same
                        // shortcut across publishes.
                        ShortcutInfo info = new ShortcutInfo.Builder(context, String.valueOf(item.getSerial()))
                                .setShortLabel(title)
                                .setIcon(icon)
                                .setIntent(intent)
                                // the launcher lists the shortcuts by rank: the table's order
                                .setRank(infos.size())
                                .build();

                        infos.add(info);
                    }
                }
                // The whole dynamic set is replaced, so an empty list clears the shortcuts this
                // class published earlier.
                shortcutManager.setDynamicShortcuts(infos);
            }
        });
    }

    /**
     * create the shortcut icon
     *
     * @return the icon
     */
    private Icon createShortcutIcon(ShortcutItem item,
                                    Point iconSize,
                                    Rect iconPadding,
                                    Paint backgroundPaint,
                                    int colorImage) {
        String pictureUrl = item.getPictureUrl();
        if (TextUtils.isEmpty(pictureUrl)) {
            // A row without a picture name falls back to the same default drawable that is used
            // when a lookup by name fails.
            pictureUrl = "nav_eventbase";
        }
        Bitmap bitmap = Bitmap.createBitmap(iconSize.x,
                iconSize.y,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The filled circle is centred with a radius of 45% of the height; for 176 pixels that is
        // 79.2 around (88, 88), leaving a small clear rim.
        canvas.drawCircle(iconSize.x / 2, iconSize.y / 2, iconSize.y * 0.45f, backgroundPaint);

        Drawable drawable = ThemeResources.getDrawableByName(pictureUrl, true);
        if (drawable == null) {
            // If the theme has no drawable with that name, the bundled default is used, so the
            // lines below always have a drawable to draw.
            drawable = ContextCompat.getDrawable(context, DrawableRes.nav_eventbase);
        }
        drawable.setBounds(iconPadding.left, iconPadding.top, iconPadding.right, iconPadding.bottom);
        // Every picture is tinted in the accent colour, whatever its own colours are.
        drawable.setTint(colorImage);
        drawable.draw(canvas);

        return Icon.createWithBitmap(bitmap);
    }
}
