/*
 * Builds tag suggestions in two steps. createLoader wraps the typed text in an AsyncTaskLoader,
 * and its background load reads every held post from MessageRepository and filters their tags with
 * findTags. The loader keeps the last cursor it made and hands it out again on each start instead
 * of loading anew. It cancels a running load when stopped. A different text needs a new loader.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.Message2;
import com.selbero.azimov.db.MessageRepository;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Loads the hashtags used in the social network's posts that begin with the text typed after a
 * '#', for the post editor's suggestions: one row per tag (without its '#') in the "_id" column,
 * each tag once, in the posts' order.
 */
public class HashTagCursorLoader {

    /**
     * @param startText the text typed after the '#'
     * @return a loader of the matching tags
     */
    public Loader<Cursor> createLoader(final String startText) {
        return new TagLoader(Controller.getAppContext(), startText);
    }

    /**
     * @return the cursor of the tags of the posts that begin with the text, compared ignoring case
     */
    static Cursor findTags(List<Message2> posts, String startText) {
        // startText must not be null; an empty text matches every tag. The root locale keeps case
        // folding the same on every device.
        final String prefix = startText.toLowerCase(Locale.ROOT);
        // Removes only exact duplicates, so "Java" and "java" both stay. Example: tags [Android,
        // art] and [android] with the text "An" give the rows Android and android, in that order.
        final Set<String> found = new LinkedHashSet<>();
        for (Message2 post : posts) {
            final List<String> tags = post.getTags();
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                if (tag != null && tag.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(tag);
                }
            }
        }
        final MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (String tag : found) {
            cursor.addRow(new Object[]{tag});
        }
        return cursor;
    }

    private static class TagLoader extends AsyncTaskLoader<Cursor> {
        private final String startText;
        private Cursor result;

        TagLoader(Context context, String startText) {
            super(context);
            this.startText = startText;
        }

        @Override
        public Cursor loadInBackground() {
            return findTags(new MessageRepository().getAll(), startText);
        }

        @Override
        public void deliverResult(Cursor data) {
            // The result is kept even while stopped, so the next start can deliver it without
            // loading again.
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onStartLoading() {
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}
