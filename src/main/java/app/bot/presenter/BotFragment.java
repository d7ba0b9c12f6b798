/*
 * Shows the bot conversation as a passive view. It builds the presenter, forwards the user's
 * queries and chat taps to it, and draws whatever the presenter pushes into the chat adapter. The
 * component must be fetched before super.onCreate, the widgets and adapter exist only after
 * onViewCreated, and the first refresh waits for onActivityCreated. The send button follows the
 * connection state the presenter reports.
 */
package app.bot.presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritelor.core.fragment.PresenterFragment;
import com.pritelor.library.feature.bot.view.chat.ChatMessageAdapter;
import com.pritelor.library.feature.bot.view.chat.ChatMessageData;
import com.pritelor.library.feature.bot.view.chat.ChatMessageView;
import com.pritelor.library.feature.bot.view.chat.ChatModule;
import com.pritelor.library.feature.bot.view.chat.CompoundItemAdapter;
import com.pritelor.library.feature.bot.view.chat.style.DefaultSuggestionChipStyle;
import com.pritelor.library.feature.bot.view.chat.style.SuggestionChipStyle;
import com.selbero.azimov.R;
import com.selbero.azimov.agenda.Nav;

import app.info.ProductBase;
import app.resources.BotComponent;
import app.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with the bot that the route's id names: the conversation so far, and a line where the
 * user types a query. The answers arrive through {@link BotPresenter}.
 */
public class BotFragment extends PresenterFragment<BotView, BotPresenter> implements BotView {

    private BotComponent component;
    /**
     * Null until onViewCreated; every view callback below relies on it having been set.
     */
    private ChatMessageAdapter adapter;
    private ChatMessageView chatView;
    private EditText input;
    private View sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter built in super.onCreate reads the component.
        component = ProductBase.getInstance().getComponent(BotComponent.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BotPresenter createPresenter() {
        // Without a route, the presenter gets a Nav built from the component's path, so it always
        // receives one.
        Nav nav = getNav();
        // Uses the application context rather than the fragment's, so the presenter holds no
        // reference to the activity through it.
        return new BotPresenter(requireContext().getApplicationContext(),
                component,
                ProductBase.getInstance().getModule(UserManager.class),
                nav != null ? nav : new Nav(component.getPath()));
    }

    @Override
    protected BotView createView() {
        // The fragment itself is the view the presenter drives.
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bot_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatView = view.findViewById(R.id.cmv_bot_chat);
        input = view.findViewById(R.id.et_message);
        sendButton = view.findViewById(R.id.btn_send);

        // The module supplies the adapter's listeners, and each of them calls back into the
        // presenter.
        adapter = new ChatMessageAdapter(requireActivity(), new BotChatModule());
        chatView.setAdapter(adapter);
        sendButton.setOnClickListener(v -> {
            // The query is trimmed, so a line of spaces is passed on as an empty string. The field
            // is cleared before the presenter sees the query.
            String query = input.getText().toString().trim();
            input.setText("");
            presenter.sendMessage(query);
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is attached now; a query given with the route is sent once the history shows.
        Nav nav = getNav();
        // Without a route, null is passed as the query.
        presenter.refresh(nav != null ? nav.getParam("query") : null);
    }

    @Override
    public void addMessage(ChatMessageData item) {
        // Any added message replaces the empty state, as showMessages and showContent also do.
        chatView.hideEmptyState();
        adapter.addMessage(item);
    }

    @Override
    public void setConnected(boolean connected) {
        // While disconnected, the button ignores taps, so no query is sent and the typed text
        // stays in the field.
        sendButton.setEnabled(connected);
    }

    @Override
    public void updateMessage(ChatMessageData message) {
        adapter.updateMessage(message);
    }

    @Override
    public void showMessages(List<ChatMessageData> messages) {
        chatView.hideEmptyState();
        // The adapter gets its own copy, so it never shares the caller's list.
        adapter.setMessages(new ArrayList<>(messages));
    }

    /**
     * The message moves to the end of the conversation, added if it was not shown yet.
     */
    @Override
    public void highlightMessage(ChatMessageData pendingMessage) {
        // Removing before adding keeps a single copy of the message, which now comes last.
        adapter.removeMessage(pendingMessage);
        adapter.addMessage(pendingMessage);
    }

    @Override
    public void showLoading() {
        // showLoading and showProgress turn on the same loading row; hideProgress and showError
        // turn it off.
        adapter.setLoadingVisible(true);
    }

    @Override
    public void showContent() {
        chatView.hideEmptyState();
    }

    @Override
    public void setData(List<ChatMessageData> data) {
        // replaceMessages also gets its own copy of the list.
        adapter.replaceMessages(new ArrayList<>(data));
    }

    @Override
    public void showError(Throwable error) {
        adapter.setLoadingVisible(false);
        // The loading row is hidden first, so the error state never shows beside it.
        chatView.showErrorState();
    }

    @Override
    public void showProgress() {
        adapter.setLoadingVisible(true);
    }

    @Override
    public void hideProgress() {
        adapter.setLoadingVisible(false);
    }

    /**
     * A suggestion is sent as the user's next query, a link opens, and a failed message is sent
     * again.
     */
    private class BotChatModule implements ChatModule {

        @Override
        public CompoundItemAdapter getCompoundMessageAdapter(Activity activity) {
            // Each call builds a fresh adapter with the tile theme for the given activity.
            return new CompoundItemAdapter(activity, getTileMessageTheme(activity));
        }

        @Override
        public SuggestionChipStyle getSuggestionChipMessageTheme() {
            // Uses the fragment's context, so this must be called while the fragment is attached;
            // requireContext throws otherwise.
            return new DefaultSuggestionChipStyle(requireContext(), requireContext().getResources());
        }

        @Override
        public ChatMessageAdapter.OnMessageActionListener getOnSuggestionListener() {
            // The chip's text becomes the query, taking the same path as typed text.
            return data -> presenter.sendMessage(data.getText());
        }

        @Override
        public ChatMessageAdapter.OnLinkClickListener getActionListener() {
            // The presenter decides how the link is opened.
            return (ChatMessageData data, Uri linkUri) -> presenter.openLink(data, linkUri);
        }

        @Override
        public ChatMessageAdapter.OnMessageClickListener getOnMessageRetryListener() {
            // A retry goes back through the presenter's addMessage rather than straight to the
            // adapter.
            return messageData -> presenter.addMessage(messageData);
        }
    }
}
