package com.garreza.peach;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stands in for the device's display: a SurfaceView gets its surface (surfaceCreated, surfaceChanged) when it
 * shows on the top screen, and loses it (surfaceDestroyed) when it is hidden, taken off the window or the screen is
 * covered by another.
 * Robolectric's SurfaceView calls none of its holder's callbacks.
 */
public class StubSurfaces {
    private static final Set<SurfaceView> created = Collections.newSetFromMap(new WeakHashMap<>());

    public static void update(View root) {
        for (SurfaceView view : created.toArray(new SurfaceView[0])) {
            if (!view.isAttachedToWindow() || !view.isShown() || view.getRootView() != root) {
                created.remove(view);
                ShadowSurfaceView.FakeSurfaceHolder holder = holder(view);
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
        find(root);
    }

    private static void find(View view) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof SurfaceView && created.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = holder((SurfaceView) view);
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(SurfaceView view) {
        return ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
    }
}
