/*
 * Fills the four view fields of a VodContentHolder from a source by resource id and clears them
 * again on unbind. Each lookup goes through findRequiredView, which fails with the quoted field
 * name when the id is absent. castView then checks the found view against the field's type.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class VodContentHolder$$ViewBinder<T extends VodContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imvTitle = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.imvTitle, "field 'imvTitle'"), R.id.imvTitle, "field 'imvTitle'");
    target.txtTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'"), R.id.txtTitle, "field 'txtTitle'");
    target.txtTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTips, "field 'txtTips'"), R.id.txtTips, "field 'txtTips'");
    target.imvSuperscript = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.imvSuperscript, "field 'imvSuperscript'"), R.id.imvSuperscript, "field 'imvSuperscript'");
  }

  /**
   * Nulls each field, so the holder no longer refers to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.imvTitle = null;
    target.txtTitle = null;
    target.txtTips = null;
    target.imvSuperscript = null;
  }
}
