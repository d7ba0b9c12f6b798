/*
 * Reads and writes bot messages for a page through the component's message store, converting
 * stored BotMessage records to BotMessageData with the ChatMessageSource and back with toRecord.
 * Every store call goes through openStore, which looks the store up at subscription time. getItems
 * joins stored page messages with introduction and suggestion messages from the bot repository, in
 * an order chosen by ignoreCache. While stored messages are listed, a message still pending more
 * than two minutes after it was sent is saved as failed before it is emitted.
 */
package app.bot.domain;

import app.agenda.items.CompoundBotMessage;
import i.f.o.a.c.p.content.ContentMapper;
import app.bot.message.ActionBotMessage;
import app.bot.message.BotMessageData;
import app.bot.message.ChatMessageSource;
import app.bot.store.BotMessage;
import app.bot.store.BotMessageRepository2;
import app.bot.store.EmptyBotData;
import app.bot.store.LegacyUriData;
import app.bot.store.SerializableData;
import app.resources.BotComponent;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class DefaultItemRepository implements ItemRepository {
    private final BotComponent component;
    private final ChatMessageSource itemStore;

    private final ContentMapper queryCache;

    public DefaultItemRepository(BotComponent component) {
        this.component = component;
        itemStore = this.component.chatMessageSource();
        queryCache = this.component.contentMapper();
    }

    @Override
    public Flowable<BotMessageData> getItems(String conversationId, PageInfo pageInfo, boolean ignoreCache) {
        // Each stored record passes through failIfStale before conversion. The raw Function casts
        // let flatMap take mappers whose declared types differ from the stream's element type.
        Flowable<BotMessageData> localItems = openStore()
                .flatMap((Function) (Function<BotMessageRepository2, Publisher>) str -> str.listMessages(pageInfo.getId(), ignoreCache))
                .flatMap((Function) (Function<BotMessage, Flowable>) this::failIfStale)
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);

        Flowable<BotMessageData> pipeline;

        // concatWith subscribes each part only after the previous one completes, so this order
        // sets both the emission order and when each request starts.
        if (ignoreCache) {
            pipeline = localItems
                    .concatWith(fetchItemsCached(conversationId, pageInfo, true))
                    .concatWith(fetchItemsRemote(conversationId, pageInfo, true));
        } else {
            pipeline = fetchItemsRemote(conversationId, pageInfo, false)
                    .concatWith(fetchItemsCached(conversationId, pageInfo, false))
                    .concatWith(localItems);
        }

        return pipeline;
    }

    /**
     * Converts with toRecord, inserts the record, and emits the stored result as BotMessageData.
     */
    @Override
    public Flowable<BotMessageData> insertItem(BotMessageData itemData) {
        return openStore()
                .flatMap((Function) (Function<BotMessageRepository2, Publisher>) str -> str.insertMessage(toRecord(itemData)))
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);
    }

    /**
     * Introduction messages from the bot repository, converted in the same way as stored ones.
     */
    public Flowable<BotMessageData> fetchItemsCached(String conversationId, PageInfo pageInfo, boolean ignoreCache) {
        return component.botRepository()
                .getIntroductionMessages(conversationId, pageInfo.getId(), ignoreCache)
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);
    }

    /**
     * The data payload depends on the runtime type: a CompoundBotMessage's resolved results are
     * deserialized, an ActionBotMessage's data is wrapped in LegacyUriData, and any other type
     * gets EmptyBotData.
     */
    private BotMessage toRecord(BotMessageData itemData) {
        SerializableData intenData;
        if (itemData instanceof CompoundBotMessage) {
            intenData = component.serializableData().deserialize(((CompoundBotMessage) itemData).getResolvedResults());
        } else if (itemData instanceof ActionBotMessage) {
            intenData = new LegacyUriData(((ActionBotMessage) itemData).getData());
        } else {
            intenData = new EmptyBotData();
        }
        return new BotMessage(
                itemData.getGuid(),
                itemData.getMessageStatus(),
                itemData.getType(),
                itemData.getIntent(),
                itemData.getReceivedTimestamp(),
                itemData.getSentTimestamp(),
                itemData.getRecipientGuid(),
                itemData.getSenderGuid(),
                itemData.getText(),
                intenData,
                itemData.getConversationId(),
                itemData.getContext(),
                queryCache.toLibraryContentList(itemData.getAdditionalContent())
        );

    }

    /**
     * Suggestion messages from the bot repository, converted in the same way as stored ones.
     */
    public Flowable<BotMessageData> fetchItemsRemote(String conversationId, PageInfo pageInfo, boolean ignoreCache) {
        return component.botRepository()
                .getSuggestionMessages(conversationId, pageInfo.getId(), ignoreCache)
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);
    }

    /**
     * Emits only the first stored message for the page, or completes empty when there is none.
     */
    @Override
    public Maybe<BotMessageData> observeItems(PageInfo pageInfo) {
        return openStore()
                .flatMap((Function) (Function<BotMessageRepository2, Publisher>) botMessageRepository ->
                        botMessageRepository.observeMessage(pageInfo.getId()).toFlowable()
                ).flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create)
                .firstElement();
    }

    /**
     * Same path as insertItem, but through the store's updateMessage.
     */
    @Override
    public Flowable<BotMessageData> updateItem(BotMessageData itemData){
        return openStore()
                .flatMap((Function) (Function<BotMessageRepository2, Publisher>) botMessageRepository ->
                        botMessageRepository.updateMessage(toRecord(itemData))
                )
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);
    }

    /**
     * find a bot message by identifier
     * @param messageId a bot message identifier
     */
    @Override
    public Flowable<BotMessageData> findItem(String messageId){
        return openStore()
                .flatMap((Function) (Function<BotMessageRepository2, Publisher>) botMessageRepository ->
                        botMessageRepository.getMessagesForBot(messageId)
                )
                .flatMap((Function) (Function<BotMessage, Flowable>) itemStore::create);
    }

    /**
     * Emits the repository once per subscription and then completes; the lookup is skipped if the
     * subscriber has already cancelled.
     */
    private Flowable<BotMessageRepository2> openStore() {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                emitter.onNext(component.botMessageRepository());
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Example: a 'pending' message sent at 10:00:00 and checked at 10:02:01 falls before the
     * 10:00:01 cutoff, so a copy with status 'failed' is written with updateMessage and the stored
     * result is emitted instead; any other message passes through unchanged.
     */
    private Flowable<BotMessage> failIfStale(BotMessage msg) {
        // The time zone only changes calendar fields; the check below compares absolute instants
        // taken from getTime().
        Calendar twoMinutesAgo = Calendar.getInstance(TimeZone.getTimeZone("utc"));
        twoMinutesAgo.setTime(new Date());
        twoMinutesAgo.add(Calendar.MINUTE, -2);

        Flowable<BotMessage> r;
        // Calling equals on the literal makes a null request status count as not pending.
        if ("pending".equals(msg.getRequestStatus()) && msg.getSentTimestamp().before(twoMinutesAgo.getTime())) {
            BotMessage failedMsg = new BotMessage(
                    msg.getGuid(),
                    "failed",
                    msg.getType(),
                    msg.getIntent(),
                    msg.getReceivedTimestamp(),
                    msg.getSentTimestamp(),
                    msg.getRecipientId(),
                    msg.getSenderId(),
                    msg.getText(),
                    msg.getData(),
                    msg.getConversationId(),
                    msg.getContext(),
                    msg.getAdditionalContent()
            );
            r = openStore().flatMap((Function<BotMessageRepository2, Publisher<? extends BotMessage>>) botMessageRepository -> botMessageRepository.updateMessage(failedMsg));
        } else {
            r = Flowable.just(msg);
        }
        return r;
    }
}
