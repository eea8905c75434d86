/*
 * Keeps the user's followed shows as a locally saved list in which two entries are the same show
 * when both title and type match, so adding a show again replaces the earlier entry instead of
 * duplicating it.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.Constants;
import com.garreza.peach.entity.Kv;
import com.blankj.utilcode.util.StringUtils;

/**
 * 我的追番或者追剧
 */
public class FollowDataPresenter extends KvLocalDataPresenter {
    @Override
    boolean isSameEntry(Kv sour, Kv dest) {
        // 按名称和类型判断是否相同
        return StringUtils.equals(sour.getStr("title"), dest.getStr("title"))
                && StringUtils.equals(sour.getStr("type"), dest.getStr("type"));
    }

    protected FollowDataPresenter() {
        super(Constants.vodFollowDataFileName);
    }

    /**
     * 历史记录与收藏按同样的规则判断相同
     */
    public FollowDataPresenter(String fileName) {
        super(fileName);
    }
}
