/*
 * Handles focus and clicks on a TV grid whose items are Kv maps, turning each click into an
 * app-wide action. The item data and focus border come either from the given adapter, read at each
 * event, or from a list and border fixed at construction. Focus changes call the holder hooks and
 * move the focus border onto the item. A click tells the previously clicked holder first and moves
 * the "selected" flag from the previous Kv to the clicked one. It then dispatches on the item's
 * onClick action, mostly by posting an EventBus event.
 */
package com.garreza.peach.listener;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.garreza.peach.MainApp;
import com.garreza.peach.adapter.VodBaseAdapter;
import com.garreza.peach.adapter.VodBaseHolder;
import com.garreza.peach.border.FocusBorder;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.rxjava.ClickEvent;
import com.garreza.peach.rxjava.ExecScriptEvent;
import com.garreza.peach.rxjava.KvActionEvent;
import com.garreza.peach.rxjava.OpenDetailEvent;
import com.garreza.peach.rxjava.OpenPlayEvent;
import com.garreza.peach.rxjava.SwitchContentEvent;
import com.garreza.peach.utils.CommonUtils;
import com.garreza.peach.utils.ToastUtil;
import com.garreza.peach.view.UpdateActivity;
import com.blankj.utilcode.util.ObjectUtils;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KvRecyclerViewItemListener implements TvRecyclerView.OnItemListener {
    
    /**
     * Corner radius passed to the focus border; the adapter constructor and the two-argument
     * constructor use 2.
     */
    private final int roundRadius;
    private List<Kv> kvList ;
    private FocusBorder focusBorder;
    private VodBaseAdapter adapter;
    /**
     * Weak references let the previous holder and Kv be collected; each is only touched again on
     * the next click, and skipped if already gone.
     */
    private WeakReference<VodBaseHolder> lastClickedHolder;
    private WeakReference<Kv> lastSelectedKv;
    
    public KvRecyclerViewItemListener(VodBaseAdapter adapter) {
        this.roundRadius=2;
        // The list and border are read from the adapter when used, so a later setKvList is seen.
        this.adapter = adapter;
    }
    
    public KvRecyclerViewItemListener(List<Kv> kvList,FocusBorder focusBorder){
        this.roundRadius=2;
        this.kvList = kvList;
        this.focusBorder  = focusBorder;
    }
    public KvRecyclerViewItemListener(List<Kv> kvList,FocusBorder focusBorder,int roundRadius){
        this.roundRadius = roundRadius;
        this.kvList = kvList;
        this.focusBorder  = focusBorder;
    }
    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
        RecyclerView.ViewHolder holder =  parent.getChildViewHolder(itemView);
        if(holder instanceof VodBaseHolder){
            VodBaseHolder baseHolder= (VodBaseHolder) holder;
            baseHolder.onItemPreSelected();
        }
    }
    
    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        RecyclerView.ViewHolder holder =  parent.getChildViewHolder(itemView);
        if(holder instanceof VodBaseHolder){
            VodBaseHolder baseHolder= (VodBaseHolder) holder;
            baseHolder.onItemSelected();
        }
        // The adapter's border is used whenever an adapter was given, so a border swapped on the
        // adapter after construction is still picked up; scale 1.0 fits the border to the item's
        // current size.
        CommonUtils.onMoveFocusBorder(adapter != null ? adapter.getFocusBorder() : focusBorder,itemView,1.0f,roundRadius);
    }
    
    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
        RecyclerView.ViewHolder holder =  parent.getChildViewHolder(itemView);
        Log.d("VIDEO_APP","onItemClick");
        if(holder instanceof VodBaseHolder){
            // The earlier holder hears onItemPreClick before the new one hears onItemClick, so it
            // can drop its clicked look; a click on a holder of another type leaves the reference
            // as it was.
            if(ObjectUtils.isNotEmpty(lastClickedHolder) && ObjectUtils.isNotEmpty(lastClickedHolder.get())) {
                lastClickedHolder.get().onItemPreClick();
            }
            VodBaseHolder baseHolder= (VodBaseHolder) holder;
            baseHolder.onItemClick();
            lastClickedHolder = new WeakReference<>(baseHolder);
        }
        
        // Marking happens on every click, even when the item has no onClick or a nonzero status,
        // so the flag follows the last clicked item, e.g. clicking position 3 then 5 leaves 3 at 0
        // and 5 at 1.
        if(ObjectUtils.isNotEmpty(lastSelectedKv) && ObjectUtils.isNotEmpty(lastSelectedKv.get())) {
            lastSelectedKv.get().set("selected",0);
        }
        Kv itemKv = (adapter != null ? adapter.getKvList() : kvList).get(position);
        lastSelectedKv = new WeakReference<>(itemKv);
        lastSelectedKv.get().set("selected",1);
        if(itemKv.containsKey("onClick")) {
            Kv clickKv = itemKv.getAsKv("onClick");
            // Only a status of 0, or no status at all since 0 is the default, lets the action run;
            // any other status makes the click just mark the item.
            if (itemKv.getToInt("status",0) == 0) {
                
                // The onClick map must hold an action string, as a switch on a null String throws
                // NullPointerException.
                switch (clickKv.getStr("action")) {
                    case "detail":
                        EventBus.getDefault().post(new OpenDetailEvent(clickKv));
                        break;
                    case "play":
                        EventBus.getDefault().post(new OpenPlayEvent(position,itemKv));
                        break;
                    case "toast":
                        ToastUtil.showToast(clickKv.getStr("data"));
                        break;
                    case "execScript":
                        // The position is added to the onClick map before posting, so the handler
                        // knows which item fired it.
                        clickKv.set("position",position);
                        EventBus.getDefault().post(new ExecScriptEvent(clickKv));
                        break;
                    case "switchContent":
                        clickKv.set("position",position);
                        EventBus.getDefault().post(new SwitchContentEvent(clickKv));
                        break;
                    case "kvAction":
                        EventBus.getDefault().post(new KvActionEvent(clickKv.getStr("event"), clickKv.getAsKv("data")));
                        break;
                    case "view://update":
                        if (ObjectUtils.isNotEmpty(MainApp.getTopActivity())) {
                            Intent intent = new Intent(MainApp.getTopActivity(), UpdateActivity.class);
                            MainApp.getTopActivity().startActivity(intent);
                        }
                        break;
                    default:
                        // Unknown actions are not dropped: the action name and the whole item go
                        // out as a generic ClickEvent.
                        EventBus.getDefault().post(new ClickEvent(clickKv.getStr("action"), itemKv));
                        break;
                }
            }
        }
    }
}
