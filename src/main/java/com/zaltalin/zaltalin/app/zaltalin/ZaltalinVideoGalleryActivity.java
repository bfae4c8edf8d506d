/*
 * Shows the saved video drafts in a list and sends the user either back to recording or on to the
 * publish screen with the chosen draft. On creation the views are looked up, listeners are
 * attached, and the draft list is read from a file in the external cache and wrapped in an
 * adapter. onResume reads the same file again and passes the new list to the adapter. Tapping a
 * row copies that draft's fields into intent extras for the publish screen. The close button and
 * the back key both open the recording screen and finish this one.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.adapters.ZaltalinRecordedVideosAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.models.pojo.VideoDraft;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.IOUtils;

import java.io.File;
import java.util.ArrayList;

public class ZaltalinVideoGalleryActivity extends Activity implements View.OnClickListener, AdapterView
        .OnItemClickListener {
    private ZaltalinSVGFont mBtnClose;
    private ListView mVideosListview;
    /**
     * The list behind the adapter and the row lookup in onItemClick. onResume replaces it with a
     * newly read object, so the adapter is given the new list through refreshData.
     */
    private ArrayList<VideoDraft> mVideoDrafts;
    private String mFilePath;
    private ZaltalinRecordedVideosAdapter videosAdapter;
    private String homePath;
    private String duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zaltalin_video_gallery);
        // The view lookup must come first, because registerViewListeners and initObj both
        // dereference the view fields it sets.
        initviews();
        registerViewListeners();
        initObj();
    }

    private void initObj() {
        getIntent();
        // The draft list is stored at videoDrafts/draftVideoListFile under the external cache
        // directory. onResume builds the same path.
        homePath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoDrafts" + File.separator +
                "draftVideoListFile";
        mVideoDrafts = IOUtils.readListFromFile(homePath);
        mFilePath = getFilesDir().getAbsolutePath() + File.separator + "videoDrafts";

        Debug.i("videoDrafts.size() :::::::: " + mVideoDrafts.size() + " duration:::: " + duration);
        // onResume calls refreshData on this adapter, so it must exist before the first resume.
        // That holds because onCreate runs before onResume.
        videosAdapter = new ZaltalinRecordedVideosAdapter(this, mVideoDrafts);
        mVideosListview.setAdapter(videosAdapter);
    }

    private void initviews() {
        mBtnClose = (ZaltalinSVGFont) findViewById(R.id.btn_close);
        mVideosListview = (ListView) findViewById(R.id.video_list);

    }

    public void registerViewListeners() {
        mBtnClose.setOnClickListener(this);
        mVideosListview.setOnItemClickListener(this);
    }

    private void callBackFunctionality() {
        Intent intent = new Intent(this, ZaltalinVideoRecordingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                callBackFunctionality();
                break;
        }
        // Back is reported as consumed, so the default back handling does not also run after
        // callBackFunctionality has finished the activity. Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                callBackFunctionality();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into mVideoDrafts. It matches the tapped row only
        // while the adapter shows this same list in the same order.
        VideoDraft videoDraft = mVideoDrafts.get(position);
        Intent intent = new Intent(ZaltalinVideoGalleryActivity.this, ZaltalinFeatureBrandAndPublishActivity.class);
        // The gallery_txt string is passed as comingFrom to mark this launch as coming from the
        // gallery, and the row position goes along with it.
        intent.putExtra("comingFrom", getResources().getString(R.string.gallery_txt));
        intent.putExtra("position", position);
        intent.putExtra("ThumbnailPath", videoDraft.getThumbnail());
        intent.putExtra("video_desc", videoDraft.getDescription());
        intent.putExtra("VideoPath", videoDraft.getVideoFile().getAbsolutePath());
        intent.putExtra("VideoDuration", videoDraft.getDuration());
        intent.putExtra("tag_friends", videoDraft.getTagFriendsIds());
        intent.putExtra("tag_loc", videoDraft.getTagLoaction());
        intent.putExtra("tag_loc_name", videoDraft.getTagLocName());
        intent.putExtra("video_unique_id", videoDraft.getVideoRecordingUniqueId());
        intent.putExtra("campId", videoDraft.getCampaignId());
        intent.putExtra("campHashtag", videoDraft.getCampaignHashTag());
        intent.putExtra("brandId", videoDraft.getBrandId());
        intent.putExtra("campBrandLogo", videoDraft.getBrandLogo());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // On first launch this runs right after onCreate, so the draft file is read twice.
        super.onResume();
        homePath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoDrafts"
                + File.separator + "draftVideoListFile";
        // This empties the list read earlier, which the adapter may still hold, before the new
        // read replaces the field.
        mVideoDrafts.clear();
        mVideoDrafts = IOUtils.readListFromFile(homePath);

        Debug.i("inside gallery onResume::::::::SIZE:::::::::" + mVideoDrafts.size());
        videosAdapter.refreshData(mVideoDrafts);
        videosAdapter.notifyDataSetChanged();


    }

}
