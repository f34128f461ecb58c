/*
 * A Fragment base in which subclasses build their view inside onCreateView(Bundle) by calling
 * setContentView instead of returning a view. The final onCreateView first stores the inflater and
 * container so setContentView(int) can inflate against them. It then returns the stored view, or
 * the default when none was set. onDestroyView drops all three references.
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
	protected LayoutInflater inflater;
	private View contentView;
	private Context applicationContext;
	private ViewGroup container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is captured here, so getApplicationContext returns null before
		// onCreate.
		applicationContext = getActivity().getApplicationContext();
	}

	public void setContentView(int layoutResId) {
		// This works only between onCreateView and onDestroyView, the only time inflater is set.
		// The layout root must also be a ViewGroup because of the cast.
		setContentView((ViewGroup) inflater.inflate(layoutResId, container, false));
	}

	public void setContentView(View view) {
		this.contentView = view;
	}

	public View findViewById(int id) {
		return contentView != null ? contentView.findViewById(id) : null;
	}

	protected void onCreateView(Bundle savedInstanceState) {
	}

	/**
	 * 得到context
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		onCreateView(savedInstanceState);
		// If no content view was set, Fragment's default result is returned.
		return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		container = null;
		inflater = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the support library's child fragment manager so it is recreated on reattach
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
