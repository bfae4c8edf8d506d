/*
 * Fills one list row with a profile blank-state message and sizes its container from the heights
 * given to the constructor, a stored bottom bar height and the device height. getView inflates the
 * row once and caches its views in a ViewHolder kept in the view's tag. On every call it reapplies
 * the current screen mode, so a recycled row is restyled each time. setScreenType is the only way
 * to change that mode, and it triggers the redraw that makes getView run again.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

/**
 * Single-row adapter that shows a profile blank-state placeholder. mGetScreen chooses the layout
 * (0, 1 or 2), and isSkitSelected chooses between the zaltalin text and the likes text. Any other
 * mode leaves the row as it was inflated or recycled.
 */
public class ZaltalinActivityProfileBlankStateAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflator;
    private final boolean isSkitSelected;
    /**
     * Both heights are compared and subtracted with each other and with the device height, so they
     * must be in the same units as AppUtils.getDeviceHeight.
     */
    private final int headerView_height, screenHeight;
    /**
     * The only field that changes after construction, through setScreenType.
     */
    private int mGetScreen;
    /**
     * Inserted into the plural messages shown in mode 1.
     */
    private String userName;

    /**
     * Arguments are stored as given and are never checked, so a header taller than the screen
     * gives a negative row height in mode 0.
     */
    public ZaltalinActivityProfileBlankStateAdapter(Context context,
                                                 boolean isZaltalinTab, int height_screen,int headerview_height, int getScreenState,String otherUserName) {
        this.mContext = context;
        this.mInflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userName = otherUserName;
        this.isSkitSelected = isZaltalinTab;
        this.headerView_height=headerview_height;
        this.screenHeight=height_screen;
        this.mGetScreen=getScreenState;
    }

    @Override
    public int getCount() {
        // The list always has exactly one row, whatever the mode, so mode 2 hides the content
        // instead of removing the row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With a single row, the item and id carry no data and are fixed values.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating with a null parent means the root layout params from the XML are not applied;
        // getView sets its own params below.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.view_profile_blank_state,null);
            holder = new ViewHolder();
            holder.tv_head = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.tv_featured_blank_state_head);
            holder.tv_inner = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.tv_featured_blank_state_inner);
            holder.tv_arrow = (ZaltalinSVGFont) convertView.findViewById(R.id.tv_arrow);
            holder.mBlankStateLikesTv = (ZaltalinSVGFont) convertView.findViewById(R.id.blankstate_Likestext);
            holder.mActivityBlankStateMessageTv = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.activityBlankstate_message);
            holder.mListItemOtherRl=(RelativeLayout) convertView.findViewById(R.id.blankStateLyt);
            holder.mBlankStateTxtRl=(RelativeLayout) convertView.findViewById(R.id.rl_blankStateText);
            holder.mListItemRl = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        Debug.v("Height and width::::::::::::::", "screenheight:::" + this.screenHeight + "  headerview heigth::::::::::" + this.headerView_height);

        // 0: own profile blank state
        if(this.mGetScreen == 0 ){
            Debug.v("Height and width::::::::::::::","screenheight:::"+this.screenHeight+"  headerview heigth::::::::::"+this.headerView_height);

            // The row fills what is left below the header. For example, 1920 - 400 gives a
            // 1520-high row, centred vertically. New params are set on every call because recycled
            // rows keep their old ones.
            final RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, this.screenHeight - this.headerView_height);
            itemParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            holder.mListItemRl.setLayoutParams(itemParams);

            Debug.i("inside PROFILE_BLANKSTATE :::::::::::");
            holder.mListItemRl.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the other container's space in the layout, whereas GONE would remove
            // it.
            holder.mListItemOtherRl.setVisibility(View.INVISIBLE);
            if(isSkitSelected){
                holder.tv_head.setText(mContext.getResources().getString(R.string.profile_zaltalin_blank_state_head_txt));
                holder.tv_inner.setText(mContext.getResources().getString(R.string.profile_zaltalin_blank_state_inner_txt));
                // The arrow is shown only for the zaltalin tab and is removed from the layout for
                // likes.
                holder.tv_arrow.setVisibility(View.VISIBLE);
            }else{
                holder.tv_head.setText(mContext.getResources().getString(R.string.profile_likes_blank_state_head_txt));
                holder.tv_inner.setText(mContext.getResources().getString(R.string.profile_likes_blank_state_inner_txt));
                holder.tv_arrow.setVisibility(View.GONE);
            }
        }else if (mGetScreen == 1 || mGetScreen == 2) {

            // Falls back to 0 when no bottom bar height has been stored.
            int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(mContext, "bottom_bar_height", 0);
            AppSharedPreference.createGeneralPreferences().readInteger(mContext, "curve_height", 0);
            // A fixed 50dp converted to pixels; at density 3.0 this is 150.
            int curveHeight = (int) (50 * mContext.getResources().getDisplayMetrics().density);

            int deviceHeight = AppUtils.getDeviceHeight(mContext);
            int layoutHeight;
            if(screenHeight>headerView_height){
                layoutHeight = deviceHeight - (headerView_height+curveHeight+bottonBarHeight);
            }else{
                layoutHeight = deviceHeight - (headerView_height+curveHeight+bottonBarHeight);
            }
            // If the remaining space is at least the header height, the curve and bottom bar are
            // subtracted a second time. Example: 1920 - (400+150+150) = 1220, which is at least
            // 400, so the height becomes 1220 - 300 = 920.
            if(layoutHeight>=headerView_height){
                layoutHeight = layoutHeight - (curveHeight + bottonBarHeight);
            }

            // These params are applied in both modes 1 and 2, even though mode 2 then hides the
            // container.
            final RelativeLayout.LayoutParams buttomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
            buttomParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            holder.mListItemOtherRl.setLayoutParams(buttomParams);

            if (mGetScreen == 1) {   //other user profile blank state
                holder.mListItemOtherRl.setVisibility(View.VISIBLE);
                holder.mListItemRl.setVisibility(View.INVISIBLE);
                holder.mBlankStateLikesTv.setVisibility(View.VISIBLE);
                holder.mActivityBlankStateMessageTv.setVisibility(View.VISIBLE);
                // Colour and sizes are set again on each bind because a recycled row may have been
                // styled differently.
                holder.mBlankStateLikesTv.setTextColor(mContext.getResources().getColor(R.color.color_mid_darker_gray));
                holder.mBlankStateLikesTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.mActivityBlankStateMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                String otherUser = userName;
                Resources res = mContext.getResources();
                // Quantity 1 selects the singular plural form, and the name fills the format
                // argument. String concatenation turns a null name into the text "null".
                String zaltalinString = res.getQuantityString(R.plurals.blankState_activityZaltalin,1, "" + otherUser);
                String likesString = res.getQuantityString(R.plurals.blankState_activityLikes, 1,"" + otherUser);
                holder.mBlankStateLikesTv.setText(mContext.getResources().getString(R.string.icon_sad));
                if(isSkitSelected)
                    holder.mActivityBlankStateMessageTv.setText(zaltalinString);
                else
                    holder.mActivityBlankStateMessageTv.setText(likesString);
            } else if (mGetScreen == 2 ) {  // hide all blank state views
                // In mode 2 all four views stay in the layout but are not drawn.
                holder.mListItemOtherRl.setVisibility(View.INVISIBLE);
                holder.mListItemRl.setVisibility(View.INVISIBLE);
                holder.mBlankStateLikesTv.setVisibility(View.INVISIBLE);
                holder.mActivityBlankStateMessageTv.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    public void setScreenType(int getScreen){
        this.mGetScreen=getScreen;
        // Redraws the list so getView applies the new mode.
        notifyDataSetChanged();
    }

    /**
     * Holds the looked-up child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        private TextView tv_head;
        private TextView tv_inner;
        private TextView tv_arrow;
        private TextView mBlankStateLikesTv;
        private TextView mActivityBlankStateMessageTv;
        public RelativeLayout mListItemRl;
        private RelativeLayout mListItemOtherRl;
        private RelativeLayout mBlankStateTxtRl;
        private RelativeLayout mRlOtherUser;
    }
}
