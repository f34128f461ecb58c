/*
 * Runs the search screen as two pages in a pager that cannot be swiped: page 0 shows search
 * history and page 1 shows results. Pressing the search button stores the keyword in a field,
 * saves it to a comma-joined history string in SharedPreferences, switches to page 1 and starts
 * the first SDK search. The callback builds the result adapter and adds the load-more scroll
 * listener only when the first page holds at least 20 results. Scrolling to the end then calls
 * loadMoreResults, which uses the same keyword to append further pages, and the footer state keeps
 * two page requests from overlapping. Clearing the text or pressing back while on page 1 returns
 * to the history page.
 */
package com.ixnenex.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.widget.EmptyRecyclerView;
import com.ixnenex.modules.browse.AlbumDetailFragment;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.util.LoadingFooterHelper;
import com.ixnenex.widget.LoadingFooter;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * APP搜索界面
 */
public class SearchFragment extends BaseFragment {
    // 关键字
    private String keyword;
    // 搜索文本
    private TextView searchText;
    // 搜索按钮
    private Button searchButton;
    // 切换view
    private SViewPager viewPager;

    /**
     * Inflates both pager pages in initViews.
     */
    private LayoutInflater inflater;
    // 历史页
    private View historyPage;
    // 结果页
    private View resultPage;
    // 清除历史
    private TextView clearHistoryButton;
    // 历史列表
    private RecyclerView historyGrid;
    // 结果列表
    private EmptyRecyclerView resultList;
    // 结果空视图
    private View resultEmptyView;
    // 加载中
    private ProgressBar loadingView;
    // 历史缓存-SharedPreferences
    private SharedPreferences historyPrefs;
    // 结果页中列表数据适配器
    private SearchResultAdapter resultAdapter;

    /**
     * One shared instance, so each new search can remove it and then add it again without stacking
     * a second listener.
     */
    private com.cundong.recyclerview.EndlessRecyclerOnScrollListener loadMoreListener = new com.cundong.recyclerview.EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // While a page request is still marked Loading, further scroll events do nothing, so
            // only one request is in flight at a time.
            if (LoadingFooterHelper.getFooterState(resultList) == LoadingFooter.LoadingState.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // The footer is set to Loading before the request, which makes the check above block
            // repeat calls until the callback resets it.
            LoadingFooterHelper.showFooterState(getActivity(), resultList, 20, LoadingFooter.LoadingState.Loading, null);
            // 加载更多的结果
            loadMoreResults();
        }
    };

    /**
     * 保存历史记录
     *
     * @param keyword 关键字
     */
    private void saveKeyword(String keyword) {
        // History lives under "key" as a comma-joined string with the newest keyword first.
        String historyCache = historyPrefs.getString("key", "");
        // For example, cache "rock,jazz," plus keyword "pop" gives "pop,rock,jazz,". An empty
        // cache gives "pop,", so each write here leaves a comma after every entry.
        StringBuilder history = new StringBuilder(keyword).append("," + historyCache);

        // 判断historyCache中是否包含着keyword，重复的历史记录就不保存
        if (!TextUtils.isEmpty(keyword) && !("," + historyCache).contains("," + keyword + ",")) {
            SharedPreferences.Editor editor = historyPrefs.edit();
            editor.putString("key", history.toString());
            editor.commit();
        }

        // 显示历史界面
        historyPage.setVisibility(View.VISIBLE);
        // 读取历史记录
        loadHistory();
    }

    /**
     * 读取历史搜索记录
     */
    private void loadHistory() {
        // An empty string means no history, and the grid and page visibility are left as they are.
        String historyCache = historyPrefs.getString("key", "");
        if (TextUtils.isEmpty(historyCache)) {
            return;
        }
        // Java's split drops trailing empty strings, so "pop,rock," yields two entries and no
        // blank third one.
        String[] keys = historyCache.split(",");
        ArrayList<String> historyData = new ArrayList<>();
        Collections.addAll(historyData, keys);

        // This stays false when the string holds only commas, because split then returns an empty
        // array.
        if (historyData.size() > 0) {
            historyPage.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on each load, so the grid always matches the
            // stored string.
            historyGrid.setAdapter(new HistoryAdapter(getContext(), historyData));
        }
    }

    /**
     * 搜索
     */
    private void search() {
        // The second argument is false here and true in loadMoreResults, where the next page is
        // requested.
        IxnenexHifi.getInstance().search(keyword, false, new IxnenexHifi.SDKSearchListener() {
            @Override
            public void onSearch(ArrayList<CDItemInfo> results, SDKResult result) {
                // The callback may arrive after the fragment has been detached; getContext() is
                // then null and the results are dropped.
                if (getContext() != null) {
                    // 创建结果适配器
                    resultAdapter = new SearchResultAdapter(getContext().getApplicationContext(), results);
                    // The list holds this wrapper, while resultAdapter keeps the inner adapter so
                    // that pages can be added later.
                    com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter wrapperAdapter = new com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter(resultAdapter);
                    resultList.setAdapter(wrapperAdapter);

                    // A listener left by an earlier search is dropped first, so paging follows
                    // this result set only.
                    resultList.removeOnScrollListener(loadMoreListener);
                    // 结果数达到20条时，注册加载更多的listener
                    if (results != null && results.size() >= 20) {
                        // The listener is added only for a non-null list, so addResults never
                        // appends to a null list. A first page of 20 results turns paging on, and
                        // a page of 19 leaves it off.
                        resultList.addOnScrollListener(loadMoreListener);
                    }

                    // The spinner shown by the search button is hidden only here, once results are
                    // in.
                    loadingView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 加载更多结果
     */
    private void loadMoreResults() {
        // 继续加载
       boolean hasMore = IxnenexHifi.getInstance().search(keyword, true, new IxnenexHifi.SDKSearchListener() {
            @Override
            public void onSearch(ArrayList<CDItemInfo> results, SDKResult result) {
                // A non-empty page is appended and the footer goes back to Normal, so the next
                // scroll to the end can request another page.
                if (results != null && results.size() > 0) {
                    resultAdapter.addResults(results);
                    LoadingFooterHelper.setFooterState(resultList, LoadingFooter.LoadingState.Normal);
                } else if (LoadingFooterHelper.getFooterState(resultList) == LoadingFooter.LoadingState.Loading) {
                    // An empty or failed page frees the footer, so a later scroll can ask again.
                    LoadingFooterHelper.setFooterState(resultList, LoadingFooter.LoadingState.Normal);
                }
            }
        });
       // The return value is checked as soon as the call returns, not in the callback; when it is
       // false the footer shows TheEnd.
       if (!hasMore) {
           // 没有更多了
           LoadingFooterHelper.showFooterState(getActivity(), resultList, 20, LoadingFooter.LoadingState.TheEnd, null);
       }
    }

    /**
     * 清空搜索记录
     */
    private void clearHistory() {
        // clear() removes every key in the "search_history" file, not only "key".
        SharedPreferences.Editor editor = historyPrefs.edit();
        editor.clear();
        // commit() writes synchronously, so the next loadHistory reads an empty string and leaves
        // the page hidden.
        editor.commit();
        // The grid keeps its old adapter but is hidden along with the page until a new keyword is
        // saved.
        historyPage.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View v) {
        // Listeners set in this method use viewPager, loadingView, resultList and historyPage,
        // which are assigned further down; this works because taps are handled only after
        // initViews has returned.
        super.initViews(v);
        setupToolbar(v, "搜索");
        // 搜索输入框
        searchText = (EditText) v.findViewById(R.id.search_text_view);
        // 文本改变监听，如果关键字删除了，那么回到初始页面
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("SearchFragment", "beforeTextChanged s = " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("SearchFragment", "onTextChanged s = " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("SearchFragment", "afterTextChanged s = " + s);
                // Only an empty box triggers the switch; editing the text to something else stays
                // on the current page.
                if (TextUtils.isEmpty(s.toString())) {
                    // 关键字被清空，回到历史页
                    viewPager.setCurrentItem(0, false);
                }
            }
        });

        // The keyword is read at tap time and kept in a field for later load-more requests; an
        // empty keyword shows a toast and starts no search.
        searchButton = (Button) v.findViewById(R.id.search_btn);
        // 搜索动作
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取搜索关键字
                keyword = searchText.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // 关掉输入键盘
                    InputMethodManager inputManager = (InputMethodManager) getContext().getApplicationContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token of the button closes the keyboard that is open for this
                    // window.
                    inputManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
                    // 保存历史记录
                    saveKeyword(keyword);
                    // 显示loading
                    loadingView.setVisibility(View.VISIBLE);
                    // 隐藏结果列表和默认的空View
                    resultEmptyView.setVisibility(View.GONE);
                    // The results list stays hidden until the search callback shows it again.
                    resultList.setVisibility(View.GONE);
                    // 显示结果View，并隐藏历史View
                    viewPager.setCurrentItem(1, false);
                    // keyword was stored in the field above, and both search and loadMoreResults
                    // read it from there.
                    search();
                } else {
                    Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 设置模式切换view
        viewPager = (SViewPager) v.findViewById(R.id.search_view_pager);
        // 不能滑动
        viewPager.setCanScroll(false);
        // Inflates from the fragment context, so page views keep the fragment's theme.
        inflater = LayoutInflater.from(getContext());
        // 设置搜索历史
        historyPage = inflater.inflate(R.layout.layout_search_page_1, viewPager, false);
        // The history page starts hidden; loadHistory at the end of this method shows it when
        // there is history.
        historyPage.setVisibility(View.GONE);
        // 设置搜索结果界面
        resultPage = inflater.inflate(R.layout.layout_search_page_2, viewPager, false);

        // Both pages are inflated before the adapter is set, because instantiateItem adds those
        // prepared views.
        viewPager.setAdapter(new SearchPagerAdapter());

        // 加载进度
        loadingView = (ProgressBar) resultPage.findViewById(R.id.loading_view);
        resultList = (EmptyRecyclerView) resultPage.findViewById(R.id.search_result_list_view);
        // 结果列表使用线性布局
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 空结果
        resultEmptyView = resultPage.findViewById(R.id.fragment_empty_view);
        // The list is given this view to show when it has no rows.
        resultList.setEmptyView(resultEmptyView);

        // 清空历史
        clearHistoryButton = (TextView) historyPage.findViewById(R.id.clear_history_view);
        // Clears the stored history and hides the history page.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空历史
                clearHistory();
            }
        });

        // 设置历史展示Grid
        historyGrid = (RecyclerView) historyPage.findViewById(R.id.search_grid_view);
        // 历史展示使用3列的Grid显示
        historyGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // If history_item_margin is 20px, each cell gets left 10, right 10 and top 20, so cells
        // side by side are 20px apart.
        historyGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The dimension is read again for each item whenever offsets are measured.
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.history_item_margin);
                // 设置item距离左右边距
                outRect.left = margin / 2;
                // 设置左右边距相同
                outRect.right = outRect.left;
                // 设置item距离上边距，是左右边距的2倍
                outRect.top = outRect.left * 2;
            }
        });

        // 读取历史记录
        loadHistory();
    }

    /**
     * Returns true when the back press is used up here, moving from results to history; on the
     * history page the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        // 当前在结果页时切回历史页
        if (viewPager.getCurrentItem() == 1) {
            // 切换到第一页
            viewPager.setCurrentItem(0, false);
        } else {
            // On the history page the back press is passed to the base class.
            return super.onBackPressed();
        }
        // Reached only from the results page, after switching back to history.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in onCreate, before onCreateView calls initViews, which reads history from it.
        historyPrefs = getContext().getSharedPreferences("search_history",
                Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated unattached, and initViews wires it before it is returned.
        View contentView = inflater.inflate(R.layout.fragment_search_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * 搜索页内容适配器
     */
    private class SearchPagerAdapter extends PagerAdapter {
        /**
         * The count is fixed at two: history and results.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are views inflated once in initViews; they are attached to the container here
            // and returned as their own keys.
            if (position == 0) {
                // 历史页
                container.addView(historyPage);
                return historyPage;
            } else if (position == 1) {
                // 结果页
                container.addView(resultPage);
                return resultPage;
            }
            // getCount is 2, so in normal paging only positions 0 and 1 reach this method.
            return super.instantiateItem(container, position);
        }

        @Override
        public boolean isViewFromObject(View itemView, Object o) {
            // instantiateItem returns the page view itself, so comparing identity is enough.
            return itemView == o;
        }
    }

    /**
     * 历史搜索ViewHolder
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView historyText;

        /**
         * Caches the label that shows one history keyword.
         */
        public HistoryHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            historyText = (TextView) itemView.findViewById(R.id.history_btn);
        }
    }

    /**
     * 历史搜索数据适配器
     */
    private class HistoryAdapter extends RecyclerView.Adapter {
        /**
         * The list from loadHistory, newest keyword first.
         */
        private ArrayList<String> history;
        private LayoutInflater inflater;

        public HistoryAdapter(Context context, ArrayList<String> history) {
            this.history = history;
            inflater = LayoutInflater.from(context);
        }

        public HistoryHolder createHolder(ViewGroup container, int viewType) {
            View itemView = inflater.inflate(R.layout.layout_history_item, container, false);
            return new HistoryHolder(itemView);
        }

        public void bindHolder(HistoryHolder holder, final int position) {
            // Tapping an entry only fills the search box; the user still has to press the search
            // button.
            holder.historyText.setText(history.get(position));
            holder.historyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置搜索文本
                    searchText.setText(history.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows.
            return history != null ? history.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates HistoryHolder.
            bindHolder((HistoryHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

    /**
     * 结果页ViewHolder
     */
    private class SearchResultHolder extends RecyclerView.ViewHolder {
        View rootView;
        // 歌名
        TextView songName;
        // 歌手
        TextView songerName;
        // 专辑名
        TextView albumName;
        // 歌曲图片
        ImageView songPic;
        // 高品质标识
        ImageView hdImage;

        /**
         * Finds the row views once so bindHolder can fill them without looking them up again.
         */
        public SearchResultHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            songName = (TextView) itemView.findViewById(R.id.song_name);
            songerName = (TextView) itemView.findViewById(R.id.songer_name);
            hdImage = (ImageView) itemView.findViewById(R.id.hd_image_view);
            ImageView duigouView = (ImageView) itemView.findViewById(R.id.duigou_view);
            // duigou_view from the shared row layout is hidden for search results.
            duigouView.setVisibility(View.GONE);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            songPic = (ImageView) itemView.findViewById(R.id.song_pic_view);
        }
    }

    /**
     * 搜索结果适配器
     */
    private class SearchResultAdapter extends RecyclerView.Adapter {
        private ArrayList<CDItemInfo> results;
        private LayoutInflater inflater;
        private Context context;

        /**
         * The list passed in is kept as is, so addResults appends to the same list the search
         * callback delivered.
         */
        public SearchResultAdapter(Context context, ArrayList<CDItemInfo> results) {
            this.context = context;
            this.results = results;
            inflater = LayoutInflater.from(this.context);
        }

        public SearchResultHolder createHolder(ViewGroup container, int viewType) {
            View itemView = inflater.inflate(R.layout.layout_item, container, false);
            return new SearchResultHolder(itemView);
        }

        public void bindHolder(SearchResultHolder holder, int position) {
            // The item is final so that the click listener below can use it.
            final CDItemInfo item = results.get(position);
            holder.songName.setText(item.getName());
            holder.songerName.setText(item.getArtistName());
            // 加载图片
            ImageLoader.getInstance().displayImage(item.getImgUrl(),
                    holder.songPic,
                    ImageOptions.getInstance().getAlbumSmallOptions());
            // 进行跳转
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An album pushes its detail page with its content id and image URL, and a
                    // single song is fetched and then played. Other item types ignore the tap.
                    if (item.getItemType() == CDItemInfo.CDItemType.ItemType_Album) {
                        // 专辑
                        AlbumDetailFragment albumFragment = AlbumDetailFragment.newInstance(item.getContentId(), item.getImgUrl());
                        CDMainActivity activity = (CDMainActivity) getActivity();
                        activity.pushFragment(albumFragment);
                    } else if (item.getItemType() == CDItemInfo.CDItemType.ItemType_Music) {
                        // 单个音乐，那么直接播放
                        IxnenexHifi.getInstance().getMusicInfo(item.getContentId(), new IxnenexHifi.SDKMusicInfoListener() {
                            @Override
                            public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
                                // Playback starts from whatever music info the SDK hands back to
                                // this callback.
                                super.onGetMusicInfo(musicInfo, result);
                                PlayerManager.getInstance().playMusic(musicInfo);
                            }
                        });
                    }
                }
            });
        }

        /**
         * 添加搜索结果
         *
         * @param results
         */
        public void addResults(ArrayList<CDItemInfo> results) {
            // Appends to the shared list and then refreshes every row.
            this.results.addAll(results);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null result list counts as zero rows.
            return results != null ? results.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SearchResultHolder.
            bindHolder((SearchResultHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }
}
