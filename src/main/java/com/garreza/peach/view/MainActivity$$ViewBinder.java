/*
 * Connects MainActivity's view fields to the inflated layout and clears them again. bind looks up
 * each view by id in source through the Finder and casts it into the matching target field. For
 * the three top containers it also installs a debouncing click listener that forwards to
 * target.onClick. unbind nulls the same ten fields, so views must be bound again before any of
 * them is used.
 */
package com.garreza.peach.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garreza.peach.R;
import com.garreza.peach.commonControler.CustomViewPager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class MainActivity$$ViewBinder<T extends com.garreza.peach.view.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below attaches to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.rloMain, "field 'rloMain'");
    target.rloMain = finder.castView(view, R.id.rloMain, "field 'rloMain'");
    // The description names both the field and the method, so a missing id reports both bindings.
    view = finder.findRequiredView(source, R.id.lloSearch, "field 'lloSearch' and method 'onClick'");
    target.lloSearch = finder.castView(view, R.id.lloSearch, "field 'lloSearch'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lloCnSearch, "field 'lloCnSearch' and method 'onClick'");
    target.lloCnSearch = finder.castView(view, R.id.lloCnSearch, "field 'lloCnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lloRemote, "field 'lloRemote' and method 'onClick'");
    target.lloRemote = finder.castView(view, R.id.lloRemote, "field 'lloRemote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtAppName, "field 'txtAppName'");
    target.txtAppName = finder.castView(view, R.id.txtAppName, "field 'txtAppName'");
    // The id is spelled hRView while the field is hrView; the id must match the layout as written.
    view = finder.findRequiredView(source, R.id.hRView, "field 'hrView'");
    target.hrView = finder.castView(view, R.id.hRView, "field 'hrView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.lloFullVideo, "field 'lloFullVideo'");
    target.lloFullVideo = finder.castView(view, R.id.lloFullVideo, "field 'lloFullVideo'");
    view = finder.findRequiredView(source, R.id.txtClock, "field 'txtClock'");
    target.txtClock = finder.castView(view, R.id.txtClock, "field 'txtClock'");
    view = finder.findRequiredView(source, R.id.txtDate, "field 'txtDate'");
    target.txtDate = finder.castView(view, R.id.txtDate, "field 'txtDate'");
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.rloMain = null;
    target.lloSearch = null;
    target.lloCnSearch = null;
    target.lloRemote = null;
    target.txtAppName = null;
    target.hrView = null;
    target.viewPager = null;
    target.lloFullVideo = null;
    target.txtClock = null;
    target.txtDate = null;
  }
}
