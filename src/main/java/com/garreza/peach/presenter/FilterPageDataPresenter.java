/*
 * Holds one filterable web listing: the selected choice in each filter group, a cursor over the
 * groups, the current page number and the content rows gathered so far. loadPage first asks the
 * site's Lua "dofilter" function, through HotSitesDataPresenter.callFunction, to turn the page
 * number and chosen filter entries into a page URL. It then fetches that URL with requestData and
 * appends the returned rows. Callers change selections with setFilterIndex, or the page with
 * advancePage, before calling loadPage, and pass isReload true when earlier rows should be
 * dropped. Adapters read rows through getCount and getItem.
 */
package com.garreza.peach.presenter;

import android.util.Log;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.rxjava.ErrorEvent;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 包含筛选菜单的网页页面对象
 */
public class FilterPageDataPresenter implements IDataPresenter {
    /**
     * Filter groups taken from pageData's filter.data; each group holds a "list" of choices and
     * gets an "absPosition" key in initFilters.
     */
    private List<Kv> filterGroups;
    /**
     * One chosen choice index per filter group, kept parallel to filterGroups; it stays empty when
     * pageData has no filters.
     */
    private List<Integer> selectedIndexes;
    private Kv content;
    private int page;
    /**
     * Number of filter groups already passed; the groups before it feed getSelectedTitles and,
     * with useOffset, are hidden from getFilterCount and getFilterGroup.
     */
    private int filterCursor;
    private Kv sourceKv;

    /**
     * When true, group counts and positions are measured from filterCursor rather than from the
     * first group.
     */
    private boolean useOffset;
    private int totalPages = 0;
    private String pageUrl;

    @Override
    public Object getItem(int position) {
        return getContentItem(position);
    }

    /**
     * Page starts at 1, and totalPages stays 0 unless pageData has pages.total; while it is 0,
     * hasContent is false and no rows are shown.
     */
    public FilterPageDataPresenter(Kv kv, Kv pageData) {
        sourceKv = kv;
        page = 1;
        filterCursor = 0;
        selectedIndexes = new ArrayList<>();
        totalPages = 0;

        if (pageData.containsKey("filter")) {
            // 初始化选中索引值
            filterGroups = pageData.getSubFieldAsKvList("filter", "data");
            initFilters();
        }

        if (pageData.containsKey("content")) {
            // Rebuilt from its JSON text, so the stored content is a separate Kv from the one
            // inside pageData.
            content = Kv.fromJson(pageData.getAsKv("content").toJson());
        }

        if (pageData.containsKey("pages")) {
            totalPages = pageData.getAsKv("pages").getToInt("total", 0);
        }
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setUseOffset(boolean b) {
        useOffset = b;
    }

    //region 过滤菜单
    public void initFilters() {
        if (filterGroups != null) {
            selectedIndexes = new ArrayList<>();
            for (int i = 0; i < filterGroups.size(); i++) {
                filterGroups.get(i).set("absPosition", i);
                selectedIndexes.add(0);
            }
        }
    }

    private boolean hasContent() {
        // Rows count only when content is non-empty and the page total is known; for example,
        // content with totalPages 0 shows zero rows.
        return ObjectUtils.isNotEmpty(content) && totalPages > 0;
    }

    public Kv getContentItem(int position) {
        return position < getCount() ? getContentList().get(position) : null;
    }

    public List<Kv> getContentList() {
        // With no content a fresh empty list is returned, so callers never receive null.
        return hasContent() ? content.getAsKvList("data") : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return getContentList().size();
    }

    /**
     * For example, page 2 of 3 gives true and page 3 of 3 gives false.
     */
    public boolean hasMore() {
        return hasContent() && page < totalPages;
    }

    /**
     * Moves to the next page while one remains. At the end, page stays at totalPages and false is
     * returned. For example, with totalPages 3, page 2 becomes 3, then stays 3.
     */
    public boolean advancePage() {
        if (hasContent()) {
            page++;
            if (page <= totalPages) {
                return true;
            } else {
                page = totalPages;
            }
        }
        return false;
    }

    public void loadPage(final boolean isReload, final IAppCallback<Kv> callback) {
        Kv request = buildRequestKv();
        final HotSitesDataPresenter site = MainDataPresenter.getInstance().getHotSitesPresenter();

        // First stage: the site's "dofilter" script function receives the request built from the
        // page and the selections, and it must answer with a "url"; a failure here goes straight
        // to callback.onError.
        site.callFunction(sourceKv.getStr("dataFormat"), "dofilter", request, new IAppCallback<Kv>() {
            @Override
            public void onSuccess(Kv response) {
                handleFirstResponse(response);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            public void handleFirstResponse(Kv response) {
                Log.d("VIDEO_APP", "获取页面地址成功" + response.getStr("url"));
                // The second-stage request is a copy of sourceKv with data set to the returned
                // URL; skipHeader is requested only when filter groups are visible.
                Kv params = Kv.fromJson(sourceKv.toJson())
                        .set("data", response.getStr("url"));
                if (getFilterCount() > 0) {
                    params.set("parameter", Kv.by("skipHeader", true));
                }

                pageUrl = response.getStr("url");
                site.requestData(params, "",
                        new IAppCallback<Kv>() {
                            @Override
                            public void onSuccess(Kv response) {
                                handleContent(response);
                            }

                            @Override
                            public void onError(String error) {
                                // Page-fetch failures are posted as an ErrorEvent on the EventBus
                                // instead of reaching callback.
                                EventBus.getDefault().post(new ErrorEvent("访问页面失败", error));
                            }

                            public void handleContent(Kv response) {
                                Log.d("VIDEO_APP", "分析页面完成");
                                if (response.containsKey("content")) {
                                    List<Kv> data = response.getAsKv("content").getAsKvList("data");
                                    // Only a non-empty data list changes state: a reload first
                                    // resets the page and rows, then pages.total replaces
                                    // totalPages and the rows are appended. An empty list instead
                                    // strips content from the response before it is passed on.
                                    if (data.size() > 0) {
                                        if (isReload) {
                                            resetContent();
                                        }
                                        if (response.containsKey("pages")) {
                                            Kv pages = response.getAsKv("pages");
                                            totalPages = pages.getToInt("total", 0);
                                        }
                                        if (ObjectUtils.isEmpty(content)) {
                                            content = Kv.by("data", new ArrayList<Kv>());
                                        }
                                        getContentList().addAll(data);
                                    } else {
                                        response.remove("content");
                                    }
                                }
                                callback.onSuccess(response);
                            }
                        });
            }
        });
    }

    public List<Kv> getFilterGroups() {
        return filterGroups;
    }

    public int getFilterCount() {
        if (filterGroups == null) {
            return 0;
        }

        if (useOffset) {
            // With useOffset, 5 groups and cursor 2 give 3 visible groups.
            return filterGroups.size() - filterCursor;
        }
        return filterGroups.size();
    }

    public Kv getFilterGroup(int position) {
        if (useOffset) {
            // With cursor 2, position 0 refers to filterGroups index 2.
            return filterGroups.get(filterCursor + position);
        }
        return filterGroups.get(position);
    }

    /**
     * Collects the title of the selected choice for each group before filterCursor; cursor 2 with
     * selections [1, 0] yields choice 1 of group 0 and choice 0 of group 1.
     */
    public List<Kv> getSelectedTitles() {
        List<Kv> titles = new ArrayList<>();

        for (int g = 0; g < filterCursor; g++) {
            Kv filterGroup = filterGroups.get(g);
            int selectIndex = getSelectedIndex(g);
            titles.add(Kv.by("title", filterGroup.getAsKvList("list").get(selectIndex).getStr("title")));
        }

        return titles;
    }

    public int getSelectedIndex(int position) {
        // Positions beyond the selection list read as choice 0.
        return position < selectedIndexes.size() ? selectedIndexes.get(position) : 0;
    }

    /**
     * Returns the direction of the move: cursor 1 to 3 gives 1, 3 to 0 gives -1, and the same
     * position gives 0.
     */
    public int moveCursor(int newPosition) {
        int ret = 0;
        if (filterCursor < newPosition) {
            ret = 1;
        } else if (filterCursor > newPosition) {
            ret = -1;
        }
        filterCursor = newPosition;
        return ret;
    }

    /**
     * Moves the cursor back by one and returns 1, or returns 0 and leaves the cursor at 0 when it
     * is already at the start.
     */
    public int stepBack() {
        int ret = 0;
        if (filterCursor > 0) {
            ret = 1;
        }
        filterCursor -= ret;
        return ret;
    }

    /**
     * Sends the chosen choice Kv of every group together with the current page and the source's
     * dataFormat and dataUrl; with no filters the list is empty, because selectedIndexes is empty
     * then.
     */
    private Kv buildRequestKv() {
        List<Kv> filterList = new ArrayList<>();

        for (int i = 0; i < selectedIndexes.size(); i++) {
            Kv filterGroup = filterGroups.get(i);
            int index = selectedIndexes.get(i);
            filterList.add(filterGroup.getAsKvList("list").get(index));
        }

        return Kv.by("page", page)
                .set("filterList", filterList)
                .set("dataFormat", sourceKv.getStr("dataFormat"))
                .set("dataUrl", sourceKv.getStr("dataUrl"));
    }

    /**
     * Puts paging back at page 1 and clears whatever getContentList returns.
     */
    public void resetContent() {
        page = 1;
        getContentList().clear();
    }

    /**
     * Out-of-range groups are ignored; otherwise the choice is stored and the page returns to 1
     * even when the index did not change, so the next loadPage starts over.
     */
    public void setFilterIndex(int group, int index) {
        if (group < selectedIndexes.size()) {
            if (index != selectedIndexes.get(group)) {
                selectedIndexes.set(group, index);
            }
            page = 1;
        }
    }
}
//endregion 过滤菜单
