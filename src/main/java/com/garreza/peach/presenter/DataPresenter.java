/*
 * Base for presenters that load typed data asynchronously from Kv arguments and build a list of
 * section Kvs.
 */
package com.garreza.peach.presenter;

import com.garreza.peach.entity.Kv;

import java.util.List;

public abstract class DataPresenter<T> {

    public abstract void loadData(Kv args, IPresenterCallback<T> callback);

    public abstract List<Kv> buildSections();
}
