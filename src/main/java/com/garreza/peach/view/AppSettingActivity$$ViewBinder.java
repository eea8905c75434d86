/*
 * Connects each view field of the settings activity to the view with the same id in the layout,
 * and clears those fields again on unbind. bind looks up each id through the finder, casts the
 * view to the field's declared type and stores it on the target. unbind sets the same twenty
 * fields back to null. The ids handled here must match the @Bind fields in AppSettingActivity, so
 * adding or removing a field there means editing both methods here.
 */
package com.garreza.peach.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.ruffian.library.widget.RRadioButton;

public class AppSettingActivity$$ViewBinder<T extends AppSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is set on its own, so the order of the pairs does not matter. The one local view is
   * reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is not in the inflated layout.
    // The quoted field text then shows up in the error message, so a missing id is reported at
    // bind time.
    view = finder.findRequiredView(source, R.id.radioSwitch1, "field 'radioSwitch1'");
    // castView casts to the type of the field it is assigned to, RRadioButton here. A layout view
    // of another type makes it fail with the same field text.
    target.radioSwitch1 = finder.castView(view, R.id.radioSwitch1, "field 'radioSwitch1'");
    view = finder.findRequiredView(source, R.id.radioSwitch2, "field 'radioSwitch2'");
    target.radioSwitch2 = finder.castView(view, R.id.radioSwitch2, "field 'radioSwitch2'");
    view = finder.findRequiredView(source, R.id.radioTimeOut1, "field 'radioTimeOut1'");
    target.radioTimeOut1 = finder.castView(view, R.id.radioTimeOut1, "field 'radioTimeOut1'");
    view = finder.findRequiredView(source, R.id.radioTimeOut2, "field 'radioTimeOut2'");
    target.radioTimeOut2 = finder.castView(view, R.id.radioTimeOut2, "field 'radioTimeOut2'");
    view = finder.findRequiredView(source, R.id.radioTimeOut3, "field 'radioTimeOut3'");
    target.radioTimeOut3 = finder.castView(view, R.id.radioTimeOut3, "field 'radioTimeOut3'");
    view = finder.findRequiredView(source, R.id.radioTimeOut4, "field 'radioTimeOut4'");
    target.radioTimeOut4 = finder.castView(view, R.id.radioTimeOut4, "field 'radioTimeOut4'");
    view = finder.findRequiredView(source, R.id.radioDecode1, "field 'radioDecode1'");
    target.radioDecode1 = finder.castView(view, R.id.radioDecode1, "field 'radioDecode1'");
    view = finder.findRequiredView(source, R.id.radioDecode2, "field 'radioDecode2'");
    target.radioDecode2 = finder.castView(view, R.id.radioDecode2, "field 'radioDecode2'");
    view = finder.findRequiredView(source, R.id.radioTexture1, "field 'radioTexture1'");
    target.radioTexture1 = finder.castView(view, R.id.radioTexture1, "field 'radioTexture1'");
    view = finder.findRequiredView(source, R.id.radioTexture2, "field 'radioTexture2'");
    target.radioTexture2 = finder.castView(view, R.id.radioTexture2, "field 'radioTexture2'");
    // lloMain is a LinearLayout, so the cast inferred here differs from the one used for the radio
    // buttons.
    view = finder.findRequiredView(source, R.id.lloMain, "field 'lloMain'");
    target.lloMain = finder.castView(view, R.id.lloMain, "field 'lloMain'");
    view = finder.findRequiredView(source, R.id.radioCacheOpen, "field 'radioCacheOpen'");
    target.radioCacheOpen = finder.castView(view, R.id.radioCacheOpen, "field 'radioCacheOpen'");
    view = finder.findRequiredView(source, R.id.radioCacheClose, "field 'radioCacheClose'");
    target.radioCacheClose = finder.castView(view, R.id.radioCacheClose, "field 'radioCacheClose'");
    // radioCache, radioWebShow and radioHomeData are the RadioGroup containers, each bound after
    // its child buttons.
    view = finder.findRequiredView(source, R.id.radioCache, "field 'radioCache'");
    target.radioCache = finder.castView(view, R.id.radioCache, "field 'radioCache'");
    view = finder.findRequiredView(source, R.id.radioWebShowClose, "field 'radioWebShowClose'");
    target.radioWebShowClose = finder.castView(view, R.id.radioWebShowClose, "field 'radioWebShowClose'");
    view = finder.findRequiredView(source, R.id.radioWebShowOpen, "field 'radioWebShowOpen'");
    target.radioWebShowOpen = finder.castView(view, R.id.radioWebShowOpen, "field 'radioWebShowOpen'");
    view = finder.findRequiredView(source, R.id.radioWebShow, "field 'radioWebShow'");
    target.radioWebShow = finder.castView(view, R.id.radioWebShow, "field 'radioWebShow'");
    view = finder.findRequiredView(source, R.id.radioHomeDataMain, "field 'radioHomeDataMain'");
    target.radioHomeDataMain = finder.castView(view, R.id.radioHomeDataMain, "field 'radioHomeDataMain'");
    view = finder.findRequiredView(source, R.id.radioHomeDataBackup, "field 'radioHomeDataBackup'");
    target.radioHomeDataBackup = finder.castView(view, R.id.radioHomeDataBackup, "field 'radioHomeDataBackup'");
    view = finder.findRequiredView(source, R.id.radioHomeData, "field 'radioHomeData'");
    target.radioHomeData = finder.castView(view, R.id.radioHomeData, "field 'radioHomeData'");
  }

  /**
   * After this runs, any code that still reads these fields, such as a listener firing late, gets
   * null.
   */
  @Override public void unbind(T target) {
    target.radioSwitch1 = null;
    target.radioSwitch2 = null;
    target.radioTimeOut1 = null;
    target.radioTimeOut2 = null;
    target.radioTimeOut3 = null;
    target.radioTimeOut4 = null;
    target.radioDecode1 = null;
    target.radioDecode2 = null;
    target.radioTexture1 = null;
    target.radioTexture2 = null;
    target.lloMain = null;
    target.radioCacheOpen = null;
    target.radioCacheClose = null;
    target.radioCache = null;
    target.radioWebShowClose = null;
    target.radioWebShowOpen = null;
    target.radioWebShow = null;
    target.radioHomeDataMain = null;
    target.radioHomeDataBackup = null;
    target.radioHomeData = null;
  }
}
