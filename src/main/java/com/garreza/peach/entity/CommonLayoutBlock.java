/*
 * Turns each layout cell's ops map into a per-cell table from event name to action, and attaches
 * that table to the model. Later, when an event happens on a cell, onEvent looks up the matching
 * action and posts it on the global EventBus. initHashMap must run on a list before
 * getCommonLayoutBlock returns non-null for its models.
 */
package com.garreza.peach.entity;

import com.garreza.peach.Process.EventProcess;
import com.garreza.peach.rxjava.KvActionEvent;
import com.blankj.utilcode.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 一格的事件表：焦点、失焦、点击时发出该格配置的动作
 */
public class CommonLayoutBlock {
    /**
     * Keys are stored as the string form of each op key, so lookups by event name work whatever
     * key type the JSON produced.
     */
    private final HashMap<String, Kv> opMap = new HashMap<>();

    /**
     * 为每一格建立事件表，列表项之后由 getCommonLayoutBlock 取得
     */
    public static void initHashMap(List<CommonLayoutModel> layoutModels) {
        for (CommonLayoutModel layoutModel : layoutModels) {
            CommonLayoutBlock block = new CommonLayoutBlock();
            Kv ops = layoutModel.getOps();
            if (ops != null) {
                for (Object op : ops.keySet().toArray()) {
                    // getAsKv turns a map or JSON-text value into a Kv and writes it back into
                    // ops, so the model's ops hold Kv values afterwards.
                    block.opMap.put(String.valueOf(op), ops.getAsKv(op));
                }
            }
            // Every model in the list gets a block, even with no ops, but the loop does not
            // descend into child models.
            layoutModel.setCommonLayoutBlock(block);
        }
    }

    /**
     * 没有配置该事件时什么也不做；动作以 KvActionEvent 交给当前页面处理
     */
    public void onEvent(String op, EventProcess eventProcess) {
        Kv action = opMap.get(op);
        if (action == null) {
            return;
        }
        LogUtils.d(op, action);
        // Subscribers receive the action's event string and its data as a Kv; an action without a
        // data key posts null data.
        EventBus.getDefault().post(new KvActionEvent(action.getStr("event"), action.getAsKv("data")));
    }
}
