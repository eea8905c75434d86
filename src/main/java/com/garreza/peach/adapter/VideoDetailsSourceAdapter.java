/*
 * Shows one playback source in a details list and toggles a hint bubble as the row gains or loses
 * selection. bindData looks up site information by the source's line name through the shared
 * presenter and stores it in siteInfo. onSelectChange then reads that stored info, so bindData
 * must run before any selection change is reported.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.SiteSourcesInfo;
import com.garreza.peach.entity.VodSource;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.MainDataPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.library.bubbleview.BubbleTextView;

import org.apache.commons.lang3.StringUtils;

public class VideoDetailsSourceAdapter extends RecyclerView.ViewHolder {

 @Bind(R.id.imvSuperscript)
 SimpleDraweeView imvSuperscript;
 @Bind(R.id.imgBackground)
 SimpleDraweeView imgBackground;
 @Bind(R.id.txtEpisodes)
 TextView txtEpisodes;
 @Bind(R.id.txtSource)
 TextView txtSource;
 @Bind(R.id.rloShade)
 RelativeLayout rloShade;

 @Bind(R.id.bubbleView)
 BubbleTextView bubbleTextView;
 private boolean isAd = false;
 private SiteSourcesInfo siteInfo;

 private int adType = 0;

 public VideoDetailsSourceAdapter(final View itemView) {
  super(itemView);
  DisplayManager.scaleLayout((ViewGroup) itemView);
  ButterKnife.bind(this, itemView);


 }

 public void bindData(String key, VodSource vodSource) {

  // The lookup may give null when no site matches the line name, and onSelectChange then leaves
  // the bubble as it is.
  siteInfo = MainDataPresenter.getInstance().getSiteInfoPresenter().getSiteByName(vodSource.getLine());
  // A new source starts unselected, so a bubble left from the row's last source is hidden.
  bubbleTextView.setVisibility(View.GONE);
 }


 /**
  * Shows the bubble when selected and hides it when not. This only happens if a site was found,
  * the row is not flagged as an ad, and the site has non-empty advice text. In any other case the
  * visibility is left unchanged, which after bindData means hidden.
  */
 public void onSelectChange(boolean selected) {
  if (siteInfo != null && !isAd) {
   if (StringUtils.isNotEmpty(siteInfo.getAdvise())) {
    if (selected) {
     bubbleTextView.setVisibility(View.VISIBLE);
    } else {
     bubbleTextView.setVisibility(View.GONE);
    }
   }

  }
 }
}
