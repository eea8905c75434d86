/*
 * Keeps a list of Kv entries stored as a JSON array in an internal storage file. load must run
 * before other calls, since entries is created only there. Changes made through addRecent,
 * removeAt, removeEntry and clearAndSave are then written by saveAsync on one background thread
 * shared by all instances. Subclasses decide through isSameEntry which entries count as
 * duplicates.
 */
package com.garreza.peach.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garreza.peach.Constants;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.utils.FileSystem;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class KvLocalDataPresenter {
    private List<Kv> entries;
    private String fileName;
    // Saves run one at a time, in call order, for every list file.
    private static final ExecutorService saver = Executors.newSingleThreadExecutor();

    /**
     * Matching rule that findEntry and addRecent use to find an existing entry for an item.
     */
    abstract boolean isSameEntry(Kv sour, Kv dest);

    public KvLocalDataPresenter(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Empty or missing text yields an empty list; a parse failure is logged and keeps the entries
     * rebuilt before it. Each entry is rebuilt from its own JSON.
     */
    private void loadFromJson(String json) {
        entries = new ArrayList<>();
        if (!StringUtils.isEmpty(json)) {
            try {
                List<Kv> list = JSON.parseObject(json,
                        new TypeReference<List<Kv>>() {
                        });
                for (Kv kv : list) {
                    entries.add(Kv.fromJson(kv.toJson()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            entries = new ArrayList<>();
        }
    }

    @Override
    public String toString() {
        if (ObjectUtils.isNotEmpty(entries)) {
            return JSON.toJSONString(entries);
        }
        return "";
    }

    /**
     * An empty list serializes as an empty string rather than "[]", so clearAndSave writes an
     * empty file, which load reads back as an empty list.
     */
    public String toJson() {
        if (ObjectUtils.isNotEmpty(entries)) {
            return JSON.toJSONString(entries);
        }
        return "";
    }

    public void load() {
        loadFromJson(FileIOUtils.readFile2String(FileSystem.getInternalStorageFileName(fileName)));
    }

    /**
     * Takes the text now and writes it on the saver thread, in call order, so callback runs on that
     * thread. Success passes null.
     */
    private void saveAsync(final IAppCallback callback) {
        final String json = toJson();
        saver.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = FileIOUtils.writeFileFromString(FileSystem.getInternalStorageFileName(fileName), json);
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError("文件写入失败...");
                    }
                }
            }
        });
    }

    public Kv findEntry(Kv src) {
        if (ObjectUtils.isNotEmpty(src)) {
            for (Kv target : entries) {
                if (isSameEntry(target, src)) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Puts the item at the front as the most recent entry. A matching older entry is removed
     * first, and when the list holds exactly MAX_USER_LOCAL_DATA entries, the last and oldest one
     * is dropped to make room.
     */
    public void addRecent(Kv item) {
        for (Kv kv : entries) {
            if (isSameEntry(kv, item)) {
                entries.remove(kv);
                break;
            }
        }
        if (entries.size() == Constants.MAX_USER_LOCAL_DATA) {
            entries.remove(Constants.MAX_USER_LOCAL_DATA - 1);
        }
        entries.add(0, item);
        saveAsync(null);
    }

    public void clearAndSave(IAppCallback callback) {
        entries.clear();
        saveAsync(callback);
    }

    public List<Kv> getEntries() {
        return entries;
    }

    public int getCount() {
        return entries.size();
    }

    public Kv getEntryAt(int position) {
        return entries.get(position);
    }

    public void removeAt(int position) {
        entries.remove(position);
        saveAsync(null);
    }

    public void removeEntry(Kv item) {
        // Removes by equals, not by isSameEntry, so the item must be an entry itself or equal to
        // one.
        entries.remove(item);
        saveAsync(null);
    }

    /**
     * Changes entries in memory only; nothing is saved here.
     */
    public void removeKeyFromAll(String key) {
        if (ObjectUtils.isNotEmpty(entries)) {
            for (Kv kv : entries) {
                kv.remove(key);
            }
        }
    }
}
