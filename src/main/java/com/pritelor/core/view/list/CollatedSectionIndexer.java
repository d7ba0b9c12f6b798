package com.pritelor.core.view.list;

import android.util.SparseIntArray;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

/**
 * Section indexer that maps list items to the sections of a given alphabet.
 *
 * Section names are compared with a {@link Collator}.
 */
public abstract class CollatedSectionIndexer<T> implements ListDataSink<List<T>> {

    // region Declarations

    private List<T> items = new ArrayList<>();

    private final Collator collator;

    /**
     * Cache loaded or calculated positions
     */
    private final SparseIntArray positionCache;

    /**
     * Stores character of each sections.
     */
    private final String[] sectionNames;

    private final CharSequence alphabet;
    private final int alphabetLength;

    // endregion

    // region Lifecycle

    public CollatedSectionIndexer(final CharSequence alphabet) {
        // Set alphabet
        this.alphabet = alphabet;
        this.alphabetLength = this.alphabet.length();

        this.sectionNames = new String[this.alphabetLength];
        for (int i = 0, len = alphabetLength; i < len; i++) {
            this.sectionNames[i] = Character.toString(this.alphabet.charAt(i));
        }

        this.positionCache = new SparseIntArray(this.alphabetLength);

        // Create a tool to compare strings...
        collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
    }

    // endregion

    // region Implementation

    protected abstract String sectionNameOf(T item);

    protected int compareSectionNames(final String lhs, final String rhs) {

        // Only the first letter of lhs is compared, and an empty name counts as the first section.
        // PRIMARY strength ignores case and accents, so "é" matches "E".
        final String lhsOne = (lhs.length() == 0) ? sectionNames[0] : lhs.substring(0, 1);

        return collator.compare(lhsOne, rhs);
    }

    // endregion

    // region SectionIndexer Contract

    @Override
    public int getPositionForSection(int sectionIndex) {

        final SparseIntArray positionCache = this.positionCache;
        final List<T> items = this.items;
        final CharSequence alphabet = this.alphabet;

        if (items == null || alphabet == null) {
            // Nothing to offer...
            return 0;
        }

        // Section zero, and any negative index, always maps to position zero.
        if (sectionIndex <= 0) {
            // Section zero must be position zero for sections to work...
            return 0;
        }

        // An index past the alphabet is clamped to its last letter.
        if (sectionIndex >= alphabetLength) {
            sectionIndex = alphabetLength - 1;
        }

        final int itemCount = items.size();
        final char sectionLetter = alphabet.charAt(sectionIndex);
        final String alphabetChar = Character.toString(sectionLetter);
        // The cache is keyed by the letter's char value, not by the section index.
        final int key = sectionLetter;

        int lo = 0;
        int hi = itemCount;
        final int start = positionCache.get(key, Integer.MIN_VALUE);

        if (Integer.MIN_VALUE != start) {

            // A positive value is a cached position, a negative one an inverted upper bound.
            if (start >= 0) {
                return start;
            } else {
                // Use the inverted index as upper bound of the search.
                hi = start * -1;
            }
        }

        // The previous letter's cached position, made non-negative, is the lower bound, since
        // items are expected to be sorted by section name.
        if (sectionIndex > 0) {
            final int startLetterKey = alphabet.charAt(sectionIndex - 1);
            final int startLetterPos = positionCache.get(startLetterKey, Integer.MIN_VALUE);

            if (startLetterPos != Integer.MIN_VALUE) {
                lo = Math.abs(startLetterPos);
            }
        }

        // Bisecting to find the first item starting with the alphabet's letter
        int mi = (lo + hi) / 2;
        // Items with a null section name are skipped by stepping mi down one at a time, or up
        // past them when mi is already at the lower bound.
        while (mi < hi) {
            final T item = items.get(mi);
            final String sectionName = sectionNameOf(item);

            if (sectionName != null) {

                final int res = compareSectionNames(sectionName, alphabetChar);
                if (res == 0) {
                    if (lo == mi) {
                        break;
                    }
                    hi = mi;
                } else {
                    if (res < 0) {
                        // Go ahead, if it's valid
                        if (++mi < itemCount) {
                            lo = mi;
                        } else {
                            // Section invalid, out of range.
                            mi = itemCount;
                            break;
                        }
                    } else {
                        hi = mi;
                    }
                }

                mi = (lo + hi) / 2;
            } else if (mi == 0) {
                break;
            } else if (mi <= lo) {
                lo = mi + 1;
                mi = (lo + hi) / 2;
            } else {
                mi -= 1;
            }
        }

        // Cache...
        positionCache.put(key, mi);

        return mi;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSectionForPosition(int position) {
        // A position past the end is clamped to the last item; an empty list still makes items.get
        // throw.
        if (position >= items.size()) {
            position = items.size() - 1;
        }

        final T item = items.get(position);
        final String itemSectionName = sectionNameOf(item);

        if (itemSectionName != null) {
            // Compare and pick up section for the item
            for (int i = 0; i < alphabetLength; i++) {
                if (0 == compareSectionNames(itemSectionName, Character.toString(alphabet.charAt(i)))) {
                    return i;
                }
            }
        }

        // Items matching no letter, or with a null section name, fall into section zero.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getSections() {

        return sectionNames;
    }

    // endregion

    // region ListDataSink Contract

    /**
     * {@inheritDoc}
     */
    @Override
    public void addItems(final List<T> items) {
        // Any append can move section starts, so every cached position is dropped.
        this.items.addAll(items);

        // Cache must be invalidated as it is no longer valid.
        positionCache.clear();
    }

    @Override
    public void setItems(final List<T> items) {
        // The list is copied, so later changes to the caller's list do not reach the index.
        this.items = new ArrayList<>(items);

        // Cache must be invalidated as it is no longer valid.
        positionCache.clear();
    }

    // endregion
}
