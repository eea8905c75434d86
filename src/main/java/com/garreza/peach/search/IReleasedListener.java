/*
 * Callback that receives a ThreadUtils task once that task is released.
 */
package com.garreza.peach.search;

import com.blankj.utilcode.util.ThreadUtils;

public interface IReleasedListener {
    void onTaskReleased(ThreadUtils.Task task);
}
