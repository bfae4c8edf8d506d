/*
 * Decides whether a list video should pause by measuring how much of it shows on screen.
 * pauseVideoView walks the visible child rows and takes the second child of each row's
 * main_row_lyt as the video container. It records that child's tag as the adapter position along
 * with its visible height. getPauseVideoStatus then returns true, meaning pause, when the
 * requested position is not among those rows or its visible height is below 80% of the device
 * width.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.UIUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The listView to handle the Videos.
 */
public class ZaltalinCustomVideoListView extends PinnedHeaderListView {

	public interface OnLayoutCaluclateListener {
	    void callbackForVideoPosition(int videoPosition);
	}
	
	public interface OnDelegateScrollListner {
		void onDelegateScrollListener();
	}

	private  final int RECT_HEIGHT = 0;
	private final int POSITION = 1;
	private final int RECT_TOP = 2;
	private final int RECT_BOTTOM = 3;
    private int mHeaderViewHeight;
    private int mVideoViewHeight;
    private Rect mRect = null;
    private Rect mHeaderRect = null;
    private Context mContext ;

    public ZaltalinCustomVideoListView(Context context) {
        super(context);
        init(context);
    }

    public ZaltalinCustomVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZaltalinCustomVideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    	mContext = context;
        mRect = new Rect();
        mHeaderRect = new Rect();
    }

    /**
     * Returns the on-screen height of the first visible child holding videoParentLyt, or 0 when
     * none does.
     */
    private int getVideoViewHeight() {
    	for (int i = 0; i < getChildCount(); i++) {
    		View mVideoParentView = getChildAt(i).findViewById(R.id.videoParentLyt);
    		if (mVideoParentView != null) {
    			mVideoParentView.getGlobalVisibleRect(mHeaderRect);
    			return mHeaderRect.height();
    		}
    	}
    	return 0;
    }

    /**
     * This function will return the current visible status of the player
     *
     * @param videoToBePlayedPos
     * @return
     */
    public boolean pauseVideoView(int videoToBePlayedPos) {
    	HashMap<Integer, Integer>  map = new HashMap<Integer, Integer>();
    	List<Integer> allVisVideosPositionsList = new ArrayList<Integer>();
         int mPosition = -1;

    	for (int i = 0; i < getChildCount(); i++) {
    		
    		// Rows without main_row_lyt give null and are skipped; the cast requires it to be a
    		// RelativeLayout.
    		RelativeLayout mainRowLyt = (RelativeLayout) getChildAt(i).findViewById(R.id.main_row_lyt);
           
            if(mainRowLyt != null){
         	   // Index 1 is taken as the video container, so the row layout's child order matters.
         	   View mVideoParentView = mainRowLyt.getChildAt(1);
         	   if (mVideoParentView != null) {
     	    			mVideoParentView.getGlobalVisibleRect(mRect);
     	    			
     	    			
     	    			
     	    			Debug.v("", "video parent rect height::::"+ mRect.height());
     					if (mVideoParentView.getTag() != null ) {
     						// The tag must parse as an int or parseInt throws. A repeated position
     						// keeps the last height in the map but appears twice in the list.
     						mPosition = Integer.parseInt(mVideoParentView.getTag().toString());
     						
     						
     						map.put(mPosition,mRect.height());
     						allVisVideosPositionsList.add(mPosition);
     						
					Debug.v("", "pauseVideoView()::" + "map::" + map);
					Debug.v("", "pauseVideoView()::allVisVideosPositionsList::"
							+ allVisVideosPositionsList);
     			    			
     					}
     	    		}
            
            
         }
         
    	}

         return getPauseVideoStatus(videoToBePlayedPos, map,
				allVisVideosPositionsList);
    }
    
    boolean getPauseVideoStatus(int videoToBePlayedPos,HashMap<Integer, Integer> map,List<Integer> allVisVideosPositionsList){
   
    	// A missing position gives -1, which falls below any threshold and so pauses.
    	Integer finalHeight = (map != null && map.containsKey(videoToBePlayedPos))? map.get(videoToBePlayedPos):-1;
        int deviceWidth = UIUtils.getDeviceWidth(mContext);
 	   // Example: a 1080px-wide device gives 864, so a visible height of 900 keeps playing and 500
 	   // pauses.
 	   int EIGHTY_PERCENT_OF_VIDEO_HEIGHT = (deviceWidth*80)/100;
 	 Debug.v("", "pauseVideoView()::EIGHTY_PERCENT_OF_VIDEO_HEIGHT::"+ EIGHTY_PERCENT_OF_VIDEO_HEIGHT);
    	int indexOfPlayingVideo= getIndexOfPlayingVideoFromList(allVisVideosPositionsList,videoToBePlayedPos);
    	Debug.v("", "pauseVideoView():::map::"+ map);
    	Debug.v("", "pauseVideoView():::allVisVideosPositionsList::"+ allVisVideosPositionsList);
    	Debug.v("", "pauseVideoView():::videoToBePlayedPos::"+ videoToBePlayedPos);
    	 Debug.v("", "pauseVideoView():::indexOfPlayingVideo::"+ indexOfPlayingVideo);
    	 Debug.v("", "pauseVideoView():::finalHeight::"+ finalHeight);
    	 Debug.v("", "pauseVideoView():::PAUSE STATUS::"+ (indexOfPlayingVideo==-1||finalHeight<EIGHTY_PERCENT_OF_VIDEO_HEIGHT));
    	 
    	 
    	return  (indexOfPlayingVideo==-1||finalHeight<EIGHTY_PERCENT_OF_VIDEO_HEIGHT);
    }
    
    /**
     * Linear search for the first index of the position; returns -1 when the list is null or lacks
     * it. The int is compared with each unboxed Integer.
     */
    int  getIndexOfPlayingVideoFromList (List<Integer> allVisVideosPositionsList,int videoToBePlayedPos) {

    	int visVideosSize;
    	int index = -1;
    	if(allVisVideosPositionsList != null)
    	{
    		visVideosSize = allVisVideosPositionsList.size();
    		for(int i=0;i <visVideosSize;i++){
    			
    			if(videoToBePlayedPos == allVisVideosPositionsList.get(i)){
    				
    				index = i;
    				break;
    			}
    		}
    	}
    	
    	return index;
    }

    
    /**
     * Null-safe membership test on the height map.
     */
    boolean containsKeyInMap(HashMap<Integer, Integer>  map , int videoToBePlayedPos){
    	return (map != null && map.containsKey(videoToBePlayedPos));
    }


}
