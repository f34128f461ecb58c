/*
 * Delays a fragment's real view setup until it becomes visible, for paging containers that set the
 * user-visible hint. With lazy loading on and the fragment not yet visible, view creation installs
 * an empty FrameLayout as the content; setUserVisibleHint later runs onCreateViewLazy, and
 * setContentView puts content inside that frame. isInit gates each lazy callback, and isStart
 * pairs onStartLazy with onStopLazy. The intent_boolean_lazyLoad argument turns lazy loading off.
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends BaseFragment {

	private boolean isInit = false;
	private Bundle savedInstanceState;
	private boolean isLazyLoad = true;
	private FrameLayout layout;
	private boolean isStart = false;

	protected void onStartLazy() {
	}

	/**
	 * 设置作为布局
	 * 
	 * @param layoutResId
	 *            布局Id
	 */
	@Override
	public void setContentView(int layoutResId) {
		// Once the placeholder frame is attached, new content goes inside it, because the frame is
		// the view already handed to the fragment.
		if (isLazyLoad && getContentView() != null && getContentView().getParent() != null) {
			layout.removeAllViews();
			// The frame is passed only to build LayoutParams; the view is attached by the next
			// line.
			View view = inflater.inflate(layoutResId, layout, false);
			layout.addView(view);
		} else {
			super.setContentView(layoutResId);
		}
	}

	@Override
	public void setContentView(View view) {
		if (isLazyLoad && getContentView() != null && getContentView().getParent() != null) {
			layout.removeAllViews();
			layout.addView(view);
		} else {
			super.setContentView(view);
		}
	}

	@Deprecated
	@Override
	protected final void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			isLazyLoad = args.getBoolean("intent_boolean_lazyLoad", isLazyLoad);
		}
		if (isLazyLoad) {
			// 设置懒加载的情况下如果处于可见，那就直接初始化
			if (getUserVisibleHint() && !isInit) {
				isInit = true;
				// Kept so that a deferred onCreateViewLazy call receives the same bundle.
				this.savedInstanceState = savedInstanceState;
				onCreateViewLazy(savedInstanceState);
			} else {
				this.savedInstanceState = savedInstanceState;
				// 设置作为framlayout
				layout = new FrameLayout(getApplicationContext());
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				super.setContentView(layout);
			}
		} else {
			// 不设置懒加载的话直接初始化
			isInit = true;
			onCreateViewLazy(savedInstanceState);
		}
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {

	}

	protected void onPauseLazy() {

	}

	protected void onDestroyViewLazy() {

	}

	protected void onResumeLazy() {
	}

	protected void onStopLazy() {

	}

	@Deprecated
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The destroy callback runs only if lazy creation happened. Resetting isInit lets a
		// recreated view go through lazy setup again.
		if (isInit) {
			onDestroyViewLazy();
		}
		isInit = false;
	}

	@Deprecated
	@Override
	public final void onPause() {
		super.onPause();
		// 界面不可见时候的回调
		if (isInit) {
			onPauseLazy();
		}
	}

	@Deprecated
	@Override
	public final void onResume() {
		super.onResume();
		// 界面可见时候的回调
		if (isInit) {
			onResumeLazy();
		}
	}

	@Deprecated
	@Override
	public final void onStart() {
		super.onStart();
		// 界面可见的时候，同时父类可见的回调
		if (isInit && !isStart && getUserVisibleHint()) {
			isStart = true;
			onStartLazy();
		}
	}

	@Deprecated
	@Override
	public final void onStop() {
		super.onStop();
		// 界面不可见的时候，但是父类是可见的回调
		if (isInit && isStart && getUserVisibleHint()) {
			isStart = false;
			onStopLazy();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 设置了可见，懒加载生效的时候没初始化，结合viewpager使用
		if (isVisibleToUser && !isInit && getContentView() != null) {
			isInit = true;
			onCreateViewLazy(savedInstanceState);
			onResumeLazy();
		}
		// Unlike onStart and onStop, this branch does not check isStart, so every hint change
		// calls onStartLazy or onStopLazy.
		if (isInit && getContentView() != null) {
			if (isVisibleToUser) {
				isStart = true;
				onStartLazy();
			} else {
				isStart = false;
				onStopLazy();
			}
		}
	}
}
