/*
 * Gives adapters an item by position and the item count.
 */
package com.garreza.peach.presenter;

public interface IDataPresenter<T> {
    T getItem(int position);
    int getCount();
}
