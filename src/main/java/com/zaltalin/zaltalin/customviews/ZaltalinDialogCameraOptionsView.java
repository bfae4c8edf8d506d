package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltalin.R;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;

/**
 * Custom view for rendering camera options view. Contains textviews "Take photo", "Pick from gallery" and "Cancel".
 * On click,fires {@link IDialogCameraOptions} callback.
 */
public class ZaltalinDialogCameraOptionsView implements View.OnClickListener {

    private IDialogCameraOptions mDialogCameraOptionsCallback;
    private final LayoutInflater mInflater;

    /**
     * Context is used only to get the inflater.
     */
    public ZaltalinDialogCameraOptionsView(Context context,ZaltalinApplication app) {
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * interface callback to notify if user has clicked on 'Take Photo' option or 'Pick from photo gallery' option.
     */
    public interface IDialogCameraOptions {
      void dialogCameraOptionCallback(View view);
    }

    public void setDialogCameraOptionsCallback(IDialogCameraOptions dialogCameraOptionsCallback){
        mDialogCameraOptionsCallback = dialogCameraOptionsCallback;
    }

    public View getCameraOptionsView() {

        // Each call inflates a fresh view with no parent. The caller attaches it and supplies
        // layout params.
        View cameraOptionsView = mInflater.inflate(R.layout.view_cameraoptions,null);
      // The casts require these ids to be ZaltalinFontHelveticaNeue in the layout.
      final ZaltalinFontHelveticaNeue mTakePhotoTv = (ZaltalinFontHelveticaNeue) cameraOptionsView.findViewById(R.id.takePhotoTv);
      final ZaltalinFontHelveticaNeue mPickFromGalleryTv = (ZaltalinFontHelveticaNeue) cameraOptionsView.findViewById(R.id.pickFromGalleryTv);
      final ZaltalinFontHelveticaNeue mCancelTv = (ZaltalinFontHelveticaNeue) cameraOptionsView.findViewById(R.id.cancelTv);

        mTakePhotoTv.setOnClickListener(this);
        mPickFromGalleryTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        return cameraOptionsView;
    }


    @Override
    public void onClick(View v) {
        // All three options, Cancel included, forward the clicked view. The callback tells them
        // apart by id, and clicks before a callback is set are ignored.
        if(mDialogCameraOptionsCallback!=null){
          mDialogCameraOptionsCallback.dialogCameraOptionCallback(v);
        }
    }
}
