/*
 * Keeps the paged lists in memory only: none of them is given a file, so they last as long as this
 * object. Each Pages is a ContentProviderTemplateMethod whose queryRemote fetches the first page
 * with no offset. Its store sets more from that page's size. queryMore fetches the page after the
 * last stored id and puts the stored entries in front of it. Contribution lists are made on first
 * use, one per ContribType; blocked users and messages are plain JSON lists.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueClient;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community's paged lists: contributions per type, blocked users and contribution messages.
 * Pages hold 20 entries; the next page starts after the id of the last entry stored.
 */
public class ContribManagers {
    /**
     * A page shorter than this ends the list. If exactly 20 entries remain, more stays true, and
     * the next queryMore gets an empty page and sets it false.
     */
    static final int PAGE = 20;

    private final ZhiyueClient client;
    /**
     * contribPages fills this on first use of each type.
     */
    private final Map<ContribType, Pages<ContribList, ContribList.Item>> contribs =
            new HashMap<ContribType, Pages<ContribList, ContribList.Item>>();

    private final Pages<List<BlockedUser>, BlockedUser> blockedUsers = new ListPages<BlockedUser>("blocked", BlockedUser.class) {
        @Override
        String idOf(BlockedUser item) {
            return item.getUserId();
        }
    };

    private final Pages<List<ContribMessageBvo>, ContribMessageBvo> messages = new ListPages<ContribMessageBvo>("messages", ContribMessageBvo.class) {
        @Override
        String idOf(ContribMessageBvo item) {
            return item.getId();
        }
    };

    public ContribManagers(ZhiyueClient client) {
        this.client = client;
    }

    public ContribList getContribList(ContribType type) {
        return contribPages(type).getLocal();
    }

    public ContribList queryContribList(ContribType type, ContentProviderTemplateMethod.ExcuteType excuteType) throws Exception {
        return contribPages(type).query(excuteType);
    }

    public ContribList queryMoreContribList(ContribType type) throws Exception {
        return contribPages(type).queryMore();
    }

    /**
     * False before any page of this type is stored.
     */
    public boolean hasMoreContrib(ContribType type) {
        return contribPages(type).more;
    }

    public List<BlockedUser> getBlockedUser() {
        return blockedUsers.getLocal();
    }

    public List<BlockedUser> queryBlockedUser(ContentProviderTemplateMethod.ExcuteType excuteType) throws Exception {
        return blockedUsers.query(excuteType);
    }

    public List<BlockedUser> queryMoreBlockedUser() throws Exception {
        return blockedUsers.queryMore();
    }

    public boolean hasMoreBlockedUser() {
        return blockedUsers.more;
    }

    public List<ContribMessageBvo> getContribMessage() {
        return messages.getLocal();
    }

    public List<ContribMessageBvo> queryContribMessage(ContentProviderTemplateMethod.ExcuteType excuteType) throws Exception {
        return messages.query(excuteType);
    }

    public List<ContribMessageBvo> queryMoreContribMessage() throws Exception {
        return messages.queryMore();
    }

    public boolean hasMoreContribMessage() {
        return messages.more;
    }

    /** Empties the stored messages; the server keeps them. */
    public void clearContribMessage() {
        // Storing an empty list also sets more to false (0 < 20) until the next query.
        messages.store(new ArrayList<ContribMessageBvo>());
    }

    /**
     * synchronized so that two threads asking for the same type at once get one shared Pages.
     */
    private synchronized Pages<ContribList, ContribList.Item> contribPages(final ContribType type) {
        Pages<ContribList, ContribList.Item> pages = contribs.get(type);
        if (pages == null) {
            pages = new Pages<ContribList, ContribList.Item>() {
                @Override
                ContribList fetch(String offset) throws Exception {
                    // A null offset is left out of the URL, so the first page is contribs/<TYPE>
                    // and later pages are contribs/<TYPE>?offset=<articleId>.
                    return client.get(ZhiyueClient.query("contribs/" + type.name(), "offset", offset), ContribList.class);
                }

                @Override
                List<ContribList.Item> items(ContribList value) {
                    return value.getItems();
                }

                @Override
                String idOf(ContribList.Item item) {
                    return item.getArticleId();
                }
            };
            contribs.put(type, pages);
        }
        return pages;
    }

    /** Pages that the server's path sends as a plain list of entries. */
    private abstract class ListPages<E> extends Pages<List<E>, E> {
        final String path;
        final Class<E> type;

        ListPages(String path, Class<E> type) {
            this.path = path;
            this.type = type;
        }

        @Override
        List<E> fetch(String offset) throws Exception {
            return client.getList(ZhiyueClient.query(path, "offset", offset), type);
        }

        @Override
        List<E> items(List<E> value) {
            // Returns the fetched list itself, so queryMore's addAll changes it in place; getList
            // builds an ArrayList, so it can grow.
            return value;
        }
    }

    /** A paged list: the first page through the template, later pages appended to what is stored. */
    private abstract static class Pages<T, E> extends ContentProviderTemplateMethod<T> {
        boolean more;

        abstract T fetch(String offset) throws Exception;

        abstract List<E> items(T value);

        abstract String idOf(E item);

        @Override
        protected T queryRemote() throws Exception {
            // With no offset this is the first page, so query replaces the stored list instead of
            // extending it.
            return fetch(null);
        }

        @Override
        public void store(T value) {
            super.store(value);
            // For example, 20 entries set more true and 13 set it false.
            more = items(value).size() >= PAGE;
        }

        /** Joins the next page in a new value, so the stored list that is on screen is not changed off the main thread. */
        T queryMore() throws Exception {
            // A first page must be stored before this is called; with nothing stored, local is
            // null and items(local) fails.
            List<E> stored = items(local);
            T next = fetch(stored.isEmpty() ? null : idOf(stored.get(stored.size() - 1)));
            // Worked out from the new page alone, before the stored entries are joined in; counted
            // after the join, it would be at least 20 whenever one full page was stored.
            more = items(next).size() >= PAGE;
            // Stored entries go in front. For example, 20 stored and 20 fetched give 40, with the
            // last fetched id as the next offset.
            items(next).addAll(0, stored);
            // Assigned directly rather than through store, so more keeps the value from the new
            // page's size.
            local = next;
            return local;
        }
    }
}
