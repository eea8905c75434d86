/*
 * Reveals a page's section list five sections at a time: getCount grows by PAGE_SIZE with each
 * nextPage and is capped at the list size.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.Constants;
import com.garreza.peach.entity.Kv;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面的区块列表（sectionList），按页逐步显示
 */
public class PageDataPresenter extends KvListDataPresenter {
    private static final int PAGE_SIZE = 5;
    private int pageIndex = 0;

    public PageDataPresenter(Kv page) {
        super(sectionsOf(page));
    }

    private static List<Kv> sectionsOf(Kv page) {
        List<Kv> sections = page.getAsKvList(Constants.KEY_SECTION_LIST);
        // A page without a section list yields an empty list, so getCount is 0 and hasMore is
        // false.
        return sections != null ? sections : new ArrayList<Kv>();
    }

    /**
     * 插入区块，如频道列表；超出末尾时加在最后
     */
    public void insertSection(int index, Kv section) {
        // Inserting raises items.size(), so the inserted section can push a later one past the
        // current page and make hasMore true.
        items.add(Math.min(index, items.size()), section);
    }

    /**
     * 已显示的区块数：到当前页为止
     */
    @Override
    public int getCount() {
        // With 12 sections, page 0 shows 5, page 1 shows 10 and page 2 shows 12.
        return Math.min(items.size(), (pageIndex + 1) * PAGE_SIZE);
    }

    public boolean hasMore() {
        return items.size() > (pageIndex + 1) * PAGE_SIZE;
    }

    /**
     * 显示下一页，返回之后是否还有更多
     */
    public boolean nextPage() {
        // Never moves past the last page, so repeated calls at the end keep returning false.
        if (hasMore()) {
            pageIndex++;
        }
        return hasMore();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
