package app.bot.store;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Query;

import java.util.Date;
import java.util.UUID;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseBotStore implements BotRepository {
    private final SQLiteDatabase database;

    public DatabaseBotStore(SQLiteDatabase db) {
        this.database = db;
    }

    @Override
    public Flowable<DataBot> getBot(long botId) {
        if (!CursorUtils.isReady(database)) {
            return Flowable.empty();
        }
        return Flowable.create(emitter -> {
            Cursor cursor = null;
            try {
                cursor = database.query(BotColumns.getTable(), BotColumns.columns, BotColumns.getIdColumn() + " = ?", new String[]{String.valueOf(botId)}, null, null, null);
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    long bId = cursor.getLong(0);
                    String guid = BotIds.toIdString(bId);
                    String name = cursor.getString(1);
                    String avatar = cursor.getString(2);

                    if (!emitter.isCancelled()) {
                        emitter.onNext(new DataBot(guid, bId, name, avatar));
                    }
                }
            } catch (SQLException | IllegalStateException ex) {
                Logger.log("DatabaseBotStore", ex.getMessage());
                emitter.onError(ex);
            } finally {
                CursorUtils.closeQuietly(cursor);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<BotSource> getSources(long botId) {
        if (!CursorUtils.isReady(database)) {
            return Flowable.empty();
        }
        return Flowable.create(emitter -> {
            Cursor cursor = null;
            try {
                Query.QueryBuilder queryBuilder = new Query.QueryBuilder();
                String table = BotSourceColumns.getTable() + " JOIN " + BotSourceJoinColumns.getTable() + " ON " + BotSourceColumns.getIdColumn() + " = " + BotSourceJoinColumns.getBSIdColumn();
                queryBuilder.columns(BotSourceColumns.columns);
                queryBuilder.table(table);
                queryBuilder.where(BotSourceJoinColumns.getBIdColumn() + " = ? ", botId);
                Query query = queryBuilder.build();

                cursor = database.rawQuery(query.getSql(), query.getArgs());

                while (cursor.moveToNext()) {
                    long bsid = cursor.getLong(0);
                    String name = cursor.getString(1);

                    if (!emitter.isCancelled() && AppUtils.hasText(name)) {
                        emitter.onNext(new BotSource(bsid, name));
                    }
                }
            } catch (SQLException | IllegalStateException ex) {
                Logger.log("DatabaseBotStore", ex.getMessage());
                emitter.onError(ex);
            } finally {
                CursorUtils.closeQuietly(cursor);
                emitter.onComplete();
            }


        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<BotMessage> getIntroductionMessages(String botGuid, long botId, boolean sorted) {
        if (!CursorUtils.isReady(database)) {
            return Flowable.empty();
        }

        return Flowable.create(emitter -> {
            Cursor cursor = null;
            try {
                String table = "bot JOIN " + BotIntroJoinColumns.getTable() + " ON " + BotColumns.getIdColumn() + " = " + BotIntroJoinColumns.getBIdColumn() + " JOIN " + IntroMessageColumns.getTable() + " ON " + BotIntroJoinColumns.getMessageIdColumn() + " = " + IntroMessageColumns.getIdColumn();
                String order = "";
                if (sorted) order = " DESC ";

                Query.QueryBuilder qb = new Query.QueryBuilder();
                qb.columns(IntroMessageColumns.columns);
                qb.table(table);
                qb.where(BotIntroJoinColumns.getBIdColumn() + " = ? ", botId);
                qb.orderBy(BotIntroJoinColumns.getSortColumn() + order);
                Query q = qb.build();

                cursor = database.rawQuery(q.getSql(), q.getArgs());

                String botIdStr = BotIds.toIdString(botId);

                while (cursor.moveToNext()) {
                    String message = cursor.getString(1);
                    if (!emitter.isCancelled() && !TextUtils.isEmpty(message)) {
                        Date now = new Date();
                        BotMessage botMessage = new BotMessage(
                                UUID.randomUUID().toString(),
                                "success",
                                "simple",
                                null,
                                now,
                                now,
                                botGuid,
                                botIdStr,
                                message,
                                new EmptyBotData(),
                                null,
                                null,
                                null
                        );
                        emitter.onNext(botMessage);
                    }
                }
            } catch (SQLException | IllegalStateException ex) {
                Logger.log("DatabaseBotStore", ex.getMessage());
                emitter.onError(ex);
            } finally {
                CursorUtils.closeQuietly(cursor);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<BotAction> getIntentActions(long botId) {
        if (!CursorUtils.isReady(database)) {
            return Flowable.empty();
        }
        return Flowable.create(emitter -> {
            // The intent action tables may be missing; complete without items then.
            if (!CursorUtils.tableExists(database, BotIntentJoinColumns.getTable()) || !CursorUtils.tableExists(database, IntentActionColumns.getTable())) {
                emitter.onComplete();
                return;
            }
            Cursor cursor = null;
            try {
                String table = IntentActionColumns.getTable() + " JOIN " + BotIntentJoinColumns.getTable() + " ON " + IntentActionColumns.getIdColumn() + " = " + BotIntentJoinColumns.getIntentIdColumn();
                Query.QueryBuilder qb = new Query.QueryBuilder();
                qb.columns(IntentActionColumns.columns);
                qb.table(table);
                qb.where(BotIntentJoinColumns.getBIdColumn() + " = ? ", botId);
                Query q = qb.build();

                cursor = database.rawQuery(q.getSql(), q.getArgs());

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String intentAction = cursor.getString(1);
                    String uri = cursor.getString(2);
                    if (!emitter.isCancelled() && AppUtils.hasText(intentAction) && AppUtils.hasText(uri)) {
                        emitter.onNext(new BotAction(id, intentAction, Uri.parse(uri.trim())));
                    }
                }

            } catch (SQLException | IllegalStateException ex) {
                Logger.log("DatabaseBotStore", ex.getMessage());
                emitter.onError(ex);
            } finally {
                CursorUtils.closeQuietly(cursor);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<BotMessage> getSuggestionMessages(String botGuid, long botId, boolean sorted) {
        if (!CursorUtils.isReady(database)) {
            return Flowable.empty();
        }

        return Flowable.create(emitter -> {
            // The suggestion tables may be missing; complete without items then.
            if (!CursorUtils.tableExists(database, BotSuggestionJoinColumns.getTable()) || !CursorUtils.tableExists(database, SuggestionMessageColumns.getTable())) {
                emitter.onComplete();
                return;
            }
            Cursor cursor = null;
            try {
                String table = "bot JOIN " + BotSuggestionJoinColumns.getTable() + " ON " + BotColumns.getIdColumn() + " = " + BotSuggestionJoinColumns.getBIdColumn() + " JOIN " + SuggestionMessageColumns.getTable() + " ON " + BotSuggestionJoinColumns.getMessageIdColumn() + " = " + SuggestionMessageColumns.getIdColumn();
                String order = "";
                if (sorted) order = " DESC ";

                Query.QueryBuilder qb = new Query.QueryBuilder();
                qb.columns(SuggestionMessageColumns.columns);
                qb.table(table);
                qb.where(BotSuggestionJoinColumns.getBIdColumn() + " = ? ", botId);
                qb.orderBy(BotSuggestionJoinColumns.getSortColumn() + order);
                Query q = qb.build();

                cursor = database.rawQuery(q.getSql(), q.getArgs());

                String botIdStr = BotIds.toIdString(botId);

                while (cursor.moveToNext()) {
                    String message = cursor.getString(1);
                    if (!emitter.isCancelled() && !TextUtils.isEmpty(message)) {
                        Date now = new Date();
                        BotMessage botMessage = new BotMessage(
                                UUID.randomUUID().toString(),
                                "success",
                                "suggestion",
                                null,
                                now,
                                now,
                                botGuid,
                                botIdStr,
                                message,
                                new EmptyBotData(),
                                null,
                                null,
                                null
                        );
                        emitter.onNext(botMessage);
                    }
                }
            } catch (SQLException | IllegalStateException ex) {
                Logger.log("DatabaseBotStore", ex.getMessage());
                emitter.onError(ex);
            } finally {
                CursorUtils.closeQuietly(cursor);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    static class BotColumns {
        private static String getTable() {
            return "bot";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getNameColumn(), getAvatarColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getNameColumn() {
            return column("name");
        }

        public static String getAvatarColumn() {
            return column("avatar");
        }
    }

    static class BotSourceColumns {
        private static String getTable() {
            return "bot_source";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getNameColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getNameColumn() {
            return column("name");
        }
    }

    static class BotSourceJoinColumns {
        private static String getTable() {
            return "bot_bot_source";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getBIdColumn(), getBSIdColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getBIdColumn() {
            return column("bot_id");
        }

        public static String getBSIdColumn() {
            return column("bot_source_id");
        }
    }

    static class IntentActionColumns {
        private static String getTable() {
            return "bot_intent_action";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getIntentColumn(), getUriColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getIntentColumn() {
            return column("intent");
        }

        public static String getUriColumn() {
            return column("uri");
        }
    }

    static class BotIntentJoinColumns {
        private static String getTable() {
            return "bot_bot_intent_action";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getBIdColumn(), getIntentIdColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getBIdColumn() {
            return column("bot_id");
        }

        public static String getIntentIdColumn() {
            return column("bot_intent_action_id");
        }
    }

    static class IntroMessageColumns {
        private static String getTable() {
            return "bot_introduction_message";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getIntroMessageColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getIntroMessageColumn() {
            return column("text");
        }
    }

    static class BotIntroJoinColumns {
        private static String getTable() {
            return "bot_bot_introduction_message";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getBIdColumn(), getMessageIdColumn(), getSortColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getBIdColumn() {
            return column("bot_id");
        }

        public static String getMessageIdColumn() {
            return column("bot_introduction_message_id");
        }

        public static String getSortColumn() {
            return column("sort_order");
        }
    }

    static class SuggestionMessageColumns {
        private static String getTable() {
            return "bot_suggestion_message";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getSuggestionMessageColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getSuggestionMessageColumn() {
            return column("message");
        }
    }

    static class BotSuggestionJoinColumns {
        private static String getTable() {
            return "bot_bot_suggestion_message";
        }

        private static final String[] columns = new String[]{
                getIdColumn(), getBIdColumn(), getMessageIdColumn(), getSortColumn()
        };

        private static String column(String name) {
            return getTable() + "." + name;
        }

        public static String getIdColumn() {
            return column("id");
        }

        public static String getBIdColumn() {
            return column("bot_id");
        }

        public static String getMessageIdColumn() {
            return column("bot_suggestion_message_id");
        }

        public static String getSortColumn() {
            return column("sort_order");
        }
    }
}
