/*
 * Always presents exactly one row: a blank-state panel whose heading depends on the mode set
 * through setType. In BLANK_STATE mode the heading is a "no campaigns" string formatted with the
 * brand name. In any other mode it is a prompt to select a brand. Until setType is called, type
 * holds 0, which equals DEFAULT.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;

public class ZaltalinActivityCampBlankStateAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflator;
    /**
     * These constants are private, so callers pass the raw byte values to setType. Any value other
     * than 1 is handled the same as DEFAULT.
     */
    private final byte DEFAULT = 0;
    private final byte BLANK_STATE = 1;

    private byte type;
    private String brandName;

    public ZaltalinActivityCampBlankStateAdapter(Context context) {
        mContext = context;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The one row is the blank-state panel itself, whatever the mode.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView  = mInflator.inflate(R.layout.fragment_activity_campaigns_blankslate, null);
            viewHolder = new ViewHolder();

            // Forces the panel's root to MATCH_PARENT height so that it fills the list. When that
            // view has no layout params yet, new full-size list params are created; otherwise only
            // the height is changed.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.findViewById(R.id.campaigns_blankslate_root_view).getLayoutParams();
            if(params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            convertView.findViewById(R.id.campaigns_blankslate_root_view).setLayoutParams(params);

            viewHolder.blankHeadTv = (ZaltalinFontHelveticaNeue)convertView.findViewById(R.id.tv_campaigns_blankslate_first_head);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The heading is set on every call, reused row or not, so a change made through setType
        // shows after the refresh.
        if(type == BLANK_STATE) {
            String blankState = String.format(mContext.getString(R.string.campaigns_blank_state_no_campaigns), brandName);
            viewHolder.blankHeadTv.setText(blankState);
        } else {
            viewHolder.blankHeadTv.setText(mContext.getString(R.string.campaigns_blank_state_select_brand));
        }
        return convertView;
    }


    static class ViewHolder {
        public ZaltalinFontHelveticaNeue blankHeadTv;
    }

    /**
     * Stores the mode and the brand name together and redraws; the brand name is only read in
     * BLANK_STATE mode.
     */
    public void setType(byte type, String brandName) {
        this.type = type;
        this.brandName = brandName;
        notifyDataSetChanged();
    }
}
