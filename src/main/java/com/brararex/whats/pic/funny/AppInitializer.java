/*
 * Holds one process-wide instance that loads ads from several networks for an Activity and keeps
 * that Activity for the static helpers. getInstance must run first, since each static helper does
 * nothing while no instance or Activity is set. showMoreApp rotates through the networks with a
 * static counter and falls back to other networks when the chosen one has no ad ready. The store,
 * rating and sharing helpers start intents from the stored Activity. destroy clears the instance,
 * so the next getInstance builds a new one and loads ads again.
 */
package com.brararex.whats.pic.funny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class AppInitializer {

    private static AppInitializer _instance;
    private Activity _activity;
    private StartAppAd startAppAd;
    private Interstitial interstitial;
    private RewardedVideo rewardedVideo;
    public static final String APPNEXT_PLACENTMENT="YOUR_APPNEXT_PLACEMENT_ID";

    /**
     * The Activity is used only when no instance exists yet; later calls return the existing
     * instance and ignore the argument.
     */
    public static AppInitializer getInstance(Activity a)
    {
        if(_instance==null)
        {
            _instance = new AppInitializer(a);
        }
        return _instance;
    }

    /**
     * With no instance, the first field access throws a NullPointerException that the empty catch
     * absorbs, so repeated calls do nothing.
     */
    public static void destroy()
    {
        try {
            _instance._activity = null;
            _instance.startAppAd=null;
            _instance = null;
        }
        catch(Exception e){}
    }


    private AppInitializer(Activity activity)
    {
        _activity = activity;
        initApp(_activity);
    }

    private void initApp(Activity activity) {

        // The startAppAd null check guards the whole setup, so each network is initialised and
        // preloaded once per instance.
        if(startAppAd==null) {
            startAppAd = new StartAppAd(activity);
            startAppAd.loadAd();
            AppBrain.init(activity);

            // Interstitial and rewarded ads are built only on API 17 and up; below that both stay
            // null and their show methods return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                interstitial = new Interstitial(activity, AppInitializer.APPNEXT_PLACENTMENT);
                interstitial.loadAd();
                rewardedVideo= new RewardedVideo(activity, AppInitializer.APPNEXT_PLACENTMENT);
                rewardedVideo.loadAd();
            }
        }
    }

    private boolean showStartApp()
    {
        if(startAppAd != null)
            if(startAppAd.showAd()) {

                // After a successful show, the next ad is preloaded right away, as video on API 16
                // and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
                else
                    startAppAd.loadAd();

                return true;
            }
        return false;
    }

    private boolean showRewardView()
    {
        if(rewardedVideo!= null)
            if(rewardedVideo.isAdLoaded()) {
                // Loading again right after showing prepares the next ad, which the isAdLoaded
                // check gates on the following call.
                rewardedVideo.showAd();
                rewardedVideo.loadAd();
                return true;
            }
        return false;
    }
    private boolean showInterstitial()
    {
        if(interstitial != null)
            if(interstitial.isAdLoaded()) {
                interstitial.showAd();
                interstitial.loadAd();
                return true;
            }
        return false;
    }



    private boolean showAppBrain(Activity activity)
    {
        if(activity!=null)
             return AppBrain.getAds().showInterstitial(activity);
        return false;
    }
    public static void showMoreApp()
    {
        if(_instance!=null && _instance._activity!=null){
            showAds(_instance._activity);}
    }

    /**
     * The static block sets MAX to 5 and index to 2 on API 17 and up; below that MAX stays 2 and
     * index starts at 0.
     */
    private static int index=0;
    public static int MAX= 2;
    static {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MAX = 5;
            index=2;
        }
    }

    private static boolean showAds(Activity a)
    {

        if(_instance==null)
            return false;

        // With MAX 5, successive calls give index 3, 4, 5, 6, 7 and remainders 3, 4, 0, 1, 2:
        // interstitial, rewarded, AppBrain only, StartApp, rewarded. Each step other than
        // remainder 0 falls back to rewarded, then AppBrain. With MAX 2, remainders alternate 1
        // and 0, so the interstitial branch is never taken.
        index++;
        if(index%MAX==0)        //AppBrain
            return _instance.showAppBrain(a);
        if( index%MAX==1 && _instance.showStartApp())   //Start App
            return true;
        if( index%MAX==3 && _instance.showInterstitial())   //Interstitial
            return true;
        if(_instance.showRewardView())   //Reward View
            return true;

        return _instance.showAppBrain(a);  //Intertitial
    }

    public static void showMoreOurApps()
    {
        if(_instance!=null && _instance._activity!=null){
            try
            {
                // When no app handles the market scheme, startActivity throws and the catch opens
                // the web page instead.
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
                _instance._activity.startActivity(i);
            }
            catch(Exception exception)
            {
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                _instance._activity.startActivity(i);
            }
        }
    }

    public static void rateUs()
    {
        if(_instance!=null && _instance._activity!=null){
            try
            {
                // Same market-then-web fallback as showMoreOurApps, keyed by this app's package
                // name.
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+_instance._activity.getPackageName()));
                _instance._activity.startActivity(i);
            }
            catch(Exception exception)
            {
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+_instance._activity.getPackageName()));
                _instance._activity.startActivity(i);
            }
        }
    }
    public static void shareApps()
    {
        if(_instance!=null && _instance._activity!=null)
        {
            try
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Try This Awesome Pictures (Many categories) collection for WhatsApp ,Facebook etc.");
                share.putExtra(Intent.EXTRA_TEXT,"Hey Check out this awesome  "+_instance._activity.getString(R.string.app_name)+" app \nNow available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id="+_instance._activity.getPackageName()+"\"");
                // Request code 200 tags the chooser result for the Activity's onActivityResult;
                // any failure while building or starting the intent is ignored.
                _instance._activity.startActivityForResult(Intent.createChooser(share, "Share via"), 200);
            }
            catch (Exception e){}
        }

    }


}
