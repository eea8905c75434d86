/*
 * Fills and clears the two view fields of a FilterIndicatorHolder. bind finds each required view
 * by id in the given source, failing if the layout lacks it, and casts it to the field's type;
 * unbind sets both fields back to null.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garreza.peach.R;

public class FilterIndicatorHolder$$ViewBinder<T extends FilterIndicatorHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.lloMain = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lloMain, "field 'lloMain'"), R.id.lloMain, "field 'lloMain'");
    target.txtTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'"), R.id.txtTitle, "field 'txtTitle'");
  }

  @Override
  public void unbind(T target) {
    target.lloMain = null;
    target.txtTitle = null;
  }
}
