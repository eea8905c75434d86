package com.garreza.peach.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class VodContentAdapter$$ViewBinder<T extends VodContentAdapter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T bind, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.imvTitle, "field 'imvTitle'");
        bind.imvTitle = finder.castView(view, R.id.imvTitle, "field 'imvTitle'");
        view = (View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        bind.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
        view = (View) finder.findRequiredView(source, R.id.txtTips, "field 'txtTips'");
        bind.txtTips = finder.castView(view, R.id.txtTips, "field 'txtTips'");
        view = (View) finder.findRequiredView(source, R.id.imvSuperscript, "field 'imvSuperscript'");
        bind.imvSuperscript = finder.castView(view, R.id.imvSuperscript, "field 'imvSuperscript'");
    }

    @Override
    public void unbind(T bind) {
        bind.imvTitle = null;
        bind.txtTitle = null;
        bind.txtTips = null;
        bind.imvSuperscript = null;
    }
}
