/*
 * Binds and unbinds the seven views of VodFilterPageExActivity by resource id. bind looks up each
 * id in source through the finder, casts the view to the field's type and stores it in the
 * matching package-private field. unbind sets the same fields back to null, and the activity
 * triggers that through ButterKnife.unbind in onDestroy.
 */
package com.garreza.peach.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garreza.peach.R;

public class VodFilterPageExActivity$$ViewBinder<T extends VodFilterPageExActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the inflated layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.trvFilter, "field 'trvFilter'");
    target.trvFilter = finder.castView(view, R.id.trvFilter, "field 'trvFilter'");
    view = finder.findRequiredView(source, R.id.trvIndicator, "field 'trvIndicator'");
    target.trvIndicator = finder.castView(view, R.id.trvIndicator, "field 'trvIndicator'");
    view = finder.findRequiredView(source, R.id.trvContent, "field 'trvContent'");
    target.trvContent = finder.castView(view, R.id.trvContent, "field 'trvContent'");
    view = finder.findRequiredView(source, R.id.lloMain, "field 'lloMain'");
    target.lloMain = finder.castView(view, R.id.lloMain, "field 'lloMain'");
    view = finder.findRequiredView(source, R.id.lloFilter, "field 'lloFilter'");
    target.lloFilter = finder.castView(view, R.id.lloFilter, "field 'lloFilter'");
    view = finder.findRequiredView(source, R.id.lloIndicator, "field 'lloIndicator'");
    target.lloIndicator = finder.castView(view, R.id.lloIndicator, "field 'lloIndicator'");
    view = finder.findRequiredView(source, R.id.lloContent, "field 'lloContent'");
    target.lloContent = finder.castView(view, R.id.lloContent, "field 'lloContent'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the destroyed activity drop its references to the view tree.
    target.trvFilter = null;
    target.trvIndicator = null;
    target.trvContent = null;
    target.lloMain = null;
    target.lloFilter = null;
    target.lloIndicator = null;
    target.lloContent = null;
  }
}
