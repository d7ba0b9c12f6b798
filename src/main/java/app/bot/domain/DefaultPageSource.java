/*
 * Looks up a bot by page id in the component's bot repository and maps it to PageInfo, resolving
 * the bot's avatar to a Uri through ThemeResources.
 */
package app.bot.domain;

import android.net.Uri;

import com.selbero.azimov.content.ThemeResources;

import app.bot.store.BotRepository;
import app.bot.store.DataBot;
import app.resources.BotComponent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class DefaultPageSource implements PageSource {
    private final BotComponent component;

    public DefaultPageSource(BotComponent component) {
        this.component = component;
    }

    @Override
    public Flowable<PageInfo> findPage(long pageId) {
        return fetchBotInfo()
                .concatMap((Function<BotRepository, Publisher<DataBot>>) botRepository -> botRepository.getBot(pageId))
                .map(bot -> toPageInfo(bot));
    }

    /**
     * Emits the bot repository once per subscription and then completes, so the component is
     * queried lazily; nothing is emitted after cancellation.
     */
    private Flowable<BotRepository> fetchBotInfo() {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                emitter.onNext(component.botRepository());
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * Passes the bot's guid, id, name and resolved avatar, in that order, to PageInfoData, so guid
     * and name must be non-null; a null bot yields null.
     */
    private PageInfo toPageInfo(DataBot bot) {
        PageInfoData result = null;
        if (bot != null) {
            Uri avatar = ThemeResources.getUri(bot.getAvatar());
            result = new PageInfoData(
                    bot.getGuid(),
                    bot.getId(),
                    bot.getName(),
                    avatar
            );
        }
        return result;
    }
}
