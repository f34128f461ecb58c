/*
 * Shows two rows that free storage and clears each one when tapped: one for downloaded songs,
 * showing how many completed and unfinished downloads exist, and one for the picture cache,
 * showing its size. onCreateView inflates the layout and passes it to initViews, which fills in
 * the labels and starting values and sets the click listeners. Each clear runs in an AsyncTask,
 * working off the main thread and then writing the new value to its label in onPostExecute. The
 * label fields are assigned in initViews, and the clear methods are reached only through listeners
 * set there, so the labels always exist by the time a clear runs.
 */
package com.ixnenex.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.CacheUtils;

/**
 * 缓存清理界面
 */
public class ClearCacheFragment extends BaseFragment {
    // 图片缓存文本
    private TextView picCacheText;
    // 下载缓存文本
    private TextView downloadCacheText;

    /**
     * 清除下载的歌曲
     */
    private void clearDownloads() {
        // Deletes completed downloads first and then unfinished ones, all in the background, and
        // skips the downloads when nothing is listed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 清除已完成的下载
                for (CDDownloadInfo info : IxnenexHifi.getInstance().getDownloadCompletedMusics()) {
                    IxnenexHifi.getInstance().deleteDownload(info.getMusicId());
                }
                // 清除未完成的下载
                for (CDDownloadInfo info : IxnenexHifi.getInstance().getUnDownloadCompletedMusics()) {
                    IxnenexHifi.getInstance().deleteDownload(info.getMusicId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The label is set to zero directly after the deletes finish; the downloads are
                // not counted again.
                downloadCacheText.setText("0首");
            }
        }.execute();
    }

    /**
     * 清除缓存图片
     */
    private void clearPictureCache() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // 清除缓存
                CacheUtils.clearAppCache();
                // The size is read again after clearing, so the label shows whatever cache remains
                // rather than an assumed empty value.
                return CacheUtils.getCacheSize();
            }

            @Override
            protected void onPostExecute(String cacheSize) {
                super.onPostExecute(cacheSize);
                picCacheText.setText(cacheSize);
            }
        }.execute();
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        setupToolbar(v, "清理占用空间");

        RelativeLayout downloadLayout = (RelativeLayout) v.findViewById(R.id.down_clear);
        // 点击清除下载歌曲
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDownloads();
            }
        });
        TextView clearTextView = (TextView) downloadLayout.findViewById(R.id.clear_text_view);
        clearTextView.setText("下载歌曲");
        downloadCacheText = (TextView) downloadLayout.findViewById(R.id.clear_content_view);
        // 计算下载列表歌曲数
        int musicCount = IxnenexHifi.getInstance().getDownloadCompletedMusics().size() + IxnenexHifi.getInstance().getUnDownloadCompletedMusics().size();
        // For example, 3 completed downloads and 2 unfinished ones show "5首".
        downloadCacheText.setText(musicCount + "首");

        RelativeLayout picLayout = (RelativeLayout) v.findViewById(R.id.pic_clear);
        // 点击清除图片
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPictureCache();
            }
        });
        TextView picTextView = (TextView) picLayout.findViewById(R.id.clear_text_view);
        picTextView.setText("图片");
        picCacheText = (TextView) picLayout.findViewById(R.id.clear_content_view);
        // The starting size is read on the main thread while the view is built; only a clear is
        // moved off it.
        picCacheText.setText(CacheUtils.getCacheSize());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment hands it back to its container.
        View contentView = inflater.inflate(R.layout.fragment_clear_layout, container, false);
        initViews(contentView);
        return contentView;
    }
}
