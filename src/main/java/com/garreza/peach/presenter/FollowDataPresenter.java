package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.StringUtils;

/**
 * 我的追番或者追剧
 */
public class FollowDataPresenter extends KvLocalDataPresenter {
    /**
     * Entries match when both title and type are equal, whatever else differs.
     */
    @Override
    boolean isSameEntry(Kv sour, Kv dest) {
        // 按名称和类型判断是否相同
        return StringUtils.equals(sour.g("title"), dest.g("title"))
                && StringUtils.equals(sour.g("type"), dest.g("type"));
    }

    protected FollowDataPresenter() {
        super(null);
    }
}
