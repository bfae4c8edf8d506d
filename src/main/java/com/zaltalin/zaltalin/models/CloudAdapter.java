/*
 * Runs HTTP requests off the main thread with AsyncTask and hands the results back through
 * callbacks. getData, postData and postMultipart each start a task. Its doInBackground reads the
 * URL and callback from its params array, connects to the address rewritten by toServer, and keeps
 * the body only on the success status. onPostExecute then parses that body into a JSONObject and
 * calls JSONCallback.getJsonData with a byte code from INetworkErrorConstants. downloadImage
 * follows the same path but decodes the stream into a Bitmap for BitmapCallback. PostData and
 * PostMultipart write the status into the shared field mStatusCode, while GetData keeps a local
 * copy.
 */
package com.zaltalin.zaltalin.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAdapter implements CloudConstants {

    /**
     * These are positions in the params array that postData, postMultipart and downloadImage pass
     * to execute: URL first, payload second, callback third. DownloadImageData uses the same slots
     * with a null payload.
     */
    private final byte CM_POST_URL = 0;
    private final byte CM_POST_PARAM = 1;
    private final byte CM_POST_CALLBACK = 2;

    private final ArrayList<AsyncTask> getAsyncTaskList = new ArrayList<>();
    /**
     * Holds tasks by key for handleSearchTask, at most one task per key.
     */
    private final HashMap<String, AsyncTask> map = new HashMap<>();

    private final String TAG = "CloudAdapter";

    /**
     * Holds the last status code written by PostData or PostMultipart. One field is shared by
     * every task started from this adapter.
     */
    private int mStatusCode = 0;

    public CloudAdapter() {
    }

    /**
     * When the system property zaltalin.server names a server (such as http://127.0.0.1:8089/),
     * the request goes there with its path and query; unset, the URL stands as written.
     */
    public static String toServer(String url) {
        String server = System.getProperty("zaltalin.server");
        if (server == null || url == null) return url;
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
    }

    /**
     * If isParellelExecution is false, execute uses AsyncTask's default executor. If it is true,
     * THREAD_POOL_EXECUTOR lets several fetches overlap. The returned task lets the caller cancel
     * the request.
     */
    public AsyncTask getData(Object context, boolean isParellelExecution, String url, JSONCallback callback) {

        AsyncTask<Object, Integer, Byte> getAsyncTask;
            if (!isParellelExecution) {
                getAsyncTask = new GetData(context).execute(url, callback);
            } else {
                getAsyncTask = new GetData(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, callback);
            }
        return getAsyncTask;
    }
    /**
     * A task already stored under the key is cancelled with interruption, unless it is already
     * cancelled, and is replaced by asyncTask. The method returns the map itself.
     */
    private HashMap handleSearchTask(String key, AsyncTask asyncTask){
        AsyncTask task = map.get(key);
        if(task != null)
        {
            Debug.v("", "getData() AsyncTask isCancelled" + task.isCancelled());

            if (!task.isCancelled())
                task.cancel(true);
            map.remove(key);
        }
        map.put(key, asyncTask);

        return map;

    }

    /**
     * The entity string goes out as the JSON body. PostData tells the two payload forms apart with
     * instanceof String.
     */
    public AsyncTask postData(Context context, String url, String entity, JSONCallback callback) {
            return new PostData(context).execute(url, entity, callback);
    }

    /**
     * Flattens the pairs into a map keyed by name, so a repeated name keeps only its last value. A
     * null list passes null, which makes form encoding throw after connecting; the catch-all then
     * reports HTTP_ERROR.
     */
    public void postData(Context context, String url, List<NameValuePair> nameValuePairList, JSONCallback callback) {
        // PostData expects either a JSON string or a WeakHashMap of form parameters
        WeakHashMap<String, String> postDataParams = null;

        if (nameValuePairList != null) {
            postDataParams = new WeakHashMap<>();
            for (int i = 0; i < nameValuePairList.size(); i++) {
                NameValuePair value = nameValuePairList.get(i);
                postDataParams.put(value.getName(), value.getValue());
            }
        }

        new PostData(context).execute(url, postDataParams, callback);

    }

    /**
     * The task is not returned, so the caller cannot cancel it.
     */
    public void postMultipart(Context context, String url,
                              MultipartEntity multipartEntity,
                              JSONCallback callback) {
        new PostMultipart(context).execute(url, multipartEntity, callback);
    }

    /**
     * Performs a GET. The body and callback move from doInBackground to onPostExecute through the
     * instance fields respData and jsonCallback.
     */
    private class GetData extends AsyncTask<Object, Integer, Byte> {

        private final Object context;
        private String respData;
        private CloudAdapter.JSONCallback jsonCallback;

        public GetData(Object context) {
            this.context = context;
        }


        @Override
        protected void onPostExecute(Byte result) {
            super.onPostExecute(result);

            // A body that is not valid JSON becomes HTTP_ERROR with a null object. An empty body
            // passes the original result code with a null object.
            try {
                if (jsonCallback != null) {
                    JSONObject jObj = null;
                    if (!TextUtils.isEmpty(respData)) {
                        jObj = new JSONObject(respData);
                    }
                    jsonCallback.getJsonData(result, jObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonCallback.getJsonData(INetworkErrorConstants.HTTP_ERROR, null);
            }
        }

        @Override
        protected Byte doInBackground(Object... params) {

            // The parameters are read by position: URL at 0 and callback at 1, matching the
            // execute call in getData.
            byte CM_URL = 0;
            int mStatusCode = 0;
            String strUrl = (String) params[CM_URL];
            byte CM_CALLBACK = 1;
            jsonCallback = (CloudAdapter.JSONCallback) params[CM_CALLBACK];

            try {
                if (strUrl != null) {
                    // Only spaces are percent-encoded, so every other character must already be
                    // escaped by the caller. A null URL makes new URL throw, and the IOException
                    // catch reports it as HTTP_ERROR.
                    strUrl = strUrl.replaceAll(" ", "%20");

                } else {
                    strUrl = null;
                }
                Debug.e("", "URL ::::::::: "+strUrl);
                URL url = new URL(toServer(strUrl));

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The read timeout is 60 seconds. The connect timeout comes from
                // CONNECTION_TIMEOUT in CloudConstants.
                conn.setReadTimeout(60 * 1000);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();


                // Any status other than the success code leaves respData null. The method then
                // returns HTTP_ERROR, and the error body is never read.
                mStatusCode = conn.getResponseCode();

                if (mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS) {
                    InputStream is = conn.getInputStream();
                    respData = getResponseAsString(is);
                }

                Debug.v(TAG," Response code ::: "+mStatusCode+" :::::::: Parsing Result ::::::: "+respData);
                if (respData == null)
                    return INetworkErrorConstants.HTTP_ERROR;
            } catch (ProtocolException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (javax.net.ssl.SSLException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (IOException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            }

            // This line is reached only with a non-null body, and a body is read only on the
            // success status, so the result is HTTP_SUCCESS.
            return mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS ? INetworkErrorConstants.HTTP_SUCCESS : INetworkErrorConstants.HTTP_ERROR;
        }

    }

    private class PostData extends AsyncTask<Object, Integer, Byte> {

        private final Context context;
        private String respData;
        private CloudAdapter.JSONCallback jsonCallback;

        public PostData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Byte result) {
            super.onPostExecute(result);

            try {
                if (jsonCallback != null) {
                    JSONObject jObj = null;
                    if (!TextUtils.isEmpty(respData)) {
                        jObj = new JSONObject(respData);
                    }
                    jsonCallback.getJsonData(result, jObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonCallback.getJsonData(INetworkErrorConstants.HTTP_ERROR, null);
            }
        }

        @Override
        protected Byte doInBackground(Object... params) {
            String requestURL = (String) params[CM_POST_URL];
            String jsonStr = null;
            WeakHashMap<String, String> postDataParams = null;

            // A String payload means JSON. Anything else, including null, is cast to the form map.
            if (params[CM_POST_PARAM] instanceof String) {
                jsonStr = (String) params[CM_POST_PARAM];
            } else {
                postDataParams = (WeakHashMap<String, String>) params[CM_POST_PARAM];
            }
            jsonCallback = (CloudAdapter.JSONCallback) params[CM_POST_CALLBACK];
            InputStream is;


            OutputStream os;
            try {
                // The check runs before connecting, so an offline device gets HTTP_NO_NETWORK and
                // no connection is opened.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return INetworkErrorConstants.HTTP_NO_NETWORK;
                }

                Debug.e("", "URL ::::::::: "+requestURL);
                URL url = new URL(toServer(requestURL));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(60 * 1000);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                // A JSON string goes as JSON, and a parameter map as a form.
                conn.setRequestProperty("Content-Type", jsonStr != null ? "application/json" : "application/x-www-form-urlencoded");
                conn.setRequestProperty("Accept", "application/json");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();

                // The body must be written and the stream closed before getResponseCode, which
                // completes the request and waits for the reply.
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                if (jsonStr != null) {
                    writer.write(jsonStr);
                } else {
                    writer.write(getPostDataString(postDataParams));
                }

                writer.flush();
                writer.close();
                os.close();
                // The status is stored in the adapter's field, and the final return reads it back
                // from there.
                mStatusCode = conn.getResponseCode();

                if (mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS) {
                    is = conn.getInputStream();
                    respData = getResponseAsString(is);
                }
                Debug.v(TAG,"Parsing Result ::: :::: "+respData+" :::::::: code ::: "+mStatusCode);
                if (respData == null)
                    return INetworkErrorConstants.HTTP_ERROR;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (javax.net.ssl.SSLException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (IOException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            }

            return mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS ? INetworkErrorConstants.HTTP_SUCCESS : INetworkErrorConstants.HTTP_ERROR;
        }
    }


    private class PostMultipart extends AsyncTask<Object, Integer, Byte> {

        private final Context context;
        private String respData;
        private JSONCallback jsonCallback;

        public PostMultipart(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Byte result) {
            super.onPostExecute(result);

            try {
                if (jsonCallback != null) {
                    JSONObject jObj = null;
                    if (!TextUtils.isEmpty(respData)) {
                        jObj = new JSONObject(respData);
                    }
                    jsonCallback.getJsonData(result, jObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonCallback.getJsonData(INetworkErrorConstants.HTTP_ERROR, null);
            }
        }

        @Override
        protected Byte doInBackground(Object... params) {
            // The slots match postMultipart's execute call: URL, entity, callback.
            String requestURL = (String) params[CM_POST_URL];
            MultipartEntity multipartEntity = (MultipartEntity) params[CM_POST_PARAM];
            jsonCallback = (JSONCallback) params[CM_POST_CALLBACK];
            InputStream is;
            URL url;

            try {
                // Being offline is reported as HTTP_ERROR here.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return INetworkErrorConstants.HTTP_ERROR;
                }
                url = new URL(toServer(requestURL));

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(60 * 1000);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");       //set method type
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The length and the Content-Type header both come from the entity. The multipart
                // Content-Type carries the boundary that separates the parts.
                conn.addRequestProperty("Content-length", multipartEntity.getContentLength()+"");
                conn.addRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());

                OutputStream os = conn.getOutputStream();
                // The entity is streamed into the request body before the status is read.
                multipartEntity.writeTo(conn.getOutputStream());
                os.close();
                conn.connect();

                // As in PostData, the status is kept in the adapter's shared field.
                mStatusCode = conn.getResponseCode();

                if (mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS) {
                    is = conn.getInputStream();
                    respData = getResponseAsString(is);
                }

                Debug.v(TAG,"Parsing Result ::: :::: "+ respData+" :::::::: code ::: "+ mStatusCode);
                if (respData == null)
                    return INetworkErrorConstants.HTTP_ERROR;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (javax.net.ssl.SSLException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_TIMEOUT;
            } catch (IOException e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            }
            return mStatusCode == INetworkErrorConstants.HTTP_STATUS_CODE_SUCCESS ? INetworkErrorConstants.HTTP_SUCCESS : INetworkErrorConstants.HTTP_ERROR;
        }
    }

/*    ---------------------------------------------------------- Image Downloader ---------------------------------------------------------- */
    public void downloadImage(Context context, String imageUrl, BitmapCallback bitmapCallback) {
        // Slot 1 is null so that the URL and the callback line up with CM_POST_URL and
        // CM_POST_CALLBACK.
        new DownloadImageData(context).execute(imageUrl, null, bitmapCallback);
    }

    private class DownloadImageData extends AsyncTask<Object, Integer, Byte> {

        private final Context context;
        private BitmapCallback bitmapCallback;
        private Bitmap respBitmap;

        public DownloadImageData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Byte result) {
            super.onPostExecute(result);

            try {
                if (bitmapCallback != null) {
                    if (respBitmap != null) {

                    }
                    // The callback gets the result code together with a bitmap that may be null.
                    bitmapCallback.getDownloadedBitmap(result, respBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Byte doInBackground(Object... params) {

            // Going offline returns before params are read, so bitmapCallback stays null and
            // onPostExecute calls nothing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return INetworkErrorConstants.HTTP_NO_NETWORK;
            }

            String imgUrl = (String) params[CM_POST_URL];
            bitmapCallback = (CloudAdapter.BitmapCallback) params[CM_POST_CALLBACK];

            try {
                // getBitmapFromURL catches its own errors and returns null. A failed download
                // therefore still reports HTTP_SUCCESS, with a null bitmap.
                respBitmap = getBitmapFromURL(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return INetworkErrorConstants.HTTP_ERROR;
            }

            return INetworkErrorConstants.HTTP_SUCCESS;
        }

    }

    /**
     * result is a status code from INetworkErrorConstants. result1 is the decoded image, or null.
     */
    public interface BitmapCallback {
        void getDownloadedBitmap(byte result, Bitmap result1);
    }

    /**
     * jObj is null on any error or empty body, so check result before reading it.
     */
    public interface JSONCallback {
        void getJsonData(byte result, JSONObject jObj);
    }

/*    ---------------------------------------------------------- Utils ---------------------------------------------------------- */

    private String getResponseAsString(InputStream is) {
        // Lines are joined without their line breaks, so "a\nb" comes back as "ab". Between JSON
        // tokens a newline is only whitespace, so parsing is unaffected. A read error returns
        // null, which the tasks treat as HTTP_ERROR.
        if (is != null) {
            try {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = br.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                br.close();
                isr.close();
                is.close();
                return responseStrBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs synchronously and blocks, so it must be called off the main thread, as
     * DownloadImageData does. It returns null on any failure or when the stream does not decode.
     * The finally block closes the stream and disconnects in every case.
     */
    Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myFileUrl = new URL(toServer(src));
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full color and alpha at four bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            myBitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            Log.d("Error", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("Error", e.toString());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return myBitmap;
    }

    /**
     * Each key and value is encoded with URLEncoder in UTF-8, and the pairs are joined with "&".
     * For example, key a with value "1 2" becomes "a=1+2". Pair order follows the map's iteration
     * order, which a WeakHashMap does not fix. An empty map gives an empty body.
     */
    private String getPostDataString(WeakHashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }



}
