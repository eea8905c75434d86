/*
 * Fills and clears the three view fields of a HomeTitleAdapter. bind finds each required view by
 * id in the source, so a layout lacking txtTitle, lloBackground or imgLeftIcon fails here, and
 * casts it to the field's declared type. unbind sets all three back to null so the holder no
 * longer points at the views.
 */
package com.garreza.peach.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public class HomeTitleAdapter$$ViewBinder<T extends HomeTitleAdapter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.txtTitle = (RTextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'"), R.id.txtTitle, "field 'txtTitle'");
    target.lloBackground = (RLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lloBackground, "field 'lloBackground'"), R.id.lloBackground, "field 'lloBackground'");
    target.imgLeftIcon = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.imgLeftIcon, "field 'imgLeftIcon'"), R.id.imgLeftIcon, "field 'imgLeftIcon'");
  }

  @Override
  public void unbind(T target) {
    target.txtTitle = null;
    target.lloBackground = null;
    target.imgLeftIcon = null;
  }
}
