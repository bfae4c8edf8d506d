/*
 * Draws the settings menu from a list of label strings and colours each row by its position and
 * the stored login state. The position constants fix which label is which row, so the list given
 * to setSettingsListItems must follow that order. The second-to-last row shows the app's version
 * name instead of the arrow icon. Login flags are read from preferences on every bind, so colours
 * follow the latest stored values.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import java.util.ArrayList;

public class ZaltalinSettingsOptionListAdapter extends BaseAdapter {
	private final LayoutInflater mInflator;
	private final Activity mContext;

	/**
	 * Row indexes in the label list; getView compares the row position with these to choose
	 * colours.
	 */
	final int FYF = 0;
	final int NOTIFICATIONS = 1;
	final int PRIVACY = 2;
	final int CHANGE_PASSWORD = 3;
	final int LEGAL = 4;
	final int VERSION = 5;
	final int RATE_ZALTALIN = 6;

	private ArrayList<String> mData;

	public ZaltalinSettingsOptionListAdapter(Activity context) {
		mInflator = context.getLayoutInflater();
		mContext = context;
	}

	// set the list data
	public void setSettingsListItems(ArrayList<String> basic_list) {
		// The caller's list is kept by reference, not copied.
		mData = basic_list;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (mData != null)
			return mData.size();
		else
			return 0;
	}

	/**
	 * Called only for positions below getCount, which is 0 while no list has been set.
	 */
	public Object getItem(int i) {
		return mData.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {

		final ViewHolder holder;
		if (view == null) {
			view = mInflator.inflate(R.layout.menu_settings_listrow, null);
			holder = new ViewHolder();

			holder.msettingsItemNameTv = (ZaltalinFontHelveticaNeue) view
					.findViewById(R.id.tv_settingsitem);
			holder.mSettingsItemNextIconTv = (ZaltalinSVGFont) view
					.findViewById(R.id.btn_next);

			view.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (ViewHolder) view.getTag();
		}

		// for version row
		if (position == mData.size()-2 ) {
			String versionNumber;
			try {
				versionNumber = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionName;

				holder.mSettingsItemNextIconTv.setText(versionNumber);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			holder.mSettingsItemNextIconTv
					.setText(mContext.getString(R.string.icon_list_arrow));
		}

		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(mContext, "is_login", false);
		
		// These two rows are always light gray, whatever the login state. Positions outside the
		// listed constants, such as RATE_ZALTALIN, get no colour here and keep the layout colour
		// or the colour a recycled row last had.
		if (position == NOTIFICATIONS || position ==VERSION ) {
			holder.msettingsItemNameTv.setTextColor(mContext.getResources()
					.getColor(R.color.color_lighter_gray));
			holder.mSettingsItemNextIconTv.setTextColor(mContext.getResources()
					.getColor(R.color.color_lighter_gray));
			
		}   
		else if (position == FYF || position == CHANGE_PASSWORD
				|| position == LEGAL || position == PRIVACY) {
			// When logged out, LEGAL keeps the darker gray, while FYF, PRIVACY and CHANGE_PASSWORD
			// turn light gray.
			if (!isLoggedIn) {
				
				if(position == LEGAL||  position == RATE_ZALTALIN){
				holder.msettingsItemNameTv.setTextColor(mContext.getResources()
						.getColor(R.color.color_mid_darker_gray));
				holder.mSettingsItemNextIconTv.setTextColor(mContext
						.getResources().getColor(R.color.color_mid_darker_gray));
				
				}else{
					holder.msettingsItemNameTv.setTextColor(mContext.getResources()
							.getColor(R.color.color_lighter_gray));
					holder.mSettingsItemNextIconTv.setTextColor(mContext
							.getResources().getColor(R.color.color_lighter_gray));
				}
					
			} else {
				// For a logged-in user, change password is greyed out when the primary login is
				// social and is shown darker otherwise.
				if (position == CHANGE_PASSWORD) {
					boolean isSocialLogin = AppSharedPreference
							.createLoginPreference().readBoolean(mContext,
									"isSocialPrimaryLogin", false);
					if (isSocialLogin) {
						holder.msettingsItemNameTv.setTextColor(mContext
								.getResources().getColor(R.color.color_lighter_gray));
						holder.mSettingsItemNextIconTv.setTextColor(mContext
								.getResources().getColor(R.color.color_lighter_gray));

					} else {
						holder.msettingsItemNameTv.setTextColor(mContext
								.getResources().getColor(R.color.color_mid_darker_gray));
						holder.mSettingsItemNextIconTv.setTextColor(mContext
								.getResources().getColor(R.color.color_mid_darker_gray));

					}
				} else {
					holder.msettingsItemNameTv.setTextColor(mContext
							.getResources().getColor(R.color.color_mid_darker_gray));
					holder.mSettingsItemNextIconTv.setTextColor(mContext
							.getResources().getColor(R.color.color_mid_darker_gray));

				}
			}

		}

		holder.msettingsItemNameTv.setText(mData.get(position));
		return view;

	}   
	static class ViewHolder {
		private LinearLayout ll_row;
		private TextView msettingsItemNameTv;
		private TextView mSettingsItemNextIconTv;
	}
}
