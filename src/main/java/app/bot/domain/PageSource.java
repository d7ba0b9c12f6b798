/*
 * Looks up page information by numeric page id as a stream.
 */
package app.bot.domain;

import io.reactivex.Flowable;

public interface PageSource {
    Flowable<PageInfo> findPage(long pageId);
}
