/*
 * Lists the tags of one attendee, whose id comes from the navigation serial, and opens other
 * screens when a tag or the edit action is tapped. onViewCreated reads the id and connects a
 * RecyclerView to a TagsAdapter that calls back into this fragment. The presenter's loadTags then
 * delivers the tags to setData. Loading starts in both onActivityCreated and onStart, and in each
 * only when an id is known. The edit action appears only when the id matches the text form of
 * AttendeeManager's last-update value.
 */
package com.pritelor.core.fragment.attendeetags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.view.BaseFragment;
import com.pritelor.core.fragment.PresenterFragment;
import com.pritelor.core.fragment.attendeetags.adapter.TagsAdapter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.Navigator;

import java.util.Collection;

/**
 * The Attendee Tags Fragment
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
public class AttendeeTagsFragment extends PresenterFragment<AttendeeTagsView, AttendeeTagsPresenter>
        implements AttendeeTagsView {

    // Null until onViewCreated reads it from the navigation; it stays null without navigation,
    // which turns off both loading and the edit action.
    private String attendeeId;

    private TagsAdapter tagsAdapter;

    // The loading, error and content callbacks do nothing, so the list changes only through
    // setData.
    @Override
    public void showLoading() {
    }

    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void setData(Collection<TagItem> tags) {
        // The adapter copies the collection, then the whole list is redrawn because no finer
        // change details exist.
        tagsAdapter.setTags(tags);
        tagsAdapter.notifyDataSetChanged();
    }

    @Override
    public void openTagList(String tagItemId) {
        // Tapping a tag row opens the tags list, passing the tag id as the serial.
        Nav nav = new Nav("/tags_list");
        nav.setSerial(tagItemId);
        Navigator.navigate(nav);
    }

    @Override
    protected AttendeeTagsView createView() {
        getSelfView();
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated runs before this, so the id is already read here; onStart loads again each
        // time the fragment starts.
        if (attendeeId != null) {
            presenter.loadTags(attendeeId, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The last-update value is turned into text and compared with the id, so if it is 42 only
        // the id "42" matches and "042" does not.
        if (attendeeId != null && String.valueOf(AttendeeManager.getInstance().getLastUpdate()).equals(attendeeId)) {
            ColorUtils.addTextAction(menu, getString(StringResourceIds.edit).toUpperCase(),
                    view -> {
                        Nav nav = new Nav("/tags_selection");
                        // The edit action opens tag selection for the same attendee id.
                        nav.setSerial(attendeeId);
                        Navigator.navigate(nav);
                    }
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_attendee_tags_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (attendeeId != null) {
            presenter.loadTags(attendeeId, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Nav navigation = getNav();
        if (navigation != null) {
            attendeeId = navigation.getSerial();
        }

        RecyclerView recyclerView = view.findViewById(ResourceIds.rv_tags);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // false leaves out the divider below the last row.
        recyclerView.addItemDecoration(new TagDividerDecoration(requireContext(), false));
        // The adapter gets this fragment as its listener, so row taps reach openTagList.
        tagsAdapter = new TagsAdapter(this);
        recyclerView.setAdapter(tagsAdapter);
    }

    @Override
    protected AttendeeTagsPresenter createPresenter() {
        return new AttendeeTagsPresenter();
    }

    protected AttendeeTagsView getSelfView() {
        return this;
    }
}
