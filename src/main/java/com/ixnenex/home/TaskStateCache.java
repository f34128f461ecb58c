package com.ixnenex.home;

import com.ixnenex.cardreamsdk.model.CDDownloadInfo;

import java.util.HashMap;

/**
 * 任务状态缓存类
 */
public class TaskStateCache {

    private static HashMap<String, TaskState> states = new HashMap<>();

    public static TaskState get(String url) {
        return states.get(url);
    }

    public static void put(String url, int status, int progress, String title, String otherUrl, String path) {
        // An existing entry is updated in place, so its stopRequested flag survives repeated
        // updates.
        TaskState taskState = get(url);
        if (taskState == null) {
            taskState = new TaskState();
        }
        taskState.status = status;
        taskState.progress = progress;
        taskState.title = title;
        // The map key is url, while the stored url field holds otherUrl.
        taskState.url = otherUrl;
        taskState.downloadedSize = path;

        // Once a stop is requested, the stored status stays Stop whatever status the caller
        // passes.
        if (taskState.stopRequested) {
            taskState.status = CDDownloadInfo.DownloadStatus.DownloadStatus_Stop.getValue();
        }

        states.put(url, taskState);
    }

    public static void remove(String url) {
        states.remove(url);
    }

    public static void clear() {
        states.clear();
    }

    public static class TaskState {
        public int status;
        public int progress;
        // 是否请求停止
        public boolean stopRequested = false;
        public String title;
        public String url;
        public String downloadedSize;
    }
}
