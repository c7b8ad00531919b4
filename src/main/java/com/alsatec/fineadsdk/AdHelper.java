/*
 * Static helpers for the ad flow. canShowAd gates a placement on connectivity, a show cap and a
 * minimum gap between shows. recordShow advances a booth's counters, writes them to the
 * "fine_ad_new_configs" preferences that FineAdManager reads when it is created, and updates its
 * in-memory map. Only logError actually writes anything.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;

import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.google.gson.Gson;

public class AdHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // A null result means no active network, which counts as offline; this call needs the
        // ACCESS_NETWORK_STATE permission.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The checks run in order and the first failing one returns false; a frequency or timeSpace of
     * zero turns that limit off.
     */
    public static boolean canShowAd(Context context, FineAdInfo adInfo) {
        if(!isNetworkAvailable(context)){
            return false;
        }
        int frequency = adInfo.frequency;
        if(0 != frequency) {
            if(adInfo.curFrequency >= frequency) {
                return false;
            }
        }
        int timeSpace = adInfo.timeSpace;
        if(0 != timeSpace) {
            // lastTime is in epoch seconds and timeSpace is in minutes: with lastTime 1000 and
            // timeSpace 5, the ad stays blocked until the clock reads 1300.
            if(adInfo.lastTime + timeSpace*60 > System.currentTimeMillis()/1000) {
                return false;
            }
        }
        return true;
    }

    public static void recordShow(Context context,String adId) {
        // Unknown booth ids return silently, so nothing is counted.
        FineAdInfoAdvanced curItem = FineAdManager.getInstance(context).getAdInfo(adId);
        if(null == curItem) {
            return;
        }
        curItem.curFrequency++;
        curItem.lastTime = System.currentTimeMillis()/1000;
        Gson gson = new Gson();
        //keep show time of ad to sharedpreference to calculate frequency and time_space ad to show
        context.getSharedPreferences("fine_ad_new_configs",Context.MODE_PRIVATE)
                .edit()
                .putString(curItem.fineAdvancedAdId,gson.toJson(curItem))
                .apply();
        //update data for futher show
        FineAdManager.getInstance(context).updateAdInfo(curItem);
    }

    public static int dpToPx(Context context, float dip) {
        Resources resources = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                resources.getDisplayMetrics());
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10dp at
        // density 2.75 gives 27.5, which becomes 28.
        return (int) (px + 0.5f);
    }

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Debug, info and warn discard their message; only logError writes, under the tag "FineFAds".
     */
    public static void logDebug(String content){
    }

    public static void logInfo(String content){
    }

    public static void logWarn(String content){
    }

    public static void logError(String content){
        Log.e("FineFAds", content);
    }

}
