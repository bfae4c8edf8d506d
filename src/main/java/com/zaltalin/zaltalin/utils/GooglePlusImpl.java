/*
 * Wraps a Google Play services client built with the Plus API and login scope, and uses it to sign
 * a user in, read the current person, account name and profile picture, sign out, revoke access
 * and open Google+ share dialogs. The client's connection callbacks come back to this same object.
 * A failure that has a resolution starts that resolution activity, and a successful connection
 * reports to the callback stored by login and dismisses the progress dialog. The stored connection
 * result and the in-progress flag are shared by login, onConnectionFailed and resolveSignInError.
 * This lets login start a stored failure's resolution directly instead of reconnecting.
 */
package com.zaltalin.zaltalin.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GooglePlusImpl implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int RC_SIGN_IN = 0;
    public static final int GOOGLE_PLUS_SHARE = 1;

    /**
     * Last failure that had a resolution; it is set in onConnectionFailed and cleared only when
     * login fails to send its resolution intent.
     */
    private ConnectionResult mConnectionResult;
    private final GoogleApiClient mGoogleApiClient;

    private final ZaltalinProgressDialog mZaltalinProgressDialog;
    /**
     * True while a resolution activity has been started and not yet answered, so
     * onConnectionFailed does not start a second one; connect, connectTo, login and onConnected
     * reset it to false.
     */
    private boolean mIntentInProgress;

    /**
     * Host for the error dialog, the resolution activity and the share intents; setContext can
     * replace it after construction.
     */
    private  Activity activity;

    private String cuckuuLogo = "";

    public GooglePlusImpl(Activity activity){

        this.activity = activity;
        mZaltalinProgressDialog= new ZaltalinProgressDialog(activity,false);
        mZaltalinProgressDialog.setMessage(activity.getString(com.zaltalin.R.string.progress_signing_in));

        // This object is registered as both listeners, so results arrive in onConnected,
        // onConnectionFailed and onConnectionSuspended; nothing connects until connect, connectTo
        // or login is called.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();


    }

    public void setContext(FragmentActivity f){this.activity = f;}

    // Google+ signin activity lifeCycle stuff part ==========================
    public boolean isConnecting(){return mGoogleApiClient.isConnecting();}

    public void connect(){
        mIntentInProgress = false;
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                    activity, 0).show();
        } else {
            // A failure that arrives while a resolution is still pending is not stored or
            // resolved; it only dismisses the progress dialog.
            if(!mIntentInProgress){
                mConnectionResult = result;
                resolveSignInError();
            }
            if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) mZaltalinProgressDialog.dismissProgressDialog();
        }
    }

    public void connectTo(){
        mIntentInProgress = false;
        mGoogleApiClient.connect();
    }

    private GPLoginCallback loginCallback;

    /**
     * Shows the progress dialog and stores the callback, then takes one of three paths: if already
     * connected it calls back at once; with no stored failure it connects and waits for
     * onConnected; with a stored failure it starts that failure's resolution, and if the intent
     * cannot be sent it drops the failure and connects again.
     */
    public void login(GPLoginCallback loginCallback){

        if(mZaltalinProgressDialog!=null) mZaltalinProgressDialog.showProgressDialog();

        this.loginCallback =  loginCallback;
        mIntentInProgress = false;
        if (!mGoogleApiClient.isConnected()) {
            if (mConnectionResult == null) {
                mGoogleApiClient.connect();
            } else {
                try {
                    mIntentInProgress = true;
                    // The resolution result reaches the host activity's onActivityResult under
                    // request code 103.
                    mConnectionResult.startResolutionForResult(activity, 103);
                } catch (IntentSender.SendIntentException e) {
                    mIntentInProgress = false;
                    mConnectionResult = null;
                    mGoogleApiClient.connect();
                }
            }
        }else{
            Debug.i("User is already connected");
            if(loginCallback!=null) loginCallback.gPlusJobDone();
            if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) mZaltalinProgressDialog.dismissProgressDialog();
        }


    }

    @Override
    public void onConnected(Bundle bundle) {
        mIntentInProgress = false;
        // The callback runs only after login has stored one, and it is never cleared, so every
        // later successful connection, such as the reconnects after a suspension, sign-out or
        // revocation, calls it again.
        if(loginCallback!=null) {
            loginCallback.gPlusJobDone();
            if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) mZaltalinProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away, with no limit on retries.
        mGoogleApiClient.connect();
    }

    /**
     * Method to resolve any signin errors
     * */
    private void resolveSignInError() {
        // The caller already knows the result has a resolution, so this check only guards direct
        // use.
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(activity, 103);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }


    // Gplus method to get the profile pic of the current user
    public void getProfilePicture(final GPImageCallback callback) {

        // The person is looked up on the calling thread only to decide whether to start the
        // download; when it is null the callback is never called.
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null){
            new Thread(new Runnable() {
                // The download and decode run on this new thread, so the callback is also invoked
                // on it, not on the UI thread.
                public void run() {
                    try {
                        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                        String imagePath = currentPerson.getImage().getUrl();
                        // drop the trailing size parameter from the image url
                        imagePath=imagePath.substring(0, imagePath.length() - 5);
                        Debug.i("Image url is "+imagePath);
                        URL imageUrl = new URL(imagePath);
                        InputStream in = imageUrl.openConnection().getInputStream();
                        Bitmap bitmap;
                        // The finally block closes the stream even if decoding throws;
                        // decodeStream returns null for data it cannot decode, and that null is
                        // passed to the callback.
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        if(callback!=null)callback.gPlusJobDone(bitmap);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        if(callback!=null)callback.gPlusJobDone(null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(callback!=null)callback.gPlusJobDone(null);
                    }
                }
            }).start();
        }

    }

    // Gplus method to get the Person object of the current user
    public void getUserData(GPDataCallback callback) {
        // When no current person is available the callback is not invoked at all.
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            Person personObject = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            Debug.i("isUserSessionisActive acc name == " + Plus.AccountApi.getAccountName(mGoogleApiClient));
            if(callback!=null) callback.gPlusJobDone(personObject);
        }
    }

    // plus method to get the account association to the current login of the current logged in user
    public String getAccountName() {
        return Plus.AccountApi.getAccountName(mGoogleApiClient);
    }

    // plus method to sign out
    public void signOutFromGplus() {
        Debug.v("test", "mGoogleApiClient >>>>>>>>> " + mGoogleApiClient.isConnected());
        // Clearing the default account before disconnecting means the next connection has to
        // choose an account again. The immediate reconnect then ends in onConnected or
        // onConnectionFailed like any other connection.
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }
    // =================================================================


    public void share(String textMessage,String deeplink) {

        Debug.e("inside shareeee:::::::::::::");

        if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) {

            mZaltalinProgressDialog.dismissProgressDialog();
        }

        String id = "id_"+System.currentTimeMillis();
        // Launch the Google+ share dialog with attribution to your app.
        Intent shareIntent = new PlusShare.Builder(activity)
                .setText(textMessage)
                .setType("text/plain")
                .setContentUrl(Uri.parse(deeplink))
                        .setContentDeepLinkId(deeplink)
                .getIntent();

        // Both share methods use request code 105, so the host activity cannot tell their results
        // apart by code.
        activity.startActivityForResult(shareIntent,
                105);
    }

    public void shareLocalVideo(String videoPath){
        Debug.e("inside shareLocalVideo!!!!!!!~~~~~~~");
        if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) {
            mZaltalinProgressDialog.dismissProgressDialog();
        }

        PlusShare.Builder shareBuilder = new PlusShare.Builder(activity);
        String message = "Sharing from zaltalin";
        shareBuilder.setText(message);
        shareBuilder.setType("video/mp4");
        // Uri.parse adds no scheme, so the path must already be a full file or content URI for the
        // stream to be usable.
        shareBuilder.setStream(Uri.parse(videoPath));

        Intent shareIntent = shareBuilder.getIntent();
        activity.startActivityForResult(shareIntent, 105);
    }


    public void revokeGplusAccess() {
        
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            // The reconnect runs whatever the returned status is.
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Debug.i("User access revoked!");
                            mGoogleApiClient.connect();
                        }
                    });
        }
    }

    public boolean isUserSessionisActive() {
        return mGoogleApiClient.isConnected();
    }

    public interface GPLoginCallback{
        public void gPlusJobDone();
    }

    public interface GPImageCallback{
        public void gPlusJobDone(Bitmap bitmap);
    }
    public interface GPDataCallback{
        public void gPlusJobDone(Person person);
    }

    public void dimissDialog(){
        Debug.i("inside dimissDialog:::::::::::::::");
        if(mZaltalinProgressDialog!=null && mZaltalinProgressDialog.isShowing()) {
            mZaltalinProgressDialog.dismissProgressDialog();
        }
    }

}
