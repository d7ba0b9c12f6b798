/*
 * Holds a media entry's type, title and id, and lists such entries through MediaAdapter. The
 * adapter picks a music or video play icon for each row from the entry's type.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;

import java.util.List;

public class MediaItem {
    private String type;
    private String title;
    private String id;

    public MediaItem(String type, String title, String id, long refId) {
        this.type = type;
        this.title = title;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static class MediaAdapter extends ArrayAdapter<MediaItem> {

        public MediaAdapter(Context context, List<MediaItem> items) {
            // ArrayAdapter inflates row_1line for each row and puts item.toString() into the title
            // view; getView then overwrites that text with the title.
            super(context, LayoutIds.row_1line, ResourceIds.title, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView handles inflation and view recycling, so only the icon and title are
            // set here. Any type other than "music" gets the video icon, and the type must not be
            // null.
            final View view = super.getView(position, convertView, parent);

            MediaItem item = getItem(position);
            int res = DrawableRes.play_video;
            if (item.getType().equals("music"))
                res = DrawableRes.play_music;

            final ImageView imageView = (ImageView) view.findViewById(ResourceIds.thumbnail);
            imageView.setImageResource(res);
            imageView.setVisibility(View.VISIBLE);

            final TextView textView = (TextView) view.findViewById(ResourceIds.title);
            textView.setText(item.getTitle());

            return view;
        }
    }
}
