/*
 * A post that stays fixed except for its comments, which addComment grows together with their
 * count. The constructor copies the like and comment lists, so later changes to the caller's lists
 * do not reach the post. The getters, however, hand out those internal lists themselves.
 */
package com.selbero.azimov.content;

import com.selbero.azimov.agenda.Picture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A post of the event's private social network: its text, sender and time, its pictures, likes,
 * comments and hashtags, whether it is shown, and the local image of a post not yet sent.
 */
public class Message2 {

    /** An attendee's like of a post. */
    public static class MessageLike {
        public String name;
        public long attendeeId;
    }

    private final String uuid;
    private final String parentUuid;
    private final Attendee attendee;
    private final Date timestamp;
    /**
     * A count given by the caller, separate from likeList; nothing here keeps the two equal.
     */
    private final int likes;
    /**
     * Not final because addComment raises it; it starts at the given count, not at the size of
     * commentList.
     */
    private int comments;
    private final Picture picture;
    private final Picture pictureBig;
    private final String message;
    private final List<MessageLike> likeList;
    private final List<Comment> commentList;
    private final boolean anonymous;
    private final List<String> tags;
    private final boolean visible;
    private final String imagePath;

    public Message2(String uuid, String parentUuid, Attendee attendee, Date timestamp, int likes, int comments,
                    Picture picture, Picture pictureBig, String message, List<MessageLike> likeList,
                    List<Comment> commentList, boolean anonymous, List<String> tags, boolean visible,
                    String imagePath) {
        this.uuid = uuid;
        this.parentUuid = parentUuid;
        this.attendee = attendee;
        this.timestamp = timestamp;
        this.likes = likes;
        this.comments = comments;
        this.picture = picture;
        this.pictureBig = pictureBig;
        this.message = message;
        // Null lists become empty ones, so getLikeList and getCommentList never return null.
        this.likeList = likeList == null ? new ArrayList<>() : new ArrayList<>(likeList);
        this.commentList = commentList == null ? new ArrayList<>() : new ArrayList<>(commentList);
        this.anonymous = anonymous;
        // Tags are not copied: null gives the immutable empty list, and any other list is kept and
        // shared with the caller.
        this.tags = tags == null ? Collections.emptyList() : tags;
        this.visible = visible;
        this.imagePath = imagePath;
    }

    public String getUuid() {
        return uuid;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public Attendee getAttendee() {
        return attendee;
    }

    /**
     * @return the serial of the sender, or -1 when the sender is unknown
     */
    public long getOwnerId() {
        // The constructor accepts a null attendee, and that gives -1 here instead of an exception.
        return attendee == null ? -1L : attendee.getSerial();
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public Picture getPicture() {
        return picture;
    }

    public Picture getPictureBig() {
        return pictureBig;
    }

    public String getMessage() {
        return message;
    }

    public List<MessageLike> getLikeList() {
        return likeList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    /**
     * Adds a comment to the post and counts it.
     */
    public void addComment(Comment comment) {
        commentList.add(comment);
        // The list and the count move together from where they started: a post built with a count
        // of 3 and an empty list reports 4 after one addComment while holding 1 comment.
        comments++;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * @return the local image of a post not yet sent, or null
     */
    public String getImagePath() {
        return imagePath;
    }
}
