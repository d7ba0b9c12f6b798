/*
 * Loads an attendee's selected tags off the main thread and hands them to the attached view.
 * loadTags runs one AsyncTask on ThreadManager's serial executor. The task reads the selected
 * items from a TagsController built for the attendee and turns each into a TagItem. In
 * onPostExecute it then calls setData and showContent, if a view is still attached.
 */
package com.pritelor.core.fragment.attendeetags;

import android.os.AsyncTask;

import app.core.presenter.BasePresenter;
import com.selbero.azimov.ads.TagsController;
import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Attendee Tags Presenter
 */
@SuppressWarnings({
        "unused",
        "checkstyle:HiddenField",
        "checkstyle:RightCurly",
        "checkstyle:Indentation",
        "checkstyle:OperatorWrap",
        "checkstyle:NeedBraces",
        "checkstyle:MissingJavadocTagDescription",
        "checkstyle:MultipleVariableDeclarations",
        "checkstyle:LineLength",
        "checkstyle:LeftCurly",
        "checkstyle:JavadocTagContinuationIndentation"
})

public class AttendeeTagsPresenter extends BasePresenter<AttendeeTagsView> {

    public void loadTags(final String attendeeId, final boolean showLoading) {
        new AsyncTask<String, Void, Collection<TagItem>>() {
            @Override
            protected Collection<TagItem> doInBackground(String... strings) {
                // The id comes through the task's parameter array and has the same value as the
                // outer argument it shadows.
                final String attendeeId = strings[0];
                // A null or blank id reports a NullPointerException to the view, posted to the
                // main thread because view calls cannot run on this worker thread.
                if (attendeeId == null || attendeeId.trim().length() <= 0) {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AttendeeTagsView view = getView();
                            if (view != null) {
                                view.showError(new NullPointerException());
                            }
                        }
                    });
                }

                Collection<TagItem> tagItemList = new ArrayList<>();
                TagsController tagsController = new TagsController(attendeeId);
                final Collection<Selectable> selectedTags = tagsController.getItems();

                // No selection gives an empty list rather than null, so setData always receives a
                // collection.
                if (selectedTags == null || selectedTags.isEmpty()) {
                    return tagItemList;
                }

                for (Selectable tag : selectedTags) {
                    // The subtitle becomes the TagItem id and the title its name, matching the
                    // constructor's id-then-name order.
                    tagItemList.add(new TagItem(tag.getSubtitle(), tag.getTitle()));
                }

                return tagItemList;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                AttendeeTagsView view = getView();
                // AttendeeTagsFragment passes false in both its calls, so no loader is requested
                // from there.
                if (showLoading && view != null) {
                    view.showLoading();
                }
            }

            @Override
            protected void onPostExecute(Collection<TagItem> tagItems) {
                AttendeeTagsView view = getView();
                if (view != null) {
                    view.setData(tagItems);
                    view.showContent();
                }
            }
        }.executeOnExecutor(ThreadManager.getSerial().getExecutor(), attendeeId);
    }
}
