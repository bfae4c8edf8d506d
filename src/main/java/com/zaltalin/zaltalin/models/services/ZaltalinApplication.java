/*
 * Acts as the process-wide Application object. onCreate starts crash reporting and Intercom,
 * stores the application context in a static field, creates the empty screen caches and the
 * per-tab map, and installs a Picasso singleton backed by a fixed pool of background-priority
 * threads. Screens place their state objects in the list returned by getScreenData.
 * checkObjectInZaltalinList and removeFromScreenData then pick the skit lists inside those objects
 * by screen type. Each service getter builds its service on first use and returns that same
 * instance afterwards. The screen caches stay null until onCreate has run.
 */
package com.zaltalin.zaltalin.models.services;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.BrandDetailsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.CampaignVideosScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.models.pojo.screens.HashTagVideoScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SkitDetailsScreen;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class represent the application itself. Holds the application context and helps in
 * identifying the application context from static method.
 *
 */
public class ZaltalinApplication extends Application {

    /**
     * Set once in onCreate and read through getAppContext. Holding the application context rather
     * than an activity keeps no screen alive.
     */
    private static Context context;
    ArrayList<String> mCountryList;
    private  HashMap<String, Stack<Fragment>> mStack;
    private UserServices mUserServices;
    private ZaltalinServices mZaltalinServices;
    private BrandsServices mBrandsServices;
    private BaseZaltalinServices mBaseZaltalinServices;
    private AuthenticationServices mAuthenticationServices;

    private WeakHashMap<String, ArrayList<Object>> mScreenFlowMap;
    private ArrayList<StackObjectDetails> mScreenFlowList;
    /**
     * Cached screen state objects that checkObjectInScreenData, checkObjectInZaltalinList callers
     * and removeFromScreenData search through.
     */
    private ArrayList<Object> mTabsData;

    // Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 1;

    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    // Sets the threadpool size to the number of available processors
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private boolean refreshData;

    /**
     * Get the application context
     *
     * @return The context of the application
     */
    public static Context getAppContext() {
        // Returns null until onCreate has run for this process.
        return context;
    }

    /**
     * Get the country list
     *
     * @return arraylist of country names
     */
    public ArrayList<String> getCountryList() {
        return mCountryList;
    }

    public void setCountryList(ArrayList<String> mCountryList) {
        this.mCountryList = mCountryList;
    }

    /**
     * Get the list of objects stacked while the user navigates through the application
     *
     * @return stack list
     */
    public ArrayList<StackObjectDetails> getStackList() {
        Debug.v("", "getStackList():::::$$$$$$$$$$$$$$$$$$$$$$$::::::::::::" + mScreenFlowList);
        return mScreenFlowList;
    }

    public ArrayList<Object> getScreenData() {
        Debug.v("", "getScreenData():::::$$$$$$$$$$$$$$$$$$$$$$$::::::::::::" + mTabsData);
        return mTabsData;
    }

    /**
     * The lookup uses equals, so the result is the cached instance equal to the argument, which
     * may be a different object from the one passed in; null when nothing matches. Calling it
     * before onCreate throws, since the list is still null.
     */
    public Object checkObjectInScreenData(Object requestedObject) {
        ArrayList<Object> screenDataList = getScreenData();
        int resultObjIndex = screenDataList.indexOf(requestedObject);
        if (resultObjIndex != -1)
            return screenDataList.get(resultObjIndex);

        return null;
    }

    /**
     * Picks the skit list held by the given screen object, then returns the cached skit equal to
     * requestedSkitObject, or null. For example, a ProfileScreen on tab 1 searches its liked list.
     * On tab 2, or for a screen type not handled here such as CampaignVideosScreen, the list stays
     * null and null is returned.
     */
    public Skit checkObjectInZaltalinList(Skit requestedSkitObject, Object screenObject) {

        ArrayList<BaseSkit> zaltalinList = null;

        if (screenObject != null) {
            if (screenObject instanceof FeaturedScreen) {
                FeaturedScreen mScreenObject = (FeaturedScreen) screenObject;
                zaltalinList = mScreenObject.getZaltalinList();
            } else if (screenObject instanceof ExploreScreen) {
                ExploreScreen mScreenObject = (ExploreScreen) screenObject;
                zaltalinList = mScreenObject.getFriendZaltalinList();
            } else if (screenObject instanceof SkitDetailsScreen) {
                SkitDetailsScreen mScreenObject = (SkitDetailsScreen) screenObject;
                zaltalinList = mScreenObject.getSkitDetailList();
            } else if (screenObject instanceof HashTagVideoScreen) {
                HashTagVideoScreen mScreenObject = (HashTagVideoScreen) screenObject;
                zaltalinList = mScreenObject.getHashTagVideosList();
            } else if (screenObject instanceof ProfileScreen) {
                ProfileScreen mScreenObject = (ProfileScreen) screenObject;
                // Tab 0 searches the user's own zaltalin and tab 1 the liked zaltalin; any other tab
                // leaves the list null.
                int tabSelected = mScreenObject.getTabSelected();
                if (tabSelected == 0)
                    zaltalinList = mScreenObject.getZaltalinList();
                else if (tabSelected == 1)
                    zaltalinList = mScreenObject.getLikedZaltalinList();
            } else if (screenObject instanceof AnotherUsersProfileScreen) {
                AnotherUsersProfileScreen mScreenObject = (AnotherUsersProfileScreen) screenObject;
                int tabSelected = mScreenObject.getTabSelected();
                if (tabSelected == 0)
                    zaltalinList = mScreenObject.getZaltalinList();
                else if (tabSelected == 1)
                    zaltalinList = mScreenObject.getLikedZaltalinList();
            } else if (screenObject instanceof ActivityScreen) {
                ActivityScreen mScreenObject = (ActivityScreen) screenObject;
                zaltalinList = mScreenObject.getCampaignZaltalin();
            } else if (screenObject instanceof BrandDetailsScreen) {
                BrandDetailsScreen mScreenObject = (BrandDetailsScreen) screenObject;
                zaltalinList = mScreenObject.getBrandZaltalinList();
            }

            // The chosen getter may itself return null, so this guard covers that case as well as
            // an unhandled screen type or tab.
            if (zaltalinList != null) {
                int resultObjIndex = zaltalinList.indexOf(requestedSkitObject);
                if (resultObjIndex != -1)
                    return (Skit) zaltalinList.get(resultObjIndex);
            }
        }
        return null;
    }

    /**
     * Takes a deleted skit out of every skit list that the cached screens hold, so that no screen
     * shows it again from its cache.
     */
    public void removeFromScreenData(Skit deletedSkit) {
        for (Object screenObject : getScreenData()) {
            // Unlike checkObjectInZaltalinList, this gathers both profile lists whatever tab is
            // selected, and also covers CampaignVideosScreen. The skit therefore leaves every list
            // a screen holds.
            ArrayList<ArrayList<BaseSkit>> zaltalinLists = new ArrayList<>();
            if (screenObject instanceof FeaturedScreen) {
                zaltalinLists.add(((FeaturedScreen) screenObject).getZaltalinList());
            } else if (screenObject instanceof ExploreScreen) {
                zaltalinLists.add(((ExploreScreen) screenObject).getFriendZaltalinList());
            } else if (screenObject instanceof SkitDetailsScreen) {
                zaltalinLists.add(((SkitDetailsScreen) screenObject).getSkitDetailList());
            } else if (screenObject instanceof HashTagVideoScreen) {
                zaltalinLists.add(((HashTagVideoScreen) screenObject).getHashTagVideosList());
            } else if (screenObject instanceof ProfileScreen) {
                zaltalinLists.add(((ProfileScreen) screenObject).getZaltalinList());
                zaltalinLists.add(((ProfileScreen) screenObject).getLikedZaltalinList());
            } else if (screenObject instanceof AnotherUsersProfileScreen) {
                zaltalinLists.add(((AnotherUsersProfileScreen) screenObject).getZaltalinList());
                zaltalinLists.add(((AnotherUsersProfileScreen) screenObject).getLikedZaltalinList());
            } else if (screenObject instanceof ActivityScreen) {
                zaltalinLists.add(((ActivityScreen) screenObject).getCampaignZaltalin());
            } else if (screenObject instanceof BrandDetailsScreen) {
                zaltalinLists.add(((BrandDetailsScreen) screenObject).getBrandZaltalinList());
            } else if (screenObject instanceof CampaignVideosScreen) {
                zaltalinLists.add(((CampaignVideosScreen) screenObject).getCampaignVideosList());
            }
            for (ArrayList<BaseSkit> zaltalinList : zaltalinLists) {
                if (zaltalinList != null) {
                    // ArrayList.remove(Object) drops only the first element equal to deletedSkit,
                    // so a skit present twice in one list keeps one copy.
                    zaltalinList.remove(deletedSkit);
                }
            }
        }
    }


    WeakHashMap<String, ArrayList<Object>> getScreenFlowMap() {
        return mScreenFlowMap;
    }

    /**
     * Get the application stack
     *
     * @return stack list
     */
    public HashMap<String, Stack<Fragment>> getStack() {
        return mStack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
	    // getAppContext still returns null while these two initialisation calls run, because the
	    // static context is assigned only afterwards.
	    Fabric.with(this, new Crashlytics());
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        context = getApplicationContext();

        // The caches are created here rather than at declaration, so callers reaching getStackList
        // or getScreenData before onCreate get null.
        mScreenFlowList = new ArrayList<>();
        mTabsData = new ArrayList<>();
        mScreenFlowMap = new WeakHashMap<>();
        mScreenFlowMap.put("tab_featured_identifier", new ArrayList<>());
        mScreenFlowMap.put("tab_explore_identifier", new ArrayList<>());
        mScreenFlowMap.put("tab_activity_identifier", new ArrayList<>());
        mScreenFlowMap.put("tab_profile_identifier", new ArrayList<>());

        /*	Config image loading	*/
        buildPicassoConfig();
    }
	
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate and the libraries it starts need them.
        MultiDex.install(base);
    }

    /**
     * Built on the first call and reused afterwards, so all callers share one instance. The null
     * check is not synchronized, which assumes these calls come from one thread.
     */
    public UserServices getUserServices() {
        if (mUserServices == null)
            mUserServices = new UserServices();
        return mUserServices;
    }

    public ZaltalinServices getZaltalinServices() {
        if (mZaltalinServices == null)
            mZaltalinServices = new ZaltalinServices();
        return mZaltalinServices;
    }

    public BrandsServices getBrandsServices() {
        if (mBrandsServices == null)
            mBrandsServices = new BrandsServices();
        return mBrandsServices;
    }

    public BaseZaltalinServices getBaseZaltalinServices() {
        if (mBaseZaltalinServices == null)
            mBaseZaltalinServices = new BaseZaltalinServices();
        return mBaseZaltalinServices;
    }

    public AuthenticationServices getAuthenticationServices() {
        if (mAuthenticationServices == null)
            mAuthenticationServices = new AuthenticationServices();
        return mAuthenticationServices;
    }

    public boolean isRefreshData() {
        return refreshData;
    }

    public void setRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
    }

    public boolean isLoggedOut() {
        return isLoggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        isLoggedOut = loggedOut;
    }

    private boolean isLoggedOut;

    /**
     * Must run before anything obtains the global Picasso instance, because Picasso accepts a
     * singleton only while none exists yet.
     */
    private void buildPicassoConfig() {
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
        // the cost of transparency. Integer.MAX_VALUE as the disk cache size leaves the download
        // cache without a practical size limit.
        Picasso.Builder builder = new Picasso.Builder(this).executor(getThreadPoolExecutor())
                // Specify the default Bitmap.Config
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                // Disk cache with maximum size
                .downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));

        // Build the global instance
        Picasso.setSingletonInstance(builder.build());
    }

    /**
     * Create the instance of {@link ThreadPoolExecutor} for Picasso
     *
     * @return {@link ThreadPoolExecutor}
     */
    private static ThreadPoolExecutor getThreadPoolExecutor() {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past NUMBER_OF_CORES. On a 4-core device, 4 threads run and further image tasks wait in
        // the queue. With no threads above the core count, the one-second keep-alive never ends a
        // thread.
        return new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
                new LinkedBlockingQueue<Runnable>(), new PicassoThreadFactory());
    }

    /**
     * Hands the pool a PicassoThread for each new worker, so every image task runs at background
     * priority.
     */
    static class PicassoThreadFactory implements ThreadFactory {

        /*
         * (non-Javadoc)
         * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
         */
        @Override
        public Thread newThread(Runnable r) {
            return new PicassoThread(r);
        }
    }

    /**
     * Create the instance of {@link PicassoThread}
     */
    private static class PicassoThread extends Thread {

        /**
         * Constructs the PicassoThread for given runnable
         *
         * @param runnable The new thread's starting point.
         */
        public PicassoThread(Runnable runnable) {
            super(runnable);
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // setThreadPriority with one argument changes the calling thread, so it has to run
            // here inside the new thread and not where the thread is constructed. Background
            // priority keeps image work from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
