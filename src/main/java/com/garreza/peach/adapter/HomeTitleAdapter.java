/*
 * Holder for one top tab on the home page: it shows the tab's title and an optional left icon, and
 * marks its background as selected on request.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.entity.NavigationBar;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

//首页顶部tabs
public class HomeTitleAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.lloBackground) RLinearLayout lloBackground;
    @Bind(R.id.txtTitle)      RTextView     txtTitle;
    @Bind(R.id.imgLeftIcon)   SimpleDraweeView     imgLeftIcon;
    private NavigationBar.Tab tab;
    public HomeTitleAdapter(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
    }

    public void bindData(NavigationBar.Tab tab){
        this.tab = tab;
        Kv kv = tab.getLayout();
        // The icon shows only when the tab's layout map has a "leftIcon" key and is loaded from
        // that value; otherwise it is GONE, so a reused holder keeps neither a previous tab's icon
        // nor its space.
        if (kv.containsKey("leftIcon")){
            imgLeftIcon.setVisibility(View.VISIBLE);
            imgLeftIcon.setImageURI(kv.getStr("leftIcon"));
        }else {
            imgLeftIcon.setVisibility(View.GONE);
        }
        txtTitle.setText(tab.getTitle());
    }

    /**
     * Only toggles the background view's selected state; any change in look comes from how that
     * view draws its selected state.
     */
    public void onSelectChange(boolean selectState) {
        lloBackground.setSelected(selectState);
    }
}
