package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class VodContentAdapter extends RecyclerView.ViewHolder {
    @Bind(R.id.imvTitle)
    SimpleDraweeView imvTitle;
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.txtTips)
    TextView txtTips;
    @Bind(R.id.imvSuperscript)
    SimpleDraweeView imvSuperscript;
    // the poster's own layout and scale type, given back when a QR row shows a poster again
    private ViewGroup.LayoutParams imvTitleParams;
    private ImageView.ScaleType imvTitleScaleType;
    public VodContentAdapter(View itemView) {
        super(itemView);
        DisplayManager.scaleLayout((ViewGroup) itemView);
        ButterKnife.bind(this, itemView);
        imvTitleParams = imvTitle.getLayoutParams();
        imvTitleScaleType = imvTitle.getScaleType();
    }

    public void bindData(Kv data){
        if(StringUtils.equalsIgnoreCase(data.getStr("imageFormat"),"qrcode")){
            String qrcode = "data:image/png;base64,"+data.getStr("image");
            imvTitle.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imvTitle.getLayoutParams());
            lp.height = 256;
            imvTitle.setLayoutParams(lp);
            imvTitle.setImageURI(qrcode,null);
        }else{
            imvTitle.setLayoutParams(imvTitleParams);
            imvTitle.setScaleType(imvTitleScaleType);
            imvTitle.setImageURI(data.getStr("image"));
        }
        txtTitle.setText(data.getStr("title"));
        if(StringUtils.isEmpty(data.getStr("superScript"))){
            imvSuperscript.setVisibility(View.GONE);
        }else{
            if("高速".equalsIgnoreCase(data.getStr("superScript"))){
                imvSuperscript.setImageResource(R.drawable.jb_speed);
                imvSuperscript.setVisibility(View.VISIBLE);
            }else{
                imvSuperscript.setVisibility(View.GONE);
            }
        }
        if(TextUtils.isEmpty(data.getStr("tips"))){
            txtTips.setVisibility(View.GONE);
        }else{
            txtTips.setText(data.getStr("tips"));
            txtTips.setVisibility(View.VISIBLE);
        }
    }
}
