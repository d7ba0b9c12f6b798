/*
 * Drives a bot chat screen: it resolves one page, loads the stored chat history in reversed
 * batches, then follows the live reply stream, sends an optional opening payload and passes
 * connectivity and send status to the attached BotView. Every pipeline shares a cached Single of
 * the page and a BehaviorSubject seeded with the user, and the token chosen at construction is the
 * user key for the item, query and suggestion calls. attachView must come before refresh, because
 * loading is skipped without a view. detachView must follow attachView, because it unregisters the
 * connectivity receiver and ends the running subscriptions.
 */
package app.bot.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pritelor.library.feature.bot.view.chat.SuggestionMessageData;
import com.pritelor.library.feature.bot.view.chat.ChatMessageData;
import com.pritelor.library.feature.bot.view.chat.ChatItem;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;

import app.core.presenter.BasePresenter;
import app.user.User;
import app.user.UserManager;
import app.resources.AppResources;
import app.resources.BotComponent;
import app.bot.domain.PageInfo;
import app.bot.message.BotMessageData;
import app.bot.store.BotIds;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Package-private, so only code in this package can create it; the view is supplied later through
 * attachView.
 */
class BotPresenter extends BasePresenter<BotView> {

    private final Context context;
    private final BotComponent botRepository;
    private final UserManager stateStore;

    /**
     * Holds the latest user; initState pushes one value during construction, so firstElement in
     * loadMessages gets that user at once instead of waiting.
     */
    private final BehaviorSubject<User> stateSubject = BehaviorSubject.create();

    /**
     * Because of cache(), findPage is subscribed on first use only and its single result is
     * replayed to history loading, sending, resending and querying; firstOrError makes the Single
     * fail if the lookup completes with no page.
     */
    private final Single<PageInfo> sourceObservable;
    /**
     * Set once in initState: the attendee id when a user exists, otherwise the anonymous device
     * id.
     */
    private String userToken;
    /**
     * Kept apart from the composite so loadMessages can tell whether a history load is still
     * running and refuse to start a second one.
     */
    private Disposable loadDisposable;

    private final MessageTransformer chatLoader;

    /**
     * Written on the io thread inside the load pipeline and read on the main thread in
     * showMessage, hence the concurrent map.
     */
    private Map<String, ChatMessageData> messagesById = new ConcurrentHashMap<>();

    /**
     * clear() rather than dispose() is used on detach, so the same composite can accept new
     * subscriptions after the view is attached again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Hides progress on each connectivity broadcast; a broadcast without the no-connectivity extra
     * reads as connected, since the default is false and is negated.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BotView botView = getView();
            if (botView != null) {
                botView.hideProgress();
                botView.setConnected(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        }
    };

    BotPresenter(Context context,
                 BotComponent botRepository,
                 UserManager userStore,
                 Nav pageNavigation) {
        super();

        this.context = context;
        this.botRepository = botRepository;
        this.stateStore = userStore;

        // Builds only the lazy lookup here; no query runs until some pipeline subscribes.
        this.sourceObservable = botRepository.pageRepository()
                .findPage(pageNavigation.getId())
                .firstOrError()
                .cache();

        // Runs before any load, so stateSubject already holds a user when chatLoader is created
        // and later read.
        initState();

        this.chatLoader = new MessageTransformer(this.context,
                stateSubject,
                new MessageDataTransformer(botRepository.getConfig()));
    }

    /**
     * Only the history load reports errors to the view; the other pipelines just log them.
     */
    private void reportError(Throwable error) {
        BotView view = getView();
        if (view != null) {
            view.showError(error);
        }
    }

    /**
     * loadMessages may skip its work, but observeStatus and observeRemoteUpdates add new
     * subscriptions on every call.
     */
    void refresh(final String payload) {
        loadMessages(payload);
        observeStatus();
        observeRemoteUpdates();
    }

    /**
     * With no stored user, a placeholder with id -1L and empty collections is emitted, so
     * subscribers of stateSubject never see null.
     */
    void initState() {
        User currentState = stateStore.getState();
        if (currentState != null) {
            this.userToken = BotIds.attendeeId(currentState);
        } else {
            this.userToken = BotIds.anonymousId(context);
            currentState = new User(-1L, null, Collections.emptyList(), Collections.emptySet());
        }

        stateSubject.onNext(currentState);
    }

    /**
     * @param payload - message text
     */
    private void loadMessages(final String payload) {
        // Without a view nothing is loaded and the payload is not sent, because sending is chained
        // to load completion.
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        // A new load starts only when none has run yet or the previous one ended or was disposed
        // in detachView.
        if (loadDisposable == null || loadDisposable.isDisposed()) {

            // chatLoader.load completes first, then the cached page feeds getItems; each item is
            // transformed and recorded by id before batching, so showMessage can later tell known
            // ids from new ones.
            this.loadDisposable = chatLoader.load(sourceObservable, stateSubject.firstElement())
                    .andThen(sourceObservable.toFlowable())
                    .flatMap(pageInfo -> botRepository.itemRepository()
                            .getItems(userToken, pageInfo, true)
                            .map(chatLoader::transformMessage))
                    .map(message -> {
                        messagesById.put(message.getMessageId(), message);
                        return message;
                    })
                    .buffer(50)
                    // each batch of messages is shown in reverse order
                    .map(messages -> {
                        Collections.reverse(messages);
                        return messages;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showMessages, this::reportError, () -> reloadMessages(payload));
        }
    }

    @Override
    public void attachView(BotView botView) {
        super.attachView(botView);
        // Registration here is matched by the unregister in detachView; Android throws if a
        // receiver that was never registered is unregistered.
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void detachView() {
        // Stops history loading, the loader and every composite subscription, so no callback
        // reaches a view that is gone.
        super.detachView();
        context.unregisterReceiver(connectivityReceiver);
        if (loadDisposable != null && !this.loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        this.chatLoader.dispose();
        this.disposables.clear();
    }

    /**
     * @param chatMessageData - message data
     */
    void resendMessage(final ChatMessageData chatMessageData) {
        // Re-sends the message text through queryDeferred; emitted values are ignored, errors are
        // only logged, and no view is needed.
        disposables.add(sourceObservable.toFlowable()
                .flatMap(pageInfo -> botRepository.chatRepository()
                        .queryDeferred(userToken, pageInfo, chatMessageData.getText()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {

                }, error -> Logger.log("BotPresenter", error.toString()))
        );
    }

    /**
     * @param message - user message to be sent.
     */
    void sendMessage(final String message) {
        BotView botView = getView();
        if (botView != null) {
            // TextUtils.isEmpty is true for null as well as "", so a null payload from refresh
            // sends nothing and shows no loading.
            if (!TextUtils.isEmpty(message)) {
                botView.showLoading();

                disposables.add(sourceObservable.toFlowable()
                        .flatMap(pageInfo -> botRepository.chatRepository()
                                .queryDeferred(userToken, pageInfo, message))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ignored -> {

                        }, error -> Logger.log("BotPresenter", error.toString()))
                );
            }
        }
    }

    private void reloadMessages(final String payload) {
        // Each replay emission is itself a Flowable of messages and is handed to bindMessages;
        // this subscription is set up before the payload is sent.
        Disposable messagesDisposable = botRepository.chatRepository().getReplay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindMessages,
                        error -> Logger.log("BotPresenter", error.toString()));

        disposables.add(messagesDisposable);

        sendMessage(payload);
    }


    void openLink(ChatMessageData messageData, Uri linkUrl) {
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        String appScheme = context.getString(AppResources.app_url_scheme);
        String scheme = linkUrl.getScheme();

        // A link goes outside the app only when it has a scheme that differs from the app's own; a
        // scheme-less link or one with the app scheme is routed in-app.
        boolean customSchemaClick = !TextUtils.isEmpty(scheme) && !appScheme.equals(scheme);

        if (customSchemaClick) {
            // open a link with the intent that allows to open it in external app
            Activity activity = botView.getActivity();
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, linkUrl);
            // resolveActivity returns null when no installed activity handles the intent, in which
            // case a message is shown instead of launching.
            boolean shouldAttemptToLaunch = linkIntent.resolveActivity(activity.getPackageManager()) != null;
            if (shouldAttemptToLaunch) {
                activity.startActivity(linkIntent);
            } else {
                MessageFactory.create().setMessage(AppResources.chat_unable_to_open_action).show();
            }
        } else {
            // navigate to the link within the app
            Navigator.navigate(new Nav(linkUrl));
        }

    }

    private void showMessages(List<ChatMessageData> messages) {
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        botView.showMessages(messages);
    }

    /**
     * Ids collected during the history load are updated in place; any other id is appended.
     */
    private void showMessage(ChatMessageData message) {
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        if (messagesById.containsKey(message.getMessageId())) {
            botView.updateMessage(message);
        } else {
            botView.addMessage(message);
        }
    }


    private void showMessageStream(Flowable<BotMessageData<?>> messageFlowable) {
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        // Each suggestion item becomes a ChatMessageData carrying its guid, sender and text, then
        // is wrapped in SuggestionMessageData; the whole stream is nested inside one system
        // message.
        Flowable<ChatItem> messageStream = messageFlowable
                .map(item -> {
                    return new ChatMessageData(
                            item.getGuid(),
                            item.getSenderGuid(),
                            null, -1, 1052672,
                            item.getText(), 2, Flowable.empty()
                    );
                })
                .map(SuggestionMessageData::new);

        showMessage(buildMessage(messageStream));
    }

    /**
     * The message is highlighted before the query runs, so the view reacts at once; the query
     * result is ignored and errors are only logged.
     */
    void addMessage(final ChatMessageData message) {
        // show pending message right away
        showPendingMessage(message);

        disposables.add(sourceObservable.toFlowable()
                .flatMap(pageInfo -> botRepository.chatRepository()
                        .query(userToken, pageInfo, message.getMessageId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {

                }, error -> Logger.log("BotPresenter", error.toString()))
        );
    }


    private void showPendingMessage(ChatMessageData message) {
        BotView botView = getView();
        if (botView == null) {
            return;
        }
        botView.highlightMessage(message);
    }

    /**
     * Highlights a system message with an empty stream; observeRemoteUpdates calls this before its
     * suggestions for each update arrive.
     */
    private void showEmpty() {
        BotView botView = getView();
        if (botView == null) {
            return;
        }

        Flowable<ChatItem> emptyStream = Flowable.empty();
        showPendingMessage(buildMessage(emptyStream));
    }

    // widens the raw message type without changing the items
    private Flowable<BotMessageData<?>> castMessages(Flowable<BotMessageData> messageFlowable) {
        return messageFlowable.map(message -> message);
    }

    /**
     * Both message id and sender id are the system id, text is null and the content is the given
     * stream; the other arguments match the fixed values used in showMessageStream.
     */
    private ChatMessageData buildMessage(final Flowable<ChatItem> messageStream) {
        return new ChatMessageData(
                BotIds.getSystemId(), BotIds.getSystemId(),
                null, -1, 1052672,
                null, 2, messageStream
        );
    }

    /**
     * Only the first element builds the message, while the full stream is also passed on; an empty
     * stream completes without emitting, so nothing is shown.
     */
    private void bindMessages(Flowable<BotMessageData> flowable) {
        Flowable<BotMessageData<?>> castedFlowable = castMessages(flowable);
        disposables.add(castedFlowable.firstElement()
                .map(message -> chatLoader.transformMessageWithData(message, castedFlowable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMessage, error -> Logger.log("BotPresenter", error.toString()))
        );
    }

    /**
     * switchMapMaybe waits for each inner stream to complete and takes its last item, dropping
     * that wait when a newer stream arrives; an inner stream emitting "pending" then "sent" ends
     * in hideProgress, and one that never completes changes nothing.
     */
    private void observeStatus() {
        disposables.add(botRepository.chatRepository().getReplay()
                .switchMapMaybe(Flowable::lastElement)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    BotView view = getView();
                    if (view == null) {
                        return;
                    }

                    boolean pending = "pending".equals(item.getMessageStatus());
                    if (pending) {
                        view.showProgress();
                    } else {
                        view.hideProgress();
                    }
                }, error -> Logger.log("BotPresenter", error.toString()))
        );
    }

    /**
     * throttleLast passes on only the newest stream per 200 ms window, so three streams arriving
     * within one window lead to a single update.
     */
    private void observeRemoteUpdates() {
        disposables.add(botRepository.chatRepository().getReplay()
                .throttleLast(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageFlowable -> {
                    showEmpty();
                    // Each handled update adds another subscription to the composite; these stay
                    // active until detachView clears it.
                    disposables.add(botRepository.suggestionRepository()
                            .addSuggestions(userToken, castMessages(messageFlowable))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showMessageStream,
                                    error -> Logger.log("BotPresenter", error.toString())));

                }, error -> Logger.log("BotPresenter", error.toString()))
        );
    }
}
