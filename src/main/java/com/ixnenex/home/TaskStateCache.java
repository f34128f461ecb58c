/*
 * Keeps a static, app-wide map from music id to the latest download state. put updates an existing
 * entry in place, so its stopRequested flag carries over between updates. While that flag is set,
 * put forces the status to Stop, so later progress reports cannot show a stopped task as running
 * again.
 */
package com.ixnenex.home;

import com.ixnenex.cardreamsdk.model.CDDownloadInfo;

import java.util.HashMap;

/**
 * 任务状态缓存类
 */
public class TaskStateCache {

    /**
     * Shared by every caller, with one TaskState for each music id.
     */
    private static HashMap<String, TaskState> states = new HashMap<>();

    public static TaskState get(String musicId) {
        return states.get(musicId);
    }

    public static void put(String musicId, int status, int progress, String speed, String totalSize, String downloadedSize) {
        // An existing entry is reused so that its stopRequested flag is kept.
        TaskState taskState = get(musicId);
        if (taskState == null) {
            taskState = new TaskState();
        }
        taskState.status = status;
        taskState.progress = progress;
        taskState.speed = speed;
        taskState.totalSize = totalSize;
        taskState.downloadedSize = downloadedSize;

        // For example, a report of "downloading, 40%" after a stop request stores 40% but keeps
        // the status at Stop.
        if (taskState.stopRequested) {
            taskState.status = CDDownloadInfo.DownloadStatus.DownloadStatus_Stop.getValue();
        }

        states.put(musicId, taskState);
    }

    public static void remove(String musicId) {
        states.remove(musicId);
    }

    public static void clear() {
        states.clear();
    }

    /**
     * Holds one download's status, progress, size texts and stop flag.
     */
    public static class TaskState {
        public int status;
        public int progress;
        // 是否请求停止
        public boolean stopRequested = false;
        public String speed;
        public String totalSize;
        public String downloadedSize;
    }
}
