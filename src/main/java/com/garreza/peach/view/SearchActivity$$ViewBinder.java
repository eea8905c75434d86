/*
 * Connects each view field of a SearchActivity to the layout view with the matching id, and later
 * clears those fields. bind looks up each id through the finder, casts the view to the field's
 * type and stores it on the target. The four buttons btnClear, btnDelete, btnSearch and btnChinese
 * also get a click listener that forwards to the target's single onClick. unbind nulls the same
 * twenty fields that bind sets, so a field added to one method must be added to the other as well.
 */
package com.garreza.peach.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garreza.peach.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is passed unchanged to every lookup. findRequiredView fails when an id is absent, so
   * every id here must exist in the layout being bound. The text argument names the field, and for
   * buttons also the method, in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup. Each setOnClickListener call must stay
    // directly after its own lookup, or the listener would land on a different view.
    View view;
    view = finder.findRequiredView(source, R.id.lloMain, "field 'lloMain'");
    target.lloMain = finder.castView(view, R.id.lloMain, "field 'lloMain'");
    view = finder.findRequiredView(source, R.id.lloRightPanel, "field 'lloRightPanel'");
    target.lloRightPanel = finder.castView(view, R.id.lloRightPanel, "field 'lloRightPanel'");
    view = finder.findRequiredView(source, R.id.lloFull, "field 'lloFull'");
    target.lloFull = finder.castView(view, R.id.lloFull, "field 'lloFull'");
    view = finder.findRequiredView(source, R.id.lloRLeft, "field 'lloRLeft'");
    target.lloRLeft = finder.castView(view, R.id.lloRLeft, "field 'lloRLeft'");
    view = finder.findRequiredView(source, R.id.lloRRight, "field 'lloRRight'");
    target.lloRRight = finder.castView(view, R.id.lloRRight, "field 'lloRRight'");
    view = finder.findRequiredView(source, R.id.txtSearchWord, "field 'txtSearchWord'");
    target.txtSearchWord = finder.castView(view, R.id.txtSearchWord, "field 'txtSearchWord'");
    view = finder.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onClick'");
    target.btnClear = finder.castView(view, R.id.btnClear, "field 'btnClear'");
    // DebouncingOnClickListener drops rapid repeated clicks. doClick passes the clicked view on,
    // and onClick uses that view's id to tell the four buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Delete, search and the language toggle follow the same pattern as the clear button and share
    // the same target.onClick.
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnChinese, "field 'btnChinese' and method 'onClick'");
    target.btnChinese = finder.castView(view, R.id.btnChinese, "field 'btnChinese'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hrvKeys, "field 'hrvKeys'");
    target.hrvKeys = finder.castView(view, R.id.hrvKeys, "field 'hrvKeys'");
    view = finder.findRequiredView(source, R.id.tvSearchTools, "field 'tvSearchTools'");
    target.tvSearchTools = finder.castView(view, R.id.tvSearchTools, "field 'tvSearchTools'");
    view = finder.findRequiredView(source, R.id.hrvContent, "field 'hrvContent'");
    target.hrvContent = finder.castView(view, R.id.hrvContent, "field 'hrvContent'");
    view = finder.findRequiredView(source, R.id.aviLoading, "field 'aviLoading'");
    target.aviLoading = finder.castView(view, R.id.aviLoading, "field 'aviLoading'");
    view = finder.findRequiredView(source, R.id.tvrHotList, "field 'tvrHotList'");
    target.tvrHotList = finder.castView(view, R.id.tvrHotList, "field 'tvrHotList'");
    view = finder.findRequiredView(source, R.id.tvrRecommendations, "field 'tvrRecommendations'");
    target.tvrRecommendations = finder.castView(view, R.id.tvrRecommendations, "field 'tvrRecommendations'");
    view = finder.findRequiredView(source, R.id.lloInputArea, "field 'lloInputArea'");
    target.lloInputArea = finder.castView(view, R.id.lloInputArea, "field 'lloInputArea'");
    view = finder.findRequiredView(source, R.id.lloWeiXinInput, "field 'lloWeiXinInput'");
    target.lloWeiXinInput = finder.castView(view, R.id.lloWeiXinInput, "field 'lloWeiXinInput'");
    view = finder.findRequiredView(source, R.id.imgQrCode, "field 'imgQrCode'");
    target.imgQrCode = finder.castView(view, R.id.imgQrCode, "field 'imgQrCode'");
    view = finder.findRequiredView(source, R.id.txtRRightTitle, "field 'txtRRightTitle'");
    target.txtRRightTitle = finder.castView(view, R.id.txtRRightTitle, "field 'txtRRightTitle'");
  }

  /**
   * Only the field references are cleared here. The click listeners that bind attached stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.lloMain = null;
    target.lloRightPanel = null;
    target.lloFull = null;
    target.lloRLeft = null;
    target.lloRRight = null;
    target.txtSearchWord = null;
    target.btnClear = null;
    target.btnDelete = null;
    target.btnSearch = null;
    target.btnChinese = null;
    target.hrvKeys = null;
    target.tvSearchTools = null;
    target.hrvContent = null;
    target.aviLoading = null;
    target.tvrHotList = null;
    target.tvrRecommendations = null;
    target.lloInputArea = null;
    target.lloWeiXinInput = null;
    target.imgQrCode = null;
    target.txtRRightTitle = null;
  }
}
