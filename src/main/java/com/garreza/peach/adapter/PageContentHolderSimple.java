/*
 * Binds a section header's views from a given item view, without being a RecyclerView holder
 * itself. It scales the layout, binds the label, grid and "more" views, and moves the shared focus
 * border onto the "more" text whenever that text gains focus. bindData sets the label text and
 * stores the section's item list in a field. It also defines an inner tile holder that shows only
 * a title.
 */
package com.garreza.peach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PageContentHolderSimple {

    @Bind(R.id.tvSection)
    GridView tvSection;
    @Bind(R.id.txtLabel)
    TextView txtLabel;
    @Bind(R.id.txtMore)
    TextView txtMore;

    private String sectionLabel;
    private List<Kv> sectionDataList = new ArrayList<>();
    private FocusBorder focusBorder;

    public PageContentHolderSimple(View itemView, FocusBorder border) {
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        focusBorder = border;
        txtMore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus moves the border, and losing focus does nothing here. The
                    // border is placed with scale 1.0f and a 2 dp value converted to pixels
                    // through the app context.
                    CommonUtils.onMoveFocusBorder(focusBorder, v, 1.0f, CommonUtils.dip2px(MainApp.getAppContext(), 2.0f));
                }
            }
        });
    }

    public void bindData(Kv kv) {
        sectionLabel = kv.getStr("section");
        sectionDataList = kv.getAsKvList("data");
        txtLabel.setText(sectionLabel);
    }

    /**
     * Inner holder that shows only the item's "title".
     */
    public class PlaceholderAdapter extends VodBaseHolder {
        @Bind(R.id.txtTitle)
        TextView txtTitle;

        /**
         * Being a non-static inner class, it can only be built through an enclosing
         * PageContentHolderSimple instance.
         */
        public PlaceholderAdapter(View view, FocusBorder border) {
            super(view);
            DisplayManager.scaleLayout((ViewGroup) view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindData(Kv kv) {
            txtTitle.setText(kv.getStr("title"));
        }
    }
}
