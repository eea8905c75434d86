package com.garreza.peach.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.peach.R;

/**
 * The on-screen keyboard of the search screen: one SearchKeyAdapter key per label, in the order
 * of keys, so a key's position indexes the same array.
 */
public class EnglishKeyboardAdapter extends RecyclerView.Adapter<SearchKeyAdapter> {

    private String[] keys;

    public EnglishKeyboardAdapter(String[] keys) {
        this.keys = keys;
    }

    @NonNull
    @Override
    public SearchKeyAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_key, parent, false);
        return new SearchKeyAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchKeyAdapter holder, int position) {
        holder.bindData(keys[position]);
    }

    @Override
    public int getItemCount() {
        return keys.length;
    }
}
