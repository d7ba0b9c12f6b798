/*
 * A ChatItem carrying the cards of a compound message; a null list is replaced by an empty one, so
 * getItems never returns null.
 */
package com.pritelor.library.feature.bot.view.chat;

import java.util.ArrayList;
import java.util.List;

public class CompoundChatMessage extends ChatItem {

    private List<CompoundItem> items = new ArrayList<>();

    public CompoundChatMessage(String name, int state, List<CompoundItem> items) {
        super(name, state);
        if (items != null) {
            this.items = items;
        }
    }

    public List<CompoundItem> getItems() {
        return items;
    }

}
