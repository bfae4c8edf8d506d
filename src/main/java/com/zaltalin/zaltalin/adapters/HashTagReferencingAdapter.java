/*
 * Shows a list of hashtags, each row giving the tag text and its post count with grouping
 * separators and a singular or plural "post" label. Callers push new rows through setData, which
 * empties and refills one backing list in place and then refreshes the view. getView reads that
 * list by position and reuses rows through a holder stored in each row's tag.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.models.pojo.HashTags;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HashTagReferencingAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Created once in the constructor and afterwards only cleared and refilled, so the reference
     * returned by getData keeps showing later updates.
     */
    ArrayList<HashTags> hashTagReferencingFilteredList = null;
    private final LayoutInflater inflater;
    private final Resources resources;
    private final DecimalFormat numFormat;

    public HashTagReferencingAdapter(Activity context) {
        this.mContext = context;
        inflater = context.getLayoutInflater();
        hashTagReferencingFilteredList = new ArrayList<HashTags>();
        resources = mContext.getResources();
        // The pattern groups digits in thousands and prints no fraction, so 1234567 becomes
        // "1,234,567" in an English locale; the separator follows the default locale.
        numFormat = new DecimalFormat("#,###,###");
    }

    @Override
    public int getCount() {
        // Reports zero rows when there is no list.
        return hashTagReferencingFilteredList == null ? 0
                : hashTagReferencingFilteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<HashTags> getData() {
        return hashTagReferencingFilteredList;
    }

    public void setData(ArrayList<HashTags> hashTagReferencings) {
        // A null argument is ignored and the current rows stay on screen, while an empty list
        // clears every row.
        if (hashTagReferencings != null) {
            hashTagReferencingFilteredList.clear();
            // Copies the elements into the adapter's own list, so later adding to or removing from
            // the caller's list does not change the rows until setData is called again.
            hashTagReferencingFilteredList.addAll(hashTagReferencings);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderUserReferencing viewHolderUserReferencing;
        // Inflates the row and looks up its two text views only once; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hashtag_row_layout, null);
            viewHolderUserReferencing = new ViewHolderUserReferencing();
            viewHolderUserReferencing.hashTag = (ZaltalinFontHelveticaNeue)convertView.findViewById(R.id.hashtag_name);
            viewHolderUserReferencing.skitCount = (ZaltalinFontHelveticaNeue)convertView.findViewById(R.id.skit_count);
            convertView.setTag(viewHolderUserReferencing);
        } else {
            viewHolderUserReferencing = (ViewHolderUserReferencing) convertView
                    .getTag();
        }

        // The position lies within the range reported by getCount, which is the size of this same
        // list.
        HashTags hashTag = hashTagReferencingFilteredList.get(position);
        viewHolderUserReferencing.hashTag.setText(hashTag.getHashTag());

        String postCountStr = numFormat.format(hashTag.getCount());
        if(!TextUtils.isEmpty(postCountStr)) {
            // the formatted count may contain grouping separators, so it is shown as text
            if (postCountStr.equals("1")) {
                // Only the exact text "1" takes the singular, so a count of 0 shows "0 posts" and
                // 1000 shows "1,000 posts".
                viewHolderUserReferencing.skitCount.setText(postCountStr + " post");
            } else  {
                viewHolderUserReferencing.skitCount.setText(postCountStr + " posts");
            }
        }
        return convertView;
    }

    static class ViewHolderUserReferencing {
        ZaltalinFontHelveticaNeue hashTag = null;
        ZaltalinFontHelveticaNeue skitCount = null;
    }

}
