/*
 * Shows active campaigns as rows with a round brand logo loaded from the network, the campaign
 * hashtag, and a checkbox glyph drawn in a font. setCampaignsData swaps in a new list built from
 * an ordered set and refreshes the view, and getView reads that list by position. Logo URLs are
 * built by putting an image base URL in front of each campaign's logo path. That base URL is read
 * from login preferences once, when the adapter is created. The checkbox view is tagged with its
 * row position, so that position can be read back from the view.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.models.pojo.Campaign;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ZaltalinActiveCampaignsListAdapter extends BaseAdapter {

    ArrayList<Campaign> campaigns = null;
    Context mContext;
    private final LayoutInflater mInflator;
    private final Resources resources;
    private final String mVideoBaseUrl;
    private final String mImageBaseUrl;

    private ArrayList<String> tagFriendIds;

    public ZaltalinActiveCampaignsListAdapter(Activity activity) {
        mContext = activity;
        mInflator = activity.getLayoutInflater();
        campaigns = new ArrayList<Campaign>();
        resources = mContext.getResources();
        // Both base URLs are read a single time here, so a preference changed later does not reach
        // an adapter that already exists; null is the value when the key is absent.
        mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", null);
        mImageBaseUrl =AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
    }

    public void setCampaignsData(LinkedHashSet<Campaign> searchCampaigns) {
            Debug.v("ActiveCampaignsListAdapterXXX", "updating active campaignsList " + searchCampaigns);
            // Copying the LinkedHashSet keeps its insertion order and brings no duplicates. The
            // argument must not be null, because the ArrayList copy constructor throws on null.
            campaigns = new ArrayList<Campaign>(searchCampaigns);
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ((campaigns == null) ? 0 : campaigns.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the Campaign at the position, or null while there is no list.
        return ((campaigns == null) ? null : campaigns.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates the row and finds its views only on first use; recycled rows get their
            // holder back from the tag.
            convertView  = mInflator.inflate(R.layout.activity_tag_friends_listrow, null);
            viewHolder = new ViewHolder();
            viewHolder.profileImage = (ImageView)convertView.findViewById(R.id.profileImageiv);
            viewHolder.profileName = (ZaltalinFontHelveticaNeue)convertView.findViewById(R.id.profileNameTv);
            viewHolder.profileCheckStatus = (ZaltalinSVGFont)convertView.findViewById(R.id.profileSelectCb);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Shows a placeholder while the logo loads, then crops it to fill the image view and
        // rounds it with RoundedTransformation.
        Picasso.with(mContext).load(mImageBaseUrl+campaigns.get(position).getBrandLogo())
                .placeholder(R.drawable.userpic_placeholder_shape).centerCrop()
                .transform(new RoundedTransformation(100, 0)).fit()
                .into(viewHolder.profileImage);
        viewHolder.profileName.setText(campaigns.get(position).getCampaignHashtag());

        // Each branch sets both the color and the glyph, because a recycled row still carries the
        // look of the campaign it showed before. A checked campaign shows blue with the checked
        // glyph, and any other shows the dimmed black with the unchecked glyph.
        if (campaigns.get(position).isCampaignChecked()) {
            viewHolder.profileCheckStatus.setTextColor(resources.getColor(R.color.color_blue));
            viewHolder.profileCheckStatus.setText(resources.getString(R.string.icon_ckeckbox_checked));
        } else {
            viewHolder.profileCheckStatus.setTextColor(resources.getColor(R.color.new_color_black_opacity74));
            viewHolder.profileCheckStatus.setText(resources.getString(R.string.icon_ckeckbox_unchecked));
        }

        // Stores the row position as a boxed Integer on the checkbox view itself.
        viewHolder.profileCheckStatus.setTag(position);

        return convertView;
    }

    static class ViewHolder {

        ImageView profileImage;
        ZaltalinFontHelveticaNeue profileName;
        ZaltalinSVGFont profileCheckStatus;
    }

}
