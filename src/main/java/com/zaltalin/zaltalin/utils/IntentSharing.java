/*
 * Copies a link to the clipboard, or shares plain text with an installed app chosen by a lowercase
 * substring of its package or activity name. A share takes two calls. First shareToFacebook or
 * shareToWhatsApp looks for a matching ACTION_SEND handler and stores the intent and package in
 * fields. Then startActivity adds the text and opens a chooser limited to that package.
 * startActivity does nothing until a search has set both fields.
 */
package com.zaltalin.zaltalin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class IntentSharing {


    private final String FACEBOOK_TYPE = "com.facebook.composer";
    private final String WHATSAPP_TYPE = "whatsapp";
    private final Context mContext;
    private Intent share ;
    private String packageName;

    public IntentSharing(Context context){

        mContext = context;

    }


    public void copyUrlToClipboard(String shortUrl){

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ShortUrl", shortUrl);
        clipboard.setPrimaryClip(clip);

    }

    public boolean shareToFacebook(String shortUrl){

        return initShareIntent(FACEBOOK_TYPE,shortUrl);

    }

    public boolean shareToWhatsApp(String shortUrl){

        return initShareIntent(WHATSAPP_TYPE,shortUrl);

    }

    private boolean initShareIntent(String type,String shortUrl) {
        boolean found = false;
        // share is replaced on every search, but packageName changes only on a match, so after a
        // failed search startActivity still targets the package found by an earlier one.
        share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {

                Log.v("PackagesXXX", "pckg = " + info.activityInfo.packageName + "  &&&&   activity info = " + info.activityInfo.name);
                // The first handler whose lowercased package or activity name contains the type
                // wins; for example, any package name containing whatsapp matches WHATSAPP_TYPE.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)  ) {
                    packageName = info.activityInfo.packageName;
                    found = true;
                    break;
                }
            }
            // Returns false both when nothing can handle the intent and when no handler matches
            // the type.
            if (!found)
                return false;
        }else{
            return false;
        }
        return true;
    }

    public void startActivity(String text){

        // Silently does nothing until one search has set both share and packageName.
        if(mContext!=null && share!=null && packageName !=null) {
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setPackage(packageName);
            mContext.startActivity(Intent.createChooser(share, "Select"));
        }
    }



}
