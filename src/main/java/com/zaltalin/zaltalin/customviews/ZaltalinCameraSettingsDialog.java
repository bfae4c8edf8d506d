/*
 * Builds a camera settings view with an ISO spinner and an exposure spinner, and hands the chosen
 * values to IDialogCameraSettings when Done is clicked. setCameraFlatten (and optionally
 * setExpValue) must come before getCameraSettingsView. That method inflates the layout, parses ISO
 * choices from the flattened parameter string, builds the exposure range minExp..maxExp, and fills
 * each spinner, hiding a row that has nothing to show. Selection events update the mSelected*
 * fields, which the shared adapter reads to highlight the chosen row.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

public class ZaltalinCameraSettingsDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private final Context mContext;
	private final LayoutInflater mInflater;
	
	/**
	 * Receives the ISO key, ISO value and exposure value on Done. While it is null, Done does
	 * nothing.
	 */
	private IDialogCameraSettings dialogCameraSettingsCallback;

	private Spinner mISOSpinner, mExposureSpinner; 
	//define rlt for aligning spinners
	private RelativeLayout mISOLyt, mExposureLyt;

	private ZaltalinFontHelveticaNeue mDoneBtn;

	/**
	 * Positions that getView highlights. Both start at 0 until a selection event arrives.
	 */
	private int mSelectedISOPos, mSelectedExposurePos;
	private String mSelectedISOValue;
	/**
	 * Exposure text that is preselected by matching it against the range entries. It stays "0"
	 * unless setExpValue is called.
	 */
	private String mSelectedExposureValue = "0";

	/**
	 * Type tags that tell the adapter which selected position to compare a row with.
	 */
	private static final int ISO_SPINNER = 0;
	private static final int EXP_SPINNER = 1;
	private String cameraFlatten;
	
	public ZaltalinCameraSettingsDialog(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private int maxExp;
	private int minExp;

	/**
	 * The string is parsed by getISOValues as semicolon-separated key=value pairs, and minExp and
	 * maxExp bound the exposure list inclusively.
	 */
	public void setCameraFlatten(String cameraFlatten,int minExp,int maxExp){
		this.cameraFlatten=cameraFlatten;
		this.minExp=minExp;
		this.maxExp=maxExp;
	}

	public void setExpValue(int value){
		this.mSelectedExposureValue=""+value;
	}

	public void setDialogCameraSettingsCallback(IDialogCameraSettings dialogCameraSettingsCallback) {

		this.dialogCameraSettingsCallback = dialogCameraSettingsCallback;
	}
	/**
	 * Filled by getISOValues. iso_keyword is the parameter key returned in the callback, and it
	 * stays null when no known ISO list key is found.
	 */
	String[] isoValues=null;
	String iso_keyword=null;
	ArrayList<String> exposureValues=null;

	public View getCameraSettingsView() {
		View cameraSettingsView = mInflater.inflate(R.layout.activity_camera_settings, null);

		mISOSpinner = (Spinner) cameraSettingsView.findViewById(R.id.iso_spinner);
		mExposureSpinner = (Spinner) cameraSettingsView.findViewById(R.id.exposure_spinner);
		mDoneBtn = (ZaltalinFontHelveticaNeue) cameraSettingsView.findViewById(R.id.doneBt);
		mISOLyt=(RelativeLayout) cameraSettingsView.findViewById(R.id.iso_lyt);
		mExposureLyt=(RelativeLayout) cameraSettingsView.findViewById(R.id.exposure_lyt);
		mDoneBtn.setOnClickListener(this);
		mISOSpinner.setOnItemSelectedListener(this);
		mExposureSpinner.setOnItemSelectedListener(this);
		
		// Values must be parsed before each adapter is built from them.
		getISOValues();
		addISOValuesToSpinner();
		getExposureValues();

		addExposureValuesToSpinner();

		return cameraSettingsView;
	}

	public void addISOValuesToSpinner() {
		mISOLyt.setVisibility(View.GONE);

		if (isoValues != null) {
			for (String isoValue : isoValues) {
				Debug.e("ISO_VALUES_TEST", "isoValue before set adapter = " + isoValue);
			}
		}

		if (isoValues != null) {
			Debug.e("ISO_VALUES_TEST", "isoValues size before set adapter = " + isoValues.length + " mSelectedISOValue = " + mSelectedISOValue);
		}

		// The ISO row is shown only when a known key was found. An unmatched or null selected
		// value falls back to position 0.
		if (iso_keyword != null) {
			mISOLyt.setVisibility(View.VISIBLE);

			ISOSpinnerAdapter isoSpinnerAdapter = new ISOSpinnerAdapter(mContext, isoValues, ISO_SPINNER);
			mISOSpinner.setAdapter(isoSpinnerAdapter);

			int isoSpinnerPosition = isoSpinnerAdapter.getPosition(mSelectedISOValue);
			mISOSpinner.setSelection(isoSpinnerPosition);
		}

	}

	public void addExposureValuesToSpinner() {
				mExposureLyt.setVisibility(View.GONE);
		
				Debug.e("ISO_VALUES_TEST", "exposureValues = " + exposureValues);
		
				if (isoValues != null) {
					Debug.e("ISO_VALUES_TEST", "exposureValues size = " + exposureValues.size());
				}
		
				// A range with minExp greater than maxExp yields an empty list, which keeps the
				// exposure row hidden.
				if (exposureValues != null && exposureValues.size() > 0) {
					mExposureLyt.setVisibility(View.VISIBLE);
		
					String exp[]=new String[exposureValues.size()];
		
					ISOSpinnerAdapter exposureSpinnerAdapter  = new ISOSpinnerAdapter(mContext, exposureValues.toArray(exp), EXP_SPINNER);
					mExposureSpinner.setAdapter(exposureSpinnerAdapter);
					// If the preset exposure text is not in the range, getPosition returns 0, so
					// the first entry is selected.
					int expSpinnerPosition = exposureSpinnerAdapter.getPosition(mSelectedExposureValue);
					mExposureSpinner.setSelection(expSpinnerPosition);
				}
	}

	@Override
	public void onClick(View v) {
		// The dialog is not closed here. The callback gets the current fields, and
		// mSelectedISOValue is still null if no ISO selection event has fired.
		if (dialogCameraSettingsCallback != null) {
			dialogCameraSettingsCallback.dialogCameraSettingsCallback(iso_keyword, mSelectedISOValue, mSelectedExposureValue);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners share this listener, and the spinner id decides which pair of fields is
		// updated.
		ISOSpinnerAdapter spinnerAdapter = (ISOSpinnerAdapter) parent.getAdapter();
		Spinner spinner = (Spinner) parent;

		if (spinner.getId() == R.id.iso_spinner) {
			Debug.e("CAMERA_SETTINGS_TEST", "onItemSelected ISO = " + spinnerAdapter.getItem(position).toString());
			view.setBackgroundColor(mContext.getResources().getColor(R.color.color_white_smoke));

			mSelectedISOValue = spinnerAdapter.getItem(position).toString();
			mSelectedISOPos = position;			
		}else if(spinner.getId()==R.id.exposure_spinner){
			Debug.e("CAMERA_SETTINGS_TEST", "onItemSelected EXPOSURE = " + spinnerAdapter.getItem(position).toString());

			view.setBackgroundColor(mContext.getResources().getColor(R.color.color_white_smoke));
			mSelectedExposureValue = spinnerAdapter.getItem(position).toString();
			mSelectedExposurePos = position;
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * One adapter serves both spinners over a String array, and type picks which selected position
	 * gets the highlight.
	 */
	private class ISOSpinnerAdapter extends BaseAdapter {

		String[] array;
		private LayoutInflater mInflater;
		int type;
		
		public ISOSpinnerAdapter(Context context, String[] array, int type) {
			mInflater = LayoutInflater.from(context);
			this.array = array;
			this.type = type;
		}
		@Override
		public int getCount() {
			return array.length;
		}
		@Override
		public Object getItem(int position) {
			return array[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Debug.v("", "CameraSettingsDialog getView() position = " + position);
			
			ViewHolder holder;
			// Recycled rows keep their TextView in a ViewHolder tag, so it is looked up only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.spinnerText);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(array[position]);
			// The selected row is coloured blue and every other row white smoke. The colour is set
			// on each call because rows are reused.
			if (((type == ISO_SPINNER) && (position == mSelectedISOPos)) || 
					((type == EXP_SPINNER) && (position == mSelectedExposurePos))) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_blue));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white_smoke));
			}
			return convertView;
		}

		/**
		 * Matches ignoring case. It returns 0 for no match, a null value or a null array.
		 */
		public int getPosition(String selectedISOValue) {
			if (array != null) {
				for (int i = 0; i < array.length; i++) {
					if (array[i].equalsIgnoreCase(selectedISOValue)) {
						return i;
					}
				}
				return 0;
			} else {
				return 0;
			}
		}
	}
			
	static class ViewHolder{
		TextView text;
	}

	public void getExposureValues() {

		Debug.v("CAMERA_SETTINGS_TEST","CameraSettingsDialog getExposureValues()" +" minExp = "+minExp+" maxExp = "+maxExp);

		exposureValues = new ArrayList<String>();

		// Inclusive range. For example, min -2 and max 2 give "-2", "-1", "0", "1", "2".
		for(int exposureVal=minExp;exposureVal<=maxExp;exposureVal++){
			Debug.v("CAMERA_SETTINGS_TEST","CameraSettingsDialog getExposureValues()" +" exposureVal = "+exposureVal);
			exposureValues.add(String.valueOf(exposureVal));
		}
	}

	public void getISOValues() {
		String values_keyword=null;
		if(cameraFlatten!=null){
		Debug.v("","flattern ****************** "+cameraFlatten);

		// "iso-values" is accepted only at the start or right after ';'. This keeps
		// "nv-picture-iso-values=" from counting as a match. The other keys are then tried in this
		// order.
		if(cameraFlatten.startsWith("iso-values=")||cameraFlatten.contains(";iso-values=")){
			values_keyword="iso-values";
			iso_keyword="iso";
		}else if(cameraFlatten.contains("iso-mode-values")){
			values_keyword="iso-mode-values";
			iso_keyword="iso";
		}else if(cameraFlatten.contains("iso-speed-values")){
			values_keyword="iso-speed-values";
			iso_keyword="iso-speed";
		}else if(cameraFlatten.contains("nv-picture-iso-values")){
			values_keyword="nv-picture-iso-values";
			iso_keyword="nv-picture-iso";
		}
		Debug.e("CAMERA_SETTINGS_TEST","iso_keyword===="+iso_keyword);

		if(values_keyword!=null){
			// Example: "a=1;iso-values=auto,100,200;b=2" is cut to the text after the key, then
			// after '=', then before ';', giving "auto,100,200", which splits into three values.
			String iso= cameraFlatten.substring(cameraFlatten.indexOf(values_keyword));
			iso=iso.substring(iso.indexOf("=")+1);
			
			if(iso.contains(";"))
				iso=iso.substring(0, iso.indexOf(";"));
			isoValues=iso.split(",");
		}else isoValues=new String[]{};

		}
	}
	
	public interface IDialogCameraSettings {
		void dialogCameraSettingsCallback(String ISOValuesKey, String ISOValue, String ExposureValue);
	}
}
