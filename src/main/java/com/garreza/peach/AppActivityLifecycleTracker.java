/*
 * Keeps an ordered list of live activities by acting as an Application lifecycle callback:
 * creation adds an activity, destruction removes it, and the other callbacks do nothing. The list
 * is set to null once it empties and rebuilt on the next add, so callers of getActivities must
 * handle null. finishAll walks the current list and asks every tracked activity to finish, with no
 * exit animation.
 */
package com.garreza.peach;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class AppActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    // 缓存所有activity
    private List<Activity> activities = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /** 添加activity */
    public void addActivity(Activity activity){
        Log.d(Constants.APP_TAG, "addActivity");
        if(activities==null){
            activities = new LinkedList<>();
        }
        // Guards against duplicates, so an instance added twice is still stored only once.
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    /** 移除activity */
    public void removeActivity(Activity activity){
        Log.d(Constants.APP_TAG, "removeActivity");
        if(activities==null){
            return;
        }
        if(activities.contains(activity)){
            activities.remove(activity);
        }
        // Once empty, the list is released to null, which is how getActivities reports the empty
        // case.
        if(activities.size() == 0){
            activities = null;
        }
    }

    /** 按打开顺序排列，空时为null */
    public List<Activity> getActivities() {
        return activities;
    }

    /** 销毁所有activity */
    public void finishAll(){
        if(activities==null){
            return;
        }
        for(Activity activity : activities){
            if(activity!=null){
                activity.finish();
                // Zero for both animation resources suppresses the exit transition.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
