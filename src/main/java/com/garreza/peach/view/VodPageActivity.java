/*
 * Hosts a standalone page. The pageConfig extra supplies the title shown at the top and is handed
 * unchanged to a CommonContentFragment placed in flContent. The page builds its own white focus
 * border, opens film details on OpenDetailEvent and shows ErrorEvent as a five-second alert. On
 * destroy it puts back the MainApp focus border that was current when it opened.
 */
package com.garreza.peach.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.border.AbsFocusBorder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.fragment.CommonContentFragment;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.OpenDetailEvent;
import com.tapadoo.alerter.Alerter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单独打开的页面(view://page)：用extra "pageConfig" 显示CommonContentFragment
 */
public class VodPageActivity extends BaseFragmentActivity {
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.txtTitle)
    TextView txtTitle;

    /**
     * The page's tiles move MainApp's border; the one before (home's) is given back on destroy.
     */
    private FocusBorder previousBorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The border is read before super.onCreate, so it is the one current when this page
        // started, not one set during this page's setup.
        previousBorder = MainApp.getFocusBorder();
        super.onCreate(savedInstanceState);
    }

    @Override
    void initViews() {
        setContentView(R.layout.activity_vod_page);
        ButterKnife.bind(this);
        DisplayManager.scaleLayout(lloMain);
        initFocusBorder();
        String pageConfig = getIntent().getStringExtra("pageConfig");
        txtTitle.setText(Kv.fromJson(pageConfig).getStr("title"));

        Bundle bundle = new Bundle();
        bundle.putString("pageConfig", pageConfig);
        CommonContentFragment fragment = new CommonContentFragment();
        fragment.setArguments(bundle);
        // replace leaves only this fragment in flContent.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }

    @Override
    void initFocusBorder() {
        // Builds a white border and shadow with the animation mode NOLL.
        focusBorder = new FocusBorder.Builder()
                .asColor()
                .borderColor(getResources().getColor(android.R.color.white))
                .borderWidth(1, 2f)
                .shadowColor(getResources().getColor(android.R.color.white))
                .shadowWidth(1, 18f)
                .animMode(AbsFocusBorder.Mode.NOLL)
                .build(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDetailEvent(OpenDetailEvent event) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        // REORDER_TO_FRONT brings an existing VodDetailActivity forward instead of creating
        // another one, and its onNewIntent reloads it with these arguments.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("arguments", event.getKv().toJson());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        Alerter.create(this).setTitle(event.getTitle())
                .setText(event.getMessage())
                .setBackgroundColorRes(R.color.key_select)
                .setDuration(5 * 1000L)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The border is restored after super.onDestroy, so the inherited teardown runs first.
        MainApp.setFocusBorder(previousBorder);
    }
}
