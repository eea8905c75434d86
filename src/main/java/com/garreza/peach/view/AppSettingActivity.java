/*
 * Settings screen that shows each stored preference as a checked radio button and writes the
 * preference back whenever another option is picked. onCreate inflates and binds the layout,
 * scales the root, and calls initWebView, which runs one init method per setting group. Each init
 * method reads its SPUtils key with a default, checks the matching button and then attaches a
 * change listener. Changing the home data group also shows a loading dialog and posts a
 * SwitchContentEvent on the EventBus. The menu key offers to reset every key to its default and
 * then reruns initWebView to refresh the buttons.
 */
package com.garreza.peach.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.Constants;
import com.garreza.peach.R;
import com.garreza.peach.dialog.SnackPopupWindow;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.rxjava.SwitchContentEvent;
import com.garreza.peach.utils.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;
import com.ruffian.library.widget.RRadioButton;

import org.greenrobot.eventbus.EventBus;

/**
 * The UI is built in onCreate, not in onDataReady, so this screen does not wait for the base
 * class's data load before showing its options.
 */
public class AppSettingActivity extends BaseActivity {

    @Bind(R.id.radioSwitch1)
    RRadioButton radioSwitch1;
    @Bind(R.id.radioSwitch2)
    RRadioButton radioSwitch2;

    @Bind(R.id.radioTimeOut1)
    RRadioButton radioTimeOut1;
    @Bind(R.id.radioTimeOut2)
    RRadioButton radioTimeOut2;
    @Bind(R.id.radioTimeOut3)
    RRadioButton radioTimeOut3;
    @Bind(R.id.radioTimeOut4)
    RRadioButton radioTimeOut4;

    @Bind(R.id.radioDecode1)
    RRadioButton radioDecode1;
    @Bind(R.id.radioDecode2)
    RRadioButton radioDecode2;

    @Bind(R.id.radioTexture1)
    RRadioButton radioTexture1;
    @Bind(R.id.radioTexture2)
    RRadioButton radioTexture2;

    /**
     * The root layout is scaled for the display, carries the global focus listener and anchors the
     * reset popup.
     */
    @Bind(R.id.lloMain)
    LinearLayout lloMain;
    @Bind(R.id.radioCacheOpen)
    RRadioButton radioCacheOpen;
    @Bind(R.id.radioCacheClose)
    RRadioButton radioCacheClose;
    @Bind(R.id.radioCache)
    RadioGroup radioCache;
    @Bind(R.id.radioWebShowClose)
    RRadioButton radioWebShowClose;
    @Bind(R.id.radioWebShowOpen)
    RRadioButton radioWebShowOpen;
    @Bind(R.id.radioWebShow)
    RadioGroup radioWebShow;

    @Bind(R.id.radioHomeDataMain)
    RRadioButton radioHomeDataMain;
    @Bind(R.id.radioHomeDataBackup)
    RRadioButton radioHomeDataBackup;
    @Bind(R.id.radioHomeData)
    RadioGroup radioHomeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        ButterKnife.bind(this);
        // Scaling runs after bind so that it works on the fully inflated tree.
        DisplayManager.scaleLayout(lloMain);

        initWebView();

    }

    @Override
    void onDataReady() {

    }


    private void initSwitch() {
        RadioGroup radioSwitch = findViewById(R.id.radioSwitch);
        // The default is true, so with nothing stored, radioSwitch1 is checked.
        boolean switchOn = SPUtils.getBoolean("KEY_SETTING_SWITCH", true);
        // The button is checked before the listener is attached, so on the first call the initial
        // selection is not written back.
        radioSwitch.check(switchOn ? R.id.radioSwitch1 : R.id.radioSwitch2);
        radioSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SPUtils.putBoolean("KEY_SETTING_SWITCH", checkedId == R.id.radioSwitch1);
            }
        });
    }

    private void initTimeOut() {
        RadioGroup radioGroup = findViewById(R.id.radioTimeOut);
        // Each child label is the number of seconds followed by 秒. With the suffix removed it is
        // parsed and compared with the stored milliseconds. For example, a stored 60000 matches a
        // label of "60秒", since 60*1000 = 60000. If no label matches, no button is checked. Every
        // child must be a RadioButton with a numeric label, or the cast or the parse fails.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton)radioGroup.getChildAt(i);
            int time=Integer.valueOf(radioButton.getText().toString().replace("秒",""));
           if(time*1000==SPUtils.getInt("KEY_SETTING_TIMEOUT", 60000)){
               radioGroup.check(radioButton.getId());
               break;
           }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                String time= radioButton.getText().toString();
                // The value is stored in milliseconds. For example, a label of "15秒" saves 15000.
                SPUtils.putInt("KEY_SETTING_TIMEOUT", Integer.valueOf(time.replace("秒",""))*1000);
            }
        });
    }

    private void initDecode() {
        RadioGroup radioGroup = findViewById(R.id.radioDecode);
        // The default is true, so radioDecode1 is checked when nothing is stored.
        boolean switchOn = SPUtils.getBoolean("KEY_SETTING_DECODE", true);
        radioGroup.check(switchOn ? R.id.radioDecode1 : R.id.radioDecode2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SPUtils.putBoolean("KEY_SETTING_DECODE", checkedId == R.id.radioDecode1);
            }
        });
    }

    private void initTexture() {
        RadioGroup radioGroup = findViewById(R.id.radioTexture);
        // The default is true, so radioTexture1 is checked when nothing is stored.
        boolean switchOn = SPUtils.getBoolean("KEY_SETTING_TEXTURE", true);

        radioGroup.check(switchOn ? R.id.radioTexture1 : R.id.radioTexture2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SPUtils.putBoolean("KEY_SETTING_TEXTURE", checkedId == R.id.radioTexture1);
            }
        });
    }

    private void initCache() {
        RadioGroup radioGroup = findViewById(R.id.radioCache);
        // The default is false, so radioCacheClose is checked when nothing is stored.
        boolean switchOn = SPUtils.getBoolean("KEY_VIDEO_CACHE", false);

        radioGroup.check(switchOn ? R.id.radioCacheOpen : R.id.radioCacheClose);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SPUtils.putBoolean("KEY_VIDEO_CACHE", checkedId == R.id.radioCacheOpen);
            }
        });
    }

    private void initWebShow() {
        RadioGroup radioGroup = findViewById(R.id.radioWebShow);
        // BaseActivity.enqueueTask reads this same key with the same false default to decide
        // whether to show the web view.
        boolean switchOn = SPUtils.getBoolean("KEY_SETTING_WEB_SHOW", false);

        radioGroup.check(switchOn ? R.id.radioWebShowOpen : R.id.radioWebShowClose);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SPUtils.putBoolean("KEY_SETTING_WEB_SHOW", checkedId == R.id.radioWebShowOpen);
            }
        });
    }

    private void initHomeData() {
        // The two button labels come from the homePageData entry of the loaded app settings. The
        // label itself is what gets saved, not a button id.
        String main = MainDataPresenter.getInstance().getAppSetting().getAsKv("homePageData").getStr("main");
        String backup = MainDataPresenter.getInstance().getAppSetting().getAsKv("homePageData").getStr("backup");

        radioHomeDataMain.setText(main);
        radioHomeDataBackup.setText(backup);

        // If nothing is saved, main is checked. Otherwise the saved text is compared with main
        // ignoring case, and any other value checks backup.
        String savedType = SPUtils.getString("KEY_HOME_DATA");
        if (StringUtils.isEmpty(savedType)) {
            radioHomeData.check(R.id.radioHomeDataMain);
        } else {
            // When initWebView runs again after a reset, the listener from the earlier call is
            // still attached. If the selection changes here, that listener fires once, showing the
            // dialog and posting the event, before it is replaced.
            radioHomeData.check(StringUtils.equalsIgnoreCase(savedType, main) ? R.id.radioHomeDataMain : R.id.radioHomeDataBackup);
        }

        radioHomeData.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // KEY_HOME_DATA therefore holds the button's label text, which initHomeData later
                // compares against main.
                String data = radioButton.getText().toString();
                SPUtils.putString("KEY_HOME_DATA", data);
                ViewLoading.show(AppSettingActivity.this, "页面更新中,请稍候....");
                // This builds the payload {"data": {dataFormat: label, KEY_DATA_TYPE: "page",
                // data: "home"}}, which is then wrapped in the event.
                Kv kv = Kv.by("dataFormat", data).set(Constants.KEY_DATA_TYPE, "page").set("data", "home");
                SwitchContentEvent switchContentEvent = new SwitchContentEvent(Kv.by("data", kv));
                // The event goes out on the default EventBus, where any registered
                // SwitchContentEvent subscriber handles the content switch.
                EventBus.getDefault().post(switchContentEvent);
            }
        });
    }

    @Override
    public void initWebView() {
        // The base call looks up mainWebView. Base methods guard against it being null.
        super.initWebView();
        initSwitch();
        initTimeOut();
        initDecode();
        initTexture();
        initCache();
        initWebShow();
        initHomeData();
        // Keeps the selected state of RRadioButtons in step with focus, so only the focused button
        // appears selected during key navigation. Every call to initWebView adds another listener.
        // The extra listeners set the same state, so they only repeat the work.
        ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (oldFocus instanceof RRadioButton)
                    oldFocus.setSelected(false);
                if (newFocus instanceof RRadioButton)
                    newFocus.setSelected(true);
            }
        };
        lloMain.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the menu key opens the reset confirmation. Other keys go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            SnackPopupWindow popup = new SnackPopupWindow.SnackPopupWindowBuilder(this).build();

            popup.setMessage("是否将所有参数恢复为缺省值?");
            popup.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The main label is read before anything is written. If this lookup
                        // throws, the empty catch skips every reset, and initWebView still runs.
                        String homeData = MainDataPresenter.getInstance().getAppSetting().getAsKv("homePageData").getStr("main");
                        SPUtils.putBoolean("KEY_SETTING_SWITCH", true);
                        SPUtils.putInt("KEY_SETTING_TIMEOUT", 60000);
                        SPUtils.putBoolean("KEY_SETTING_DECODE", true);
                        SPUtils.putBoolean("KEY_SETTING_TEXTURE", true);
                        SPUtils.putBoolean("KEY_VIDEO_CACHE", false);
                        SPUtils.putBoolean("KEY_SETTING_WEB_SHOW", false);
                        SPUtils.putString("KEY_HOME_DATA", homeData);
                    } catch (Exception e) {
                    }
                    // Rerunning initWebView moves each radio group to the reset values.
                    initWebView();
                    popup.dismiss();
                }
            });
            popup.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.show(lloMain);
        }
        // The base handler is called for every key, including the menu key after the popup is
        // shown.
        return super.onKeyDown(keyCode, event);
    }

}
