/*
 * Shows a list dialog of two payment methods and reports the tapped one to a listener. show stores
 * the context and builds an AlertDialog whose rows come from PayMethodAdapter. The adapter
 * inflates each row with that stored context, so show must run before any row is drawn. A row tap
 * maps the row index to a PayMethod, keeps it in payMethod and calls the listener; cancelling
 * calls nothing.
 */
package com.ixnenex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.common.model.PayMethod;

public class PayMethodDialog {
	
	private Dialog dialog;
	private Context context;
	/**
	 * Last choice, starting as PAY_METHOD_ALI; it persists between shows of the same instance.
	 */
	private PayMethod payMethod;
	
	public static interface OnPayMethodSelectListener {
		public void onPayMethodSelected(PayMethod method);
	}

	protected class PayMethodItem {
		private int iconRes;
		private String title;
		
		public PayMethodItem(int icon, String title) {
			this.iconRes = icon;
			this.title = title;
		}
		
		public int getIconRes() {
			return iconRes;
		}
		public String getTitle() {
			return this.title;
		}
	}
	
	public PayMethodDialog() {
		payMethod = PayMethod.PAY_METHOD_ALI;
	}
	
	private Dialog createDialog(Context context,  String title, final OnPayMethodSelectListener listener) {
		return  new AlertDialog.Builder(context).setTitle(context.getString(R.string.choose_pay_method))
                .setCancelable(true)
                .setAdapter( new PayMethodAdapter(context,  R.layout.layout_pay_method_row, 
                		new PayMethodItem[] {
    					new PayMethodItem(R.drawable.alipay, "支付宝"),
    					new PayMethodItem(R.drawable.wechatpay, "微信支付")}), 
                		new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any index other than 0 is taken as WECHAT, which holds only because
						// exactly two rows exist.
						if (which == 0) {
							payMethod = PayMethod.PAY_METHOD_ALI;
						} else {
							payMethod = PayMethod.PAY_METHOD_WECHAT;
						}
						if (listener != null)
							listener.onPayMethodSelected(payMethod);
					}
                	
                }).setNegativeButton(R.string.pay_cancel, new DialogInterface.OnClickListener() {


                    // Empty handler: the button still closes the dialog, and the listener is not
                    // told.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })   .create();
	}
	
	public void show(Context context,  String title, final OnPayMethodSelectListener listener) {
		// Assigned before createDialog because PayMethodAdapter.getView reads this field to
		// inflate rows and look up icon sizes.
		this.context = context;
		dialog = createDialog(context, title, listener);
		
		if ( dialog != null )
		{
			dialog.show();
		}
	}
	
	protected class PayMethodAdapter extends  ArrayAdapter<PayMethodItem> {
		private int layoutRes;
		private PayMethodItem[] items;
		
		public PayMethodAdapter(Context context, int layoutRes, 
                PayMethodItem[] objects) {
			super(context, layoutRes, objects);
			items = objects;
			this.layoutRes = layoutRes;
		}


		protected class PayMethodViewHolder {
			public TextView titleView;
			public ImageView iconView;
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(PayMethodDialog.this.context);
			PayMethodViewHolder viewHolder = null;
			// View-holder reuse: a new row is inflated and its child views are cached in the tag,
			// while a recycled row reads back the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(layoutRes, parent, false);
				
				viewHolder = new PayMethodViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.pay_icon_iv);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.pay_title_tv);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PayMethodViewHolder) convertView.getTag();
			}
			
			if (viewHolder != null) {
				viewHolder.titleView.setText(items[position].getTitle());
				viewHolder.iconView.setImageResource(items[position].getIconRes());
				
				ViewGroup.LayoutParams params = viewHolder.iconView.getLayoutParams();
				// Positions are compared with enum ordinals, so row 1 gets the WECHAT icon
				// dimensions and row 0 gets the ALI ones. Reordering either the enum or the item
				// array breaks this match.
				if (position == PayMethod.PAY_METHOD_WECHAT.ordinal()) {
					params.height = PayMethodDialog.this.context.getResources().getDimensionPixelSize(R.dimen.pay_method_wechat_icon_height);
					params.width = PayMethodDialog.this.context.getResources().getDimensionPixelSize(R.dimen.pay_method_wechat_icon_width);
				} else if (position == PayMethod.PAY_METHOD_ALI.ordinal()) {
					params.height = PayMethodDialog.this.context.getResources().getDimensionPixelSize(R.dimen.pay_method_ali_icon_height);
					params.width = PayMethodDialog.this.context.getResources().getDimensionPixelSize(R.dimen.pay_method_ali_icon_width);
				}
				// Setting the params back requests a new layout with the changed size.
				viewHolder.iconView.setLayoutParams(params);
			}
			
			return convertView;
		}
	};
}
