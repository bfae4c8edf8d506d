/*
 * Shows saved video drafts as rows with a thumbnail decoded from a local file, a timestamp and a
 * description. The adapter keeps the caller's list by reference, so getCount and getView read
 * whatever that list holds at call time. refreshData swaps in a new list but does not redraw, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.models.pojo.VideoDraft;
import com.zaltalin.zaltalin.utils.Debug;

import java.io.File;
import java.util.ArrayList;

public class ZaltalinRecordedVideosAdapter extends BaseAdapter {
	private final LayoutInflater mInflator;
	private ArrayList<VideoDraft> mVideoDrafts;
	private Activity mActivity;

	public ZaltalinRecordedVideosAdapter(Activity activity,
			ArrayList<VideoDraft> videoDrafts) {
		this.mInflator = activity.getLayoutInflater();
		this.mVideoDrafts = videoDrafts;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mVideoDrafts.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoDrafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		Debug.i("inside getView::::::::::::::::::::::::::");
		final ViewHolder holder;
		if (view == null) {
			view = mInflator.inflate(R.layout.video_gallery_list_row,null);
			holder = new ViewHolder();
			holder.mThumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
			holder.mDescription = (ZaltalinFontHelveticaNeue) view
					.findViewById(R.id.tv_video_desc);
			holder.mTimeStamp = (ZaltalinFontHelveticaNeue) view.findViewById(R.id.tv_timestamp);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The file is decoded in full on every bind; when decodeFile cannot read it, it returns
		// null and the row gets an empty background drawable.
		File image = new File(mVideoDrafts.get(position).getThumbnail());
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
				bmOptions);

		holder.mThumbnail.setBackgroundDrawable(new BitmapDrawable(mActivity
				.getResources(), bitmap));
		holder.mTimeStamp.setText(mVideoDrafts.get(position).getTimeStamp());

		// An empty description shows the fixed text "No description"; the description must not be
		// null here.
		if (mVideoDrafts.get(position).getDescription().length() > 0) {
			holder.mDescription.setText(mVideoDrafts.get(position)
					.getDescription());
		} else {
			holder.mDescription.setText("No description");
		}

		return view;
	}

	public void refreshData(ArrayList<VideoDraft> mVideoDrafts) {
		// The old list is cleared before the reference changes, so the caller's previous list is
		// emptied too, and passing the list already held would empty it before storing it.
		this.mVideoDrafts.clear();
		this.mVideoDrafts = mVideoDrafts;
	}

	static class ViewHolder {
		private ImageView mThumbnail;
		private TextView mDescription;
		private TextView mTimeStamp;
	}

}
