/*
 * Runs a bot query for a page: a pending message record is stored at once, the query is dispatched
 * to each of the page's sources, and the responses are applied to that record and also stored as
 * new messages. Results arrive as a stream of inner streams: first the pending record with its
 * updates, then one single-item stream per stored result. queryDeferred builds the context from
 * the page's first stored message and feeds each query's inner streams to a replay subject that
 * keeps at most 10 for up to 30 seconds.
 */
package app.bot.domain;

import app.bot.message.BotMessageData;
import app.bot.message.ChatMessageSource;
import app.bot.store.BotQuery;
import app.bot.store.BotResponseTransformer;
import app.bot.store.BotSource;
import app.bot.store.BotIds;
import app.bot.store.BotApiResponse;
import app.bot.store.BotMessage;
import app.bot.store.FailedBotApiResponse;
import app.bot.message.SimpleBotMessage;
import app.resources.BotComponent;
import app.message.impl.MessageException;

import com.selbero.azimov.util.Logger;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import org.reactivestreams.Publisher;

public class DefaultQueryBotUseCase implements QueryBotUseCase {
    private final MessageTransformerProvider pageStore;
    private final BotComponent component;
    private final BotResponseTransformer botResolver;
    private final ReplaySubject<Flowable<BotMessageData>> replayCache;

    public DefaultQueryBotUseCase(BotComponent component) {
        this.component = component;
        pageStore = this.component.messageTransformerProvider();
        botResolver = this.component.responseTransformer();
        replayCache = ReplaySubject.createWithTimeAndSize(30L, TimeUnit.SECONDS, Schedulers.io(), 10);
    }

    @Override
    public Observable<Flowable<BotMessageData>> getReplay() {
        return replayCache;
    }

    @Override
    public Flowable<Flowable<BotMessageData>> queryDeferred(final String botGuid, final PageInfo pageInfo, final String conversationId) {
        // runQuery's result connects only once it has two subscribers: the LoggingObserver added
        // in doOnNext is the first and concatMap's subscription is the second. UnwrapFunction
        // returns its input, so concatMap only flattens one level of nesting.
        return Flowable.defer(() -> buildContext(pageInfo, conversationId)
                .map(botQuery -> runQuery(botGuid, pageInfo, botQuery))
                .doOnNext((Consumer<Flowable<Flowable<BotMessageData>>>) botMessageDataFlowable -> {
                    botMessageDataFlowable.toObservable().subscribe(new LoggingObserver<>(replayCache));
                })
                .concatMap(UnwrapFunction.INSTANCE));
    }

    /**
     * Builds a BotQuery from the given conversationId plus the conversation id and context of the
     * page's first stored message; with no stored message, only conversationId is passed.
     */
    private Flowable<BotQuery> buildContext(PageInfo pageInfo, String conversationId) {
        return component.itemRepository()
                .observeItems(pageInfo)
                .map(botMessageData -> new BotQuery(
                        conversationId,
                        botMessageData.getConversationId(),
                        botMessageData.getContext()
                ))
                .defaultIfEmpty(new BotQuery(conversationId))
                .toFlowable();
    }

    /**
     * Deferred so that the timestamp, and the guid hashed from it, are taken at subscription. The
     * record has type 'simple' and status 'pending', with equal sent and received times.
     */
    private Flowable<BotMessageData> createPendingRecord(String botGuid, String simpleStr, BotQuery ctx) {
        return Flowable.defer(() -> {
            Date now = new Date();
            String generateGuid = BotIds.hashOf(botGuid, simpleStr, now);
            String convId = ctx.getQuery();
            String cId = ctx.getConversationId();
            String context = ctx.getContext();
            SimpleBotMessage message = new SimpleBotMessage(generateGuid,
                    "simple",
                    "pending",
                    null,
                    now,
                    now,
                    simpleStr,
                    botGuid,
                    convId,
                    cId,
                    context,
                    null);

            return component.itemRepository()
                    .insertItem(message);
        });
    }

    private Flowable<Flowable<BotMessageData>> runQuery(String botGuid, PageInfo pageInfo, BotQuery botQuery) {
        ChatMessageSource messageRepo = component.chatMessageSource();
        ItemRepository itemRepository = component.itemRepository();
        ResponseApplier responseApplier = component.responseApplier();
        // Dispatches botQuery once per page source, by source name, and merges the responses; with
        // no response a FailedBotApiResponse is emitted. cache() runs the dispatch once even
        // though both the applied stream and resultsF subscribe.
        Flowable<BotApiResponse> chatMsgF = component.botRepository()
                .getSources(pageInfo.getId())
                .flatMap((Function) (Function<BotSource, Publisher>) source -> {
                    Flowable<BotApiResponse> resolve = component.botQueryExecutor()
                            .dispatch(source.getName(), botQuery);
                    return resolve;
                })
                .defaultIfEmpty(new FailedBotApiResponse())
                .cache();
        // Each response is transformed, passed through the page's transformer, converted,
        // inserted, and then wrapped in its own one-item Flowable.
        Flowable<Flowable<BotMessageData>> resultsF = chatMsgF
                .flatMap((Function) (Function<BotApiResponse, Publisher>) response ->
                        botResolver.transform(botGuid, pageInfo, response))
                .compose((FlowableTransformer) pageStore.invoke(pageInfo))
                .flatMap((Function) (Function<BotMessage, Flowable>) messageRepo::create)
                .flatMap((Function) (Function<BotMessageData, Flowable>) itemRepository::insertItem)
                .map(chatMessage -> Flowable.defer(() -> Flowable.just(chatMessage)));

        // The first inner stream is built on subscription, concatWith appends the resultsF streams
        // after it, and publish().autoConnect(2) shares all of this between two subscribers.
        return Flowable.defer(() -> {
            // Cached so that the pending record is inserted once, even though startWith,
            // combineLatest and the error path each subscribe to it.
            Flowable<BotMessageData> pending = createPendingRecord(botGuid, pageInfo.getTitle(), botQuery).cache();
            Flowable<BotMessageData> appliedF = Flowable.combineLatest(
                    pending,
                    chatMsgF,
                    responseApplier::applyResponse
            );

            Flowable<BotMessageData> r = appliedF
                    .onErrorResumeNext((Function<? super Throwable, ? extends Publisher<BotMessageData>>) errorRecovery(pending, responseApplier))
                    .flatMap((Function) (Function<BotMessageData, Flowable>) itemRepository::updateItem)
                    .startWith(pending);

            return Flowable.just(r);
        }).concatWith(resultsF).publish().autoConnect(2);
    }

    /**
     * Forwards subscription and items to the replay subject but only logs errors and drops
     * completion, so the end of one query never terminates the shared subject.
     */
    private static class LoggingObserver<T> implements Observer<T> {
        private final Observer<T> downstream;

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            Logger.log("DefaultQueryBotUseCase", e.getMessage());
        }

        @Override
        public void onComplete() {

        }

        private LoggingObserver(Observer<T> downstream) {
            this.downstream = downstream;
        }
    }

    /**
     * Looks up stored messages by the given id and, once per message found, runs the query again
     * with that message's text, conversation id and context.
     */
    @Override
    public Flowable<Flowable<BotMessageData>> query(String botGuid, PageInfo pageInfo, String simpleStr) {
        return component.itemRepository()
                .findItem(simpleStr)
                .flatMap((Function<BotMessageData, Publisher<? extends Flowable<BotMessageData>>>) botMessageData ->
                        runQuery(botGuid, pageInfo, new BotQuery(botMessageData.getText(),
                                botMessageData.getConversationId(), botMessageData.getContext())));
    }

    /**
     * Only a MessageException is recovered, by emitting the pending record with a
     * FailedBotApiResponse applied; any other error is passed on.
     */
    private <T extends BotMessageData> Function<Throwable, Publisher<T>> errorRecovery(Flowable<BotMessageData> pending, ResponseApplier responseApplier) {
        return e -> {
            Flowable<T> recovered;
            if (e instanceof MessageException) {
                recovered = (Flowable<T>) pending.map(chatMessage -> responseApplier.applyResponse(chatMessage, new FailedBotApiResponse()));
            } else {
                recovered = Flowable.error(e);
            }
            return recovered;
        };
    }

    static Publisher unwrap(Flowable flowable) throws Exception {
        return flowable;
    }
}
