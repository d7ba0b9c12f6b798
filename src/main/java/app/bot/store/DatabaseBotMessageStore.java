/*
 * Stores bot chat messages in an SQLCipher table named bot_message, and each operation returns an
 * RxJava Flowable that runs its SQL only when subscribed. Writes turn a BotMessage into
 * ContentValues. The data payload is serialised, and the additional content is encoded through the
 * ContentCodec. Reads rebuild messages from cursor columns by position and pick the payload class
 * from the request status. Every public operation returns an empty stream if the database is not
 * open. SQL failures are logged and end the stream with completion, not with an error.
 */
package app.bot.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Query;
import com.selbero.azimov.util.Query.QueryBuilder;

import actions.AdditionalContent;
import actions.ContentCodec;

import java.util.Date;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database bot storage.
 */
public class DatabaseBotMessageStore implements BotMessageRepository2 {

    /**
     * Shared by every operation; each one checks that it is open before using it.
     */
    private final SQLiteDatabase database;
    private final ContentCodec actionCodec;

    /**
     * Creates the store.
     *
     * @param database    the database.
     * @param actionCodec the action codec.
     */
    public DatabaseBotMessageStore(SQLiteDatabase database, ContentCodec actionCodec) {
        this.database = database;
        this.actionCodec = actionCodec;
    }

    /**
     * Timestamps are written as millisecond numbers by getTime(). A value that CryptoUtils.toLong
     * can convert becomes a Date that many milliseconds after the epoch; for example, "1500" gives
     * new Date(1500L). Any other value falls back to DateUtils.parse. The readers drop a row when
     * either parsed date is null.
     */
    private Date parseDate(String value) {
        Long macDate = CryptoUtils.toLong(value, (Long) null);
        return macDate != null ? new Date(macDate) : DateUtils.parse(value);
    }

    @Override
    public Flowable<BotMessage> insertMessage(BotMessage message) {
        // A closed database or a null message gives an empty stream that completes at once without
        // touching the table.
        if (!CursorUtils.isOpen(database) || message == null) {
            return Flowable.empty();
        }

        // The body runs on subscription; BUFFER holds the single result until the subscriber
        // requests it.
        return Flowable.create(emitter -> {
            ContentValues content = new ContentValues();
            content.put("type", message.getType());
            content.put("guid", message.getGuid());
            content.put("request_status", message.getRequestStatus());
            content.put("intent", message.getIntent());
            // Timestamps are stored as epoch milliseconds. A null timestamp or null data payload
            // throws here, before any transaction begins.
            content.put("received_timestamp", message.getReceivedTimestamp().getTime());
            content.put("sent_timestamp", message.getSentTimestamp().getTime());
            content.put("recipient_id", message.getRecipientId());
            content.put("sender_id", message.getSenderId());
            content.put("text", message.getText());
            content.put("data", message.getData().serialize());
            content.put("conversation_id", message.getConversationId());
            content.put("context", message.getContext());
            content.put("additional_content", serializeActions(message));

            database.beginTransaction();

            try {
                // insertOrThrow returns the new row id, which is combined with the message so the
                // emitted result carries its key.
                long id = database.insertOrThrow("bot_message", null, content);
                BotMessage result = new BotMessage(id, message);
                if (!emitter.isCancelled()) {
                    emitter.onNext(result);
                }

                // The transaction is marked successful only after the emit. If the insert throws,
                // the transaction stays unmarked and endTransaction rolls it back.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                // The failure is logged with the sender id and swallowed, so the stream completes
                // with no item.
                Logger.log("DatabaseBotMessageStore", "SQLException: " + e.getMessage() + " \n" + message.getSenderId());
            } finally {
                database.endTransaction();
                // onComplete is called from finally, so subscribers see completion whether or not
                // the insert succeeded.
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<BotMessage> updateMessage(BotMessage message) {
        if (!CursorUtils.isOpen(database) || message == null) {
            return Flowable.empty();
        }

        return Flowable.create(emitter -> {
            database.beginTransaction();

            try {
                Long messageId = message.getId();
                // A message without an id is matched by guid. Column 0 of the first matching row
                // supplies the id; if no row matches, the id stays null.
                if (messageId == null) {
                    QueryBuilder queryBuilder = new QueryBuilder();
                    queryBuilder.from("bot_message");
                    queryBuilder.select(BotMessageTable.columns);
                    queryBuilder.where("guid = ? ", message.getGuid());

                    Query query = queryBuilder.build();
                    Cursor cursor = database.rawQuery(query.getSql(), query.getArgs());
                    try {
                        if (cursor.moveToFirst()) {
                            messageId = cursor.getLong(0);
                        }
                    } finally {
                        CursorUtils.close(cursor);
                    }

                }

                if (messageId != null) {
                    ContentValues content = new ContentValues();
                    content.put("id", messageId);
                    content.put("guid", message.getGuid());
                    content.put("request_status", message.getRequestStatus());
                    content.put("type", message.getType());
                    content.put("intent", message.getIntent());
                    content.put("received_timestamp", message.getReceivedTimestamp().getTime());
                    content.put("sent_timestamp", message.getSentTimestamp().getTime());
                    content.put("recipient_id", message.getRecipientId());
                    content.put("sender_id", message.getSenderId());
                    content.put("text", message.getText());
                    content.put("data", message.getData().serialize());
                    content.put("conversation_id", message.getConversationId());
                    content.put("context", message.getContext());
                    content.put("additional_content", serializeActions(message));

                    // Because the id column is set, REPLACE overwrites the row with that id and
                    // rewrites every column from the message, not only the changed ones.
                    database.replaceOrThrow("bot_message", null, content);

                    BotMessage result = new BotMessage(messageId, message);
                    if (!emitter.isCancelled()) {
                        emitter.onNext(result);
                    }
                    database.setTransactionSuccessful();
                } else {
                    // With no row to update, the stream ends with an error instead of completing.
                    // The return still runs the finally block, which ends the transaction without
                    // marking it successful.
                    emitter.onError(new IllegalArgumentException("Message does not currently exist"));
                    return;
                }
            } catch (SQLException e) {
                // The failure is logged and swallowed, after which the stream completes with no
                // item.
                Logger.log("DatabaseBotMessageStore", "SQLException: " + e.getMessage());
            } finally {
                database.endTransaction();
            }

            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Helper method to serialize actions to the database.
     */
    private String serializeActions(BotMessage botMessage) {
        // The codec turns the message's additional content into the string stored in
        // additional_content; parseActions reverses this on read.
        return actionCodec.encode(botMessage.getAdditionalContent());
    }


    @Override
    public Flowable<BotMessage> getMessagesForBot(String botId) {
        if (!CursorUtils.isOpen(database) || botId == null) {
            return Flowable.empty();
        }
        // Reads the first row whose guid equals botId, then deletes every row with that guid in
        // the same transaction. The message is therefore consumed: once this commits, another call
        // with the same value emits nothing.
        return Flowable.create(emitter -> {
            database.beginTransaction();
            try {
                QueryBuilder builder = new QueryBuilder();
                builder.from("bot_message");
                builder.distinct(true);
                builder.select(BotMessageTable.columns);
                builder.where("guid = ? ", botId);
                Query query = builder.build();

                Cursor cursor = database.rawQuery(query.getSql(), query.getArgs());
                BotMessage growlerMessage;
                try {
                    if (cursor.moveToFirst()) {
                        // These positions must match the order of BotMessageTable.columns. Index 1
                        // is not read here, and botId is passed in its place when the message is
                        // built.
                        long id = cursor.getLong(0);
                        String messageId = cursor.getString(2);
                        String status = cursor.getString(3);
                        String intent = cursor.getString(4);
                        Date receivedAt = parseDate(cursor.getString(5));
                        Date sentAt = parseDate(cursor.getString(6));
                        String recipientId = cursor.getString(7);
                        String senderId = cursor.getString(8);
                        String text = cursor.getString(9);
                        String data = cursor.getString(10);
                        String conversationId = cursor.getString(11);
                        String context = cursor.getString(12);
                        String additionalContent = cursor.getString(13);

                        SerializableData innerData = createContent(status, data);
                        List<AdditionalContent> actions = parseActions(additionalContent);


                        // A row whose dates cannot be parsed produces no message, but it is still
                        // deleted below.
                        if (sentAt == null || receivedAt == null) {
                            growlerMessage = null;
                        } else {
                            growlerMessage = new BotMessage(id, botId, messageId, status,
                                    intent, receivedAt, sentAt, recipientId, senderId,
                                    text, innerData, conversationId, context, actions);
                        }
                    } else {
                        growlerMessage = null;
                    }
                } finally {
                    CursorUtils.close(cursor);
                }

                // The delete runs even when no row matched or the row was dropped. It is kept only
                // if setTransactionSuccessful is reached afterwards.
                database.execSQL("DELETE FROM bot_message WHERE guid = ? ", new Object[]{botId});

                if (growlerMessage != null && !emitter.isCancelled()) {
                    emitter.onNext(growlerMessage);
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.log("DatabaseBotMessageStore", "SQLException: " + e.getMessage());
            } finally {
                database.endTransaction();
            }
            emitter.onComplete();

        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Helper method to parse actions from the database.
     */
    private List<AdditionalContent> parseActions(String value) {
        return actionCodec.decode(value);
    }

    @Override
    public Flowable<BotMessage> listMessages(long conversationId, boolean descending) {
        // A null limit returns every matching message.
        return queryMessages(conversationId, descending, null);
    }

    @Override
    public Maybe<BotMessage> observeMessage(long conversationId) {
        // Descending order with a limit of one picks the message with the latest
        // received_timestamp. firstElement turns an empty result into an empty Maybe. The query
        // runs once per subscription and does not watch for later changes.
        return queryMessages(conversationId, true, 1).firstElement();
    }

    private Flowable<BotMessage> queryMessages(long conversationId, boolean descending, Integer limit) {

        if (!CursorUtils.isOpen(database)) {
            return Flowable.empty();
        }

        return Flowable.create(emitter -> {
            Cursor cursor = null;
            try {
                String sortTerm = descending ? " DESC " : " ASC ";
                // The conversation id becomes the string that sender_id and recipient_id are
                // compared against with LIKE.
                String idString = BotIds.toIdString(conversationId);

                QueryBuilder queryBuilder = new QueryBuilder();
                queryBuilder.select(BotMessageTable.columns);
                queryBuilder.from("bot_message");
                queryBuilder.where("sender_id LIKE ? ", idString);
                // The OR joins the two conditions, so a message matches when the id string fits
                // either its sender or its recipient.
                queryBuilder.append(" OR ");
                queryBuilder.where("recipient_id LIKE ? ", idString);
                // sortTerm carries its own spaces, so the concatenation reads, for example,
                // received_timestamp DESC when descending is true.
                queryBuilder.orderBy("received_timestamp" + sortTerm);
                if (limit != null) {
                   queryBuilder.limit(limit);
                }

                Query query = queryBuilder.build();
                cursor = database.rawQuery(query.getSql(), query.getArgs());
                while (cursor.moveToNext()) {

                    long messageId = cursor.getLong(0);
                    String type = cursor.getString(1);
                    String guid = cursor.getString(2);
                    String status = cursor.getString(3);
                    String intent = cursor.getString(4);
                    Date receivedAt = parseDate(cursor.getString(5));
                    Date sentAt = parseDate(cursor.getString(6));
                    String recipientId = cursor.getString(7);
                    String senderId = cursor.getString(8);
                    String text = cursor.getString(9);
                    String data = cursor.getString(10);
                    String conversationGuid = cursor.getString(11);
                    String context = cursor.getString(12);
                    String additionalContent = cursor.getString(13);

                    SerializableData content = createContent(status, data);
                    List<AdditionalContent> actions = parseActions(additionalContent);
                    // After cancellation the loop keeps walking the cursor to its end without
                    // emitting, and only then closes it.
                    if (emitter.isCancelled()) {
                        continue;
                    }

                    // A row where either date could not be parsed is skipped without notice.
                    if (sentAt != null && receivedAt != null) {
                        BotMessage growlerMessage = new BotMessage(messageId, type, guid, status,
                                intent, receivedAt, sentAt, recipientId, senderId, text, content,
                                conversationGuid, context, actions);
                        emitter.onNext(growlerMessage);

                    }
                }
            } catch (SQLException | IllegalStateException e) {
                // Cursor and SQL errors are logged with the exception's class name and swallowed.
                // The finally block then closes the cursor and completes the stream, so a failed
                // query looks the same to the subscriber as an empty one.
                Logger.log("DatabaseBotMessageStore", e.getClass().getCanonicalName() + ": " + e.getMessage());
            } finally {
                CursorUtils.close(cursor);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Helper method to create content based on the message content type.
     *
     * @param contentType the content type
     * @param data        the data
     * @return the content
     */
    private SerializableData createContent(String contentType, String data) {
        // The request status selects the payload class: "compound" and "action" map to their own
        // types, and any other value maps to EmptyBotData. A null status throws
        // NullPointerException from the switch. The chosen instance then fills itself from the
        // stored data string.
        SerializableData content;
        switch (contentType) {
            case "compound":
                content = new CompoundDataList();
                break;
            case "action":
                content = new LegacyUriData();
                break;
            default:
                content = new EmptyBotData();
                break;
        }

        content.deserialize(data);
        return content;
    }
}
