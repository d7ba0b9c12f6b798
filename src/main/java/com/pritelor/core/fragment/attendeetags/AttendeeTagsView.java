/*
 * View contract for the attendee tags screen: tag collections as data, plus a callback to open one
 * tag's list.
 */
package com.pritelor.core.fragment.attendeetags;

import app.core.view.BaseView;

import java.util.Collection;

public interface AttendeeTagsView extends BaseView<Collection<TagItem>> {

    void openTagList(String tagItemId);
}
