/*
 * Lets the user pick a nearby place and hands its name and address back to the activity that
 * started it. On create it checks the network and Play services, then gets a location fix (or the
 * last stored one) and runs a Foursquare venue search around it, showing the results in a list.
 * Typing in the search box runs a keyword search one second after the last change, and clearing it
 * reloads the plain nearby search. Both searches read the shared mLatitude and mLongitude, and the
 * background task fills mLocationsList, which onPostExecute passes to the adapter.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.adapters.ZaltalinTagLocationListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.ILocationCallBack;
import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.pojo.TagLocation;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.ZaltalinLocationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinTagLocationActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, IDialogCallback, ZaltalinAppConstants {

    /**
     * Centre of every venue query; stays 0.0 until a location fix or a stored non-zero pair is
     * copied in by loadNearbyPlaces.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Written on the background thread by GetPlaces and read in onPostExecute; it stays null until
     * the first response is parsed.
     */
    private ArrayList<TagLocation> mLocationsList;
    private ListView mListView;
    private ZaltalinTagLocationListAdapter mTagLocationAdapter;
    private ProgressBar mZaltalinProgressBar;
    private TextView mBtnBack;
    private EditText mSearchLocEt;
    private ZaltalinSVGFont mSearchLocIcon;
    private RelativeLayout mLayoutMainHead;
    /**
     * Holds the location-services prompt so its own callback can dismiss it; mZaltalinCustomDialog
     * is the separate dialog for plain messages.
     */
    private ZaltalinCustomAlertDialog mCustomDialog;
    /**
     * Holds the pending debounced keyword search; null when no search is waiting.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the timer task uses it to get back onto the UI thread.
     */
    private final Handler mHandler = new Handler();
    private ZaltalinLocationService locationService;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_location);
        super.onCreate(savedInstanceState);

        // Created before any location request; onDestroy stops its updates.
        locationService = new ZaltalinLocationService();
        initViews();
        registerViewListeners();

        // Offline: only a message is shown and no location or venue lookup starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mZaltalinCustomDialog.showDialogWithMessage(ZaltalinTagLocationActivity.this,
                    getString(R.string.dialog_http_connection_error));
        } else {
            Log.i("TagLocation", "onCreate LAT ::: LONG::::" + mLatitude + " && " + mLongitude);
            // Nearby places load only when Play services report success; otherwise
            // checkPlayServices has already shown a dialog or closed the activity.
            if (checkPlayServices()) {
                loadNearbyPlaces();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideSoftKeyboard(this, mSearchLocEt);
    }

    private void apiNearbyPlaces() {

            Log.i("PlayServices", "apiNearbyPlaces() ==== ");

        // Query for the category list within 1000 m of the current point, capped at 30 venues; the
        // coordinates are appended as "lat,long".
        String placesSearchStr = "https://api.foursquare.com/v2/venues/search?"
                + "categoryId=4d4b7104d754a06370d81259,4d4b7105d754a06372d81259,4d4b7105d754a06374d81259,4d4b7105d754a06376d81259,4f4528bc4b90abdf24c9de85,4bf58dd8d48988d1e2941735," +
                "4bf58dd8d48988d163941735,4bf58dd8d48988d164941735,530e33ccbcbc57f1066bbfe4,4bf58dd8d48988d171941735,4bf58dd8d48988d13b941735,4d4b7105d754a06378d81259,4d4b7105d754a06379d81259"

                + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v="
                + "20150101"
                + "&m=foursquare"
                + "&ll=" + mLatitude
                + "," + mLongitude
                + "&radius=1000&intent=browse&limit=30";

            // The client secret is masked in the logged URL, so the log never shows its value.
            Debug.v("PlayServices", "placesSearch webservice url :::::::::: " + placesSearchStr.replaceAll("client_secret=[^&]*", "client_secret=***"));
            if (mZaltalinProgressBar != null) {
                mZaltalinProgressBar.setVisibility(View.VISIBLE);
            }
            // The progress bar shown above is hidden again in GetPlaces.onPostExecute.
            new GetPlaces().execute(placesSearchStr);


    }

    private void apiNearbyPlacesSearchText(String searchKeyword) {

            Log.i("PlayServices", "apiNearbyPlacesSearchText() ==== ");

            // Keyword search: no category filter, a wider 2000 m radius, and the keyword
            // URI-encoded so spaces or '&' in it cannot break the query string.
            String placesBySearchKeyword = "https://api.foursquare.com/v2/venues/search?"
                    + "client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v="
                    + "20150101"
                    + "&m=foursquare"
                    + "&ll=" + mLatitude
                    + "," + mLongitude
                    + "&radius=2000&intent=browse&query=" + Uri.encode(searchKeyword)
                    + "&limit=30";

        Debug.v("PlayServices", "placesBySearchKeyword  webservice url :::::::::: " + placesBySearchKeyword.replaceAll("client_secret=[^&]*", "client_secret=***"));
            if (mZaltalinProgressBar != null) {
                mZaltalinProgressBar.setVisibility(View.VISIBLE);
            }
            new GetPlaces().execute(placesBySearchKeyword);


    }

    String getApiKey() {
        return getString(R.string.API_KEY);
    }

    /**
     * Returns true if either the GPS or the network provider is on; an exception from either check
     * counts that provider as off.
     */
    public boolean isLocationServiceEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false,network_enabled = false;

        try{
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception e){

        }

        try{
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception e){

        }

        if(!gps_enabled && !network_enabled){
            return false;
        }else{
            return true;
        }
    }

    private void showLocationServiceDialog()
    {

        // Request code 122 here matches the case in onActivityResult, so returning from the
        // location settings screen retries the lookup.
        mCustomDialog = new ZaltalinCustomAlertDialog(this, false, "Turn on location services to Allow \"Zaltalin\" to determine your location.", (byte) 8, new IDialogCallback() {
            @Override
            public void dailogCallback(byte dailogStatus) {
                Debug.v("", "dialogCallback()::::::dailogStatus::::" + dailogStatus);
                switch (dailogStatus) {
                    case OK:
                        if (mCustomDialog != null) {
                            mCustomDialog.dismiss();
                        }
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 122);
                        break;
                    case CANCEL:
                        if (mCustomDialog != null) {
                            mCustomDialog.dismiss();
                        }
                        break;
                }
            }
        });
        mCustomDialog.showDialog();
    }

    /**
     * Three outcomes: success returns true; a recoverable error shows Play's own dialog and
     * returns false; anything else shows a toast, finishes the activity and returns false.
     */
    boolean checkPlayServices()
    {
        boolean flag = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Method to initialize view elements
     */
    public void initViews() {
        mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(this, false);
        mZaltalinCustomDialog.setDialogCallback(ZaltalinTagLocationActivity.this);

        mBtnBack = (ZaltalinSVGFont) findViewById(R.id.back_icon);
        mListView = (ListView) findViewById(R.id.location_listview);
        mSearchLocEt = (EditText) findViewById(R.id.searchEt);
        mSearchLocEt.setHint(getString(R.string.search_for_location));
        mSearchLocIcon = (ZaltalinSVGFont) findViewById(R.id.searchBrandsIcon);
        mTagLocationAdapter = new ZaltalinTagLocationListAdapter(this);
        mListView.setAdapter(mTagLocationAdapter);
        mLayoutMainHead = (RelativeLayout) findViewById(R.id.layout_main_head);
        // Watches layout changes to guess whether the soft keyboard is open, and shows the search
        // cursor only while it is.
        mLayoutMainHead.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mLayoutMainHead.getWindowVisibleDisplayFrame(r);
                        // Example: a 1920 px root with a visible frame from 0 to 1100 gives 820,
                        // above 100, so the cursor shows; with no keyboard the frame covers nearly
                        // the whole root and the difference stays small.
                        int heightDiff = mLayoutMainHead.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard
                            if (mSearchLocEt != null) {
                                mSearchLocEt.setCursorVisible(true);
                            }
                        } else {
                            if (mSearchLocEt != null) {
                                mSearchLocEt.setCursorVisible(false);
                            }
                        }
                    }
                });
    }

    /**
     * Method to register view elements to listeners
     */
    public void registerViewListeners() {
        mBtnBack.setOnClickListener(this);
        mSearchLocEt.setOnEditorActionListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row comes from the adapter, so its order matches the last list that was set.
                TagLocation selectedLoc = (TagLocation) parent.getItemAtPosition(position);
                String selectedLocName = selectedLoc.getName();
                String selectedLocAddress = selectedLoc.getAddress();

                // The caller reads the choice from the "loc_name" and "loc_addr" extras on a
                // RESULT_OK result, and this screen then closes.
                Intent locIntent = new Intent();
                locIntent.putExtra("loc_name", selectedLocName);
                locIntent.putExtra("loc_addr", selectedLocAddress);
                setResult(Activity.RESULT_OK, locIntent);
                finish();
            }
        });
        mSearchLocEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank text restarts the one-second timer, so typing "caf" then "cafe"
                // within a second sends one search, for "cafe". Blank or whitespace-only text
                // cancels a pending search and reloads the plain nearby list.
                String enteredSearchText = s.toString();
                if (null != enteredSearchText && enteredSearchText.trim().length() > 0) {
                    stopTimerTask();
                    startTimer();
                } else {
                    stopTimerTask();
                    loadNearbyPlaces();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates started through getCurrentLocation.
        locationService.stopLocationUpdates();
    }

    /**
     * Method to call click events
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.searchBrandsIcon:
                AppUtils.hideSoftKeyboard(this, mSearchLocEt);
                // Needs at least three characters before trimming: "ab" shows the
                // minimum-characters message, while "  a" passes and is searched as "a".
                if (mSearchLocEt != null && !TextUtils.isEmpty(mSearchLocEt.getText().toString()) && mSearchLocEt.getText().toString().length() > 2) {
                    apiNearbyPlacesSearchText(mSearchLocEt.getText().toString().trim());
                } else {
                    mZaltalinCustomDialog.showDialogWithMessage(ZaltalinTagLocationActivity.this, getString(R.string.minimum_chars));
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done on the keyboard is routed through the search icon's click; returning false
            // leaves the editor's default handling in place.
            mSearchLocIcon.performClick();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TagLocation", "onActivityResult :::::resultCode::::: " + resultCode + " :::: requestCode ::::" + requestCode);
        switch (requestCode) {
            // Reached after the location settings screen closes, whatever its result code;
            // loadNearbyPlaces checks the providers again and prompts again if they are still off.
            case 122:
                Log.e("TagLocation", "onActivityResult ::::: inside LOCATION_SERVICES_REQUEST_CODE::::: ");
                loadNearbyPlaces();
                break;

            default:
                break;
        }
    }

    /**
     * Method to start the timer while search elements
     */
    void startTimer() {
        // A fresh Timer each time, because stopTimerTask cancels the old one, and a cancelled
        // Timer cannot schedule again.
        mTimer = new Timer();
        initializeTimerTask();
        mTimer.schedule(mTimerTask, 1000);
    }

    /**
     * Method to stop timer task
     */
    void stopTimerTask() {

        if (mTimer != null) {
            // Cancelling the Timer drops its scheduled task, so a search still inside its
            // one-second wait never runs.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Method to initialize timer task
     */
    void initializeTimerTask() {

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the search, which reads the EditText and
                // shows the progress bar, is posted to the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the text as it is when the delay ends, not as it was when the
                        // timer started.
                        apiNearbyPlacesSearchText(mSearchLocEt.getText().toString().trim());
                    }
                });
            }
        };
    }

    void loadNearbyPlaces() {
        Log.i("TagLocation", "loadNearbyPlaces() ==== ");

        // With both providers off, the user is sent to settings first; onActivityResult calls back
        // in here afterwards.
        if (!isLocationServiceEnabled(ZaltalinTagLocationActivity.this)) {
            showLocationServiceDialog();
        } else {
                locationService.getCurrentLocation(this, new ILocationCallBack() {
                    @Override
                    public void newLocation(Location lastLocation) {
                        Debug.v("TagLocation", "lastLocation:::::::::::::" + lastLocation);
                        if (lastLocation != null) {
                            mLatitude = lastLocation.getLatitude();
                            mLongitude = lastLocation.getLongitude();
                            // The doubles are stored as their raw long bits, so they read back
                            // exactly; for example 12.97 goes through doubleToLongBits and returns
                            // as 12.97.
                            AppSharedPreference.createLocationPreferences().writeLong(ZaltalinTagLocationActivity.this, "latitude", Double.doubleToLongBits(mLatitude));
                            AppSharedPreference.createLocationPreferences().writeLong(ZaltalinTagLocationActivity.this, "longitude", Double.doubleToLongBits(mLongitude));
                        } else {
                            // A missing key returns 0L, whose bits decode to 0.0, so the check
                            // below skips pairs that were never stored and mLatitude and
                            // mLongitude keep their current values.
                            double latitude = Double.longBitsToDouble(AppSharedPreference.createLocationPreferences().readLong(ZaltalinTagLocationActivity.this, "latitude", 0L));
                            double longitude = Double.longBitsToDouble(AppSharedPreference.createLocationPreferences().readLong(ZaltalinTagLocationActivity.this, "longitude", 0L));
                            Debug.v("TagLocation", "latitude & longitude from preferences:::::::::::::" + latitude + " , " + longitude);
                            if (latitude != 0.0 && longitude != 0.0) {
                                mLatitude = latitude;
                                mLongitude = longitude;
                            }
                        }

                        // Runs on both paths, so a search starts even when neither a fix nor a
                        // stored pair was found.
                        apiNearbyPlaces();

                    }
                });

        }

    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only OK is handled: it closes the message dialog; other statuses do nothing.
        switch (dailogStatus) {
            case OK: {
                if (mZaltalinCustomDialog != null)
                    mZaltalinCustomDialog.dismiss();
            }

            break;
        }
    }

    /**
     * Async task to fetch nearby places and show them in the list
     */
    private class GetPlaces extends AsyncTask<String, Void, String> {

        /**
         * Fetches each URL in turn, skipping any non-200 response, and parses the venues into a
         * new list. Response text is collected in one shared builder, whose content is returned at
         * the end.
         */
        @Override
        protected String doInBackground(String... placesURL) {
            StringBuilder placesBuilder = new StringBuilder();
            for (String placeSearchURL : placesURL) {
                HttpURLConnection connection = null;

                try {

                    URL url = new URL(CloudAdapter.toServer(placeSearchURL));


                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();


                    int responseCode = connection.getResponseCode();

                    // A non-200 status goes on to the next URL; placesBuilder is left as it was.
                    if (responseCode != 200) {

                        Log.i("PlayServices", "Unsuccessful HTTP Response Code: " + responseCode);
                        continue;
                    }


                    InputStream inputStream = connection.getInputStream();


                    // The early returns here and below still go through finally, so the connection
                    // is disconnected.
                    if (inputStream == null) {
                        return "";
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String placesLine = "";


                    while ((placesLine = reader.readLine()) != null) {

                        placesBuilder.append(placesLine + "\n");
                    }
                    reader.close();


                    if (placesBuilder.length() == 0) {

                        return "";
                    }

                    JSONObject resultObject = new JSONObject(placesBuilder.toString());
                    // Expects the venues at response.venues; if either key is missing a
                    // JSONException is thrown, caught below, and mLocationsList is left as it was.
                    JSONArray placesArray = resultObject.getJSONObject("response").getJSONArray("venues");

                    Log.d("PlayServices", "The placesArray length is " + placesArray.length() + "...............");
                    // A new list is filled here on the background thread and handed to the adapter
                    // in onPostExecute; the one the list view shows is not touched off the UI thread.
                    mLocationsList = new ArrayList<TagLocation>();
                    for (int p = 0; p < placesArray.length(); p++) {
                        StringBuffer address = new StringBuffer();
                        TagLocation tagLocation = new TagLocation();
                        JSONObject places = placesArray.getJSONObject(p);
                        // A venue without "location" or "formattedAddress" gets an empty address.
                        JSONObject locationObject = places.optJSONObject("location");
                        // optJSONObject and optJSONArray return null when a key is absent, so such
                        // a venue is still added, with an empty address.
                        JSONArray addressArray = locationObject != null ? locationObject.optJSONArray("formattedAddress") : null;
                        if (places != null) {
                            if (addressArray != null) {
                                int size = addressArray.length();
                                // Appends every entry, separated by ", ".
                                for (int i = 0; i < size; i++) {
                                    // For example ["1 Main St", "Springfield", "USA"] becomes "1
                                    // Main St, Springfield, USA"; the last entry gets no
                                    // separator.
                                    address.append(addressArray.getString(i) + (i == size - 1 ? "" : ", "));
                                }
                            }
                            // getString throws if "name" is missing; the loop then stops, and the
                            // venues added before it stay in the list that onPostExecute shows.
                            String placeName = places.getString("name");
                            tagLocation.setName(placeName);
                            tagLocation.setAddress(address.toString());

                            mLocationsList.add(tagLocation);

                        }

                    }

                    Log.d("PlayServices", placesBuilder.toString());


                }

                catch (MalformedURLException malformedUrlError) {

                    Log.e("PlayServices", "Error processing Places API URL", malformedUrlError);
                }

                catch (IOException ioError) {

                    Log.e("PlayServices", "Error connecting to Places API", ioError);
                }

                catch (JSONException jsonError) {

                    // A parse error is only printed; the progress bar is still hidden in
                    // onPostExecute.
                    jsonError.printStackTrace();
                }

                finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // On success this holds the whole raw response; onPostExecute does not read it, since
            // the parsed list comes through mLocationsList.
            return placesBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so hiding the progress bar and updating the adapter are done
            // here rather than in doInBackground.
            if (mZaltalinProgressBar != null) {
                mZaltalinProgressBar.setVisibility(View.GONE);
            }
            // If this fetch failed before a new list was made, the list from the previous
            // successful fetch is set on the adapter again.
            if (mLocationsList != null) {
                mTagLocationAdapter.setTagLocations(mLocationsList);
            }
        }
    }


}
