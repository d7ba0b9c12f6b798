/*
 * Finds the device's unsent comments by walking every post that MessageRepository holds, so it
 * keeps no list of its own. Marking a comment synced is what takes it out of getPending.
 */
package com.selbero.azimov.db;

import com.selbero.azimov.content.Comment;
import com.selbero.azimov.content.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments written on the device: the comments of the held posts that the server does not
 * have yet.
 */
public class CommentStore {

    private final MessageRepository messages = new MessageRepository();

    /**
     * @return the comments that wait to be sent
     */
    public List<Comment> getPending() {
        List<Comment> list = new ArrayList<>();
        for (Message2 message : messages.getAll()) {
            for (Comment comment : message.getCommentList()) {
                if (!comment.isSynced()) {
                    list.add(comment);
                }
            }
        }
        return list;
    }

    /**
     * Takes the comment off the waiting ones: the server has it.
     */
    public void remove(String uuid) {
        // Every comment with the uuid is marked, across all posts. The posts walked are the held
        // objects, not copies, and the repository version is left unchanged.
        for (Message2 message : messages.getAll()) {
            for (Comment comment : message.getCommentList()) {
                if (comment.getUuid().equals(uuid)) {
                    comment.setSynced(true);
                }
            }
        }
    }
}
