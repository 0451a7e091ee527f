/*
 * Shows a day-by-day list of recruiting talks fetched over Volley, under a rotating image banner
 * and a horizontal strip of days that starts at 50. Picking a day by tap, by the calendar dialog,
 * or through handlerGetNewDay messages sets mDate. refreshNewDay then clears mRecruits and
 * requests page 0, and each pull-up requests the next page through mIPage. The strip's per-day
 * counts come from a second request keyed on its first day. Province, school and position filters
 * are seeded from MyApplication in onCreate and replaced by local broadcasts received while the
 * fragment is resumed.
 */
package com.jalletec.niuxiaozhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalletec.niuxiaozhao.LoginActivity_;
import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.Model.GetDayTypeEnum;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.Model.RefreshOrMoreEnum;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.adapter.DateAdapter;
import com.jalletec.niuxiaozhao.adapter.TeachInAdapter;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.jalletec.niuxiaozhao.util.VolleyBitmapLruCache;
import com.jalletec.niuxiaozhao.view.CalendarDialog;
import com.jalletec.niuxiaozhao.view.DateRecyclerView;
import com.jalletec.niuxiaozhao.view.MyImgScroll;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends Fragment {


    /**
     * Action string RecruiteReceiver is registered for through the local broadcast manager;
     * senders of new filters must use it.
     */
    public static final String BROADCAST_ACTION = "com.jalletec.niuxiaozhao.fragment";
    /**
     * Built once in onCreate and reused each time the receiver is registered.
     */
    private IntentFilter intentFilter;
    private RecruiteReceiver mRecruiteReceiver;
    private Context mContext;

    @ViewById(R.id.myvp)
    MyImgScroll myPager;

    @ViewById(R.id.vb)
    LinearLayout ovalLayout;

    @ViewById
    PtrRecyclerView pullView;

    @ViewById
    RelativeLayout rrNone;

    /**
     * Banner pages, one NetworkImageView per image address, handed to myPager in initBanner.
     */
    private List<View> listViews;

    private DateAdapter mDateAdapter;
    private TeachInAdapter mTeachInAdapter;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar numbers Sunday as 1, so Sunday maps to
     * index 0.
     */
    public static final String[] DAY_OF_WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Backing list of the day strip, shared with mDateAdapter. A LinkedList lets getNextTenDay and
     * getPreTenDay add and drop at either end, and each added day is paired with a removed one, so
     * the size set by initDateTab is kept.
     */
    private LinkedList<DateModel> mDates;
    @ViewById
    DateRecyclerView rvDate;

    private LinearLayoutManager llManagerDate, llManagerInfo;

    /**
     * Talks shown for the selected day, shared with mTeachInAdapter, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Recruit> mRecruits;

    /**
     * Counts from the count request; the i-th entry belongs to the i-th day of mDates.
     */
    private ArrayList<Integer> mRecruitNums;

    /**
     * Static, and rebuilt in init each time the views are bound, so the last binding sets the
     * loader used.
     */
    private static ImageLoader imageLoader;

    private MainActivity baseActivity;

    private LocalBroadcastManager localBroadcatManager;

    /**
     * True when MyApplication holds a user with a non-empty token; set only in onCreate and
     * checked by the person button.
     */
    private boolean isLogan;

    private String uid;

    private SharePreferenceUtil spUtil;

    private boolean isFirst;

    private CalendarDialog mCalendarDialog;

    /**
     * The day whose talks are requested; volley_get_recruits sends it as recruitDate.
     */
    private Date mDate;

    private String choseDay;

    private int chooseDay;

    private String mStrProvinceId;
    private String mStrPositions;
    private String mStrSchools;

    private boolean isLoadingMore = false;

    private final String TAG = "MainFragment";

    /**
     * Position of the selected day in mDates; shifted by ten whenever the strip moves by ten days
     * so it keeps pointing at the same day.
     */
    private int index;

    /**
     * The msg.what codes handled by handlerGetNewDay: LEFT loads earlier days, RIGHT later days,
     * GETDATEBYDIALOG a date picked in the dialog.
     */
    public final static int LEFT = 0;

    public final static int RIGHT = 1;

    public final static int GETDATEBYDIALOG = 2;

    /**
     * Page number the next GETMORE asks for; reset to 1 by refreshNewDay and initPullView, since
     * REFRESH always fetches page 0.
     */
    private int mIPage = 1;

    /**
     * Sent as perPage and also used to judge whether a returned page was full.
     */
    private final int mPerPage = 5;

    private GetDayTypeEnum mGetDayTypeEnum;

    /**
     * Days built by initDateTab; the selected day then sits at initialDayCount/2 - 2, which is 23.
     */
    private int initialDayCount = 50;

    /**
     * Time of the last tap on the person button that only showed the hint; starting at 0 makes the
     * first tap always show it.
     */
    private long clickPersonTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is cast to MainActivity, so this fragment needs that activity; init repeats the
        // cast if the field is still null.
        if(baseActivity==null)
            baseActivity = (MainActivity)getActivity();

        mContext = getActivity();


        mRecruiteReceiver = new RecruiteReceiver();
        localBroadcatManager = LocalBroadcastManager.getInstance(mContext);
        intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        mRecruitNums = new ArrayList<>();

        isFirst = true;
        // The dialog reports the picked date back through handlerGetNewDay with GETDATEBYDIALOG.
        mCalendarDialog = new CalendarDialog(mContext,handlerGetNewDay);

        spUtil = new SharePreferenceUtil(mContext, mContext.getResources().getString(R.string.spName));

        // A logged-out user gets the person view hidden in the host activity.
        if(MyApplication.getUserInfo()!=null&& !TextUtils.isEmpty(MyApplication.getUserInfo().getToken()))
            isLogan = true;
        else {
            baseActivity.hindPersonView();
            isLogan = false;
        }

        // Without a province in MyApplication the filter falls back to the id "1".
        if(MyApplication.getProvince()!=null)
            mStrProvinceId = MyApplication.getProvince().getId() + "";
        else mStrProvinceId = "1";

        // Schools and positions may be empty; volley_get_recruits leaves empty filters out of the
        // URL.
        mStrSchools = MyApplication.getSchoolIds();

        mStrPositions = MyApplication.getPositionNames();

    }

    @Click(R.id.ivPerson)
    public void toggle(){
        // Logged in, the tap toggles the host's menu. Logged out, a first tap at time t shows the
        // hint and stores t. A tap at t+1500 ms opens login, while one at t+2500 ms shows the hint
        // again and restarts the wait.
        if(isLogan)
        baseActivity.toggle();
        else
        {
                    // 未登录时，两秒内再次点击才跳转到登录页
                    if (System.currentTimeMillis() - clickPersonTime > 2000) {
                        T.showShort(mContext, "再次点击登录后才可以查看哟");
                        clickPersonTime = System.currentTimeMillis();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext,LoginActivity_.class);
                        startActivity(intent);
                    }
        }

    }

    @Click(R.id.doSelection)
    public void select(){

        // Shows the host's secondary menu; nothing is reloaded here.
        baseActivity.showSecondaryMenu();
    }

    @Click(R.id.ivCalendar)
    public void selectDate(){
        T.showShort(mContext,"选择日期");
        // The dialog is shown only when not already showing, so repeated taps do not open it
        // twice.
        if(!mCalendarDialog.isShowing())
            mCalendarDialog.show();
    }

    @AfterViews
    public void init() {

        // The image loader shares the application's request queue with the talk requests and keeps
        // bitmaps in VolleyBitmapLruCache.
        RequestQueue queue = MyApplication.getHttpQueues();
        imageLoader = new ImageLoader(queue, new VolleyBitmapLruCache(mContext));
        //设置广告栏参数，并开始滚动
        initBanner();

        if (mContext == null)
            mContext = getActivity();

        if(baseActivity==null)
            baseActivity = (MainActivity)getActivity();
        if(mRecruits==null)
        mRecruits = new ArrayList<>();


        // initPullView must run before the strip is built, because initDateTab ends in
        // refreshNewDay, which needs mTeachInAdapter and mRecruits.
        initPullView();

        // The strip and its click listener are set up only while no date adapter exists yet.
        if (mDateAdapter == null) {
            mDates = new LinkedList<>();
            mDateAdapter = new DateAdapter(mDates,rvDate,mContext);

            // Builds the days around today, selects today and starts the first talk request.
            // initDateTab also creates llManagerDate, so the setter below must follow it.
            initDateTab(new Date());
            rvDate.setmLinearLayoutManager(llManagerDate);

            mDateAdapter.setOnItemClickLitener(new DateAdapter.OnItemClickLitener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // A tap selects the day, records its position and date, then reloads the
                    // talks; the day counts are not fetched again.
                    rvDate.setCurrentItem(position, true);
                    index = position;
                    mDate = mDates.get(index).getDate();
                    refreshNewDay();

                    T.showShort(mContext, "点击了：" + mDates.get(position).toString());
                }
            });



        }


        // Reset to today, the day initDateTab has loaded.
        mDate = new Date();

    }

    public void initBroadcast() {
        // Registers the same receiver and filter that onResume uses.
        localBroadcatManager.registerReceiver(mRecruiteReceiver, intentFilter);
    }

    private void initBanner() {

        // A fresh list on each call, so the pager gets only this call's views.
        listViews = new ArrayList<>();


        String[] imageRes = new String[]{"http://www.th7.cn/d/file/p/2014/07/03/0cf2bfca105bd5721e355dc8cb4cfea3.jpg",
                "http://www.th7.cn/d/file/p/2014/07/03/aa73d069c7e1de24b83e3201742ab10c.jpg",
                "http://www.th7.cn/d/file/p/2014/07/03/6579ead5785bbd4d123f310e8a276c3e.jpg",
                "http://www.th7.cn/d/file/p/2014/07/03/8d47b9ef4579fdaa5fc569693377c256.jpg",
                "http://www.th7.cn/d/file/p/2014/07/03/7ae276c08ae3d8510da2c57aaee1d787.jpg"};//图片地址

        for (int i = 0; i < imageRes.length; i++) {
            NetworkImageView imageView = new NetworkImageView(mContext);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the pager's current index at click time rather than capturing i.
                    Toast.makeText(mContext, "点击了:" + myPager.getCurIndex(), Toast.LENGTH_SHORT).show();
                }
            });//设置图片点击相应



            imageView.setImageUrl(imageRes[i], imageLoader);

            // The launcher icon shows until the image arrives; FIT_XY stretches each image to the
            // pager's size.
            imageView.setDefaultImageResId(R.drawable.ic_launcher);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            listViews.add(imageView);


        }
        // Passes the views, a 4000 ms interval, the dot container, and the layout and drawables
        // for the focused and normal dots.
        myPager.start(getActivity(), listViews, 4000, ovalLayout,
                R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                R.drawable.dot_normal);//轮播停留事件为4秒


    }

    private void initPullView() {
        mIPage = 1;
        mTeachInAdapter = new TeachInAdapter(mContext, mRecruits);

        LinearLayoutManager lLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        pullView.setLayoutManager(lLayoutManager);
        pullView.setAdapter(mTeachInAdapter);
        // BOTH enables pull-down, which sends REFRESH, and pull-up, which sends GETMORE.
        pullView.setMode(PullToRefreshBase.Mode.BOTH);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                // After a 500 ms delay the indicator is closed first and only then is the request
                // queued, so the list changes later, when the response arrives.
                pullView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                        volley_get_recruits(RefreshOrMoreEnum.REFRESH);
                        System.out.println("正在更新");
                        T.showShort(mContext, "正在更新");

                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                // Same delay as pull-down; the page asked for is the current mIPage.
                pullView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                        volley_get_recruits(RefreshOrMoreEnum.GETMORE);
                    }
                }, 500);
            }
        });
    }

    private void volley_get_recruits(final RefreshOrMoreEnum refreshOrMoreEnum) {

        T.showShort(mContext, "定位：" + MyApplication.getProvince());

        System.out.println("定位：" + MyApplication.getProvince()+ " " + MyApplication.getAddress());
        // The URL is url_root plus url_recruits_show followed by the query. For example, a GETMORE
        // with mIPage 2 reads ?recruitDate=<mDate>&perPage=5&pageNum=2, then any non-empty school,
        // province and position filters.
        String serverUrl = mContext.getResources().getString(R.string.url_root);
        String recruitUrl = mContext.getResources().getString(R.string.url_recruits_show);
        serverUrl = serverUrl + recruitUrl;

        T.showShort(mContext, DateModel.getStrDate(mDate));
        serverUrl += "?recruitDate=" + DateModel.getStrDate(mDate);

        serverUrl += "&perPage=" + mPerPage;

        switch (refreshOrMoreEnum) {
            case REFRESH:
                // REFRESH always asks for page 0. After refreshNewDay resets mIPage to 1, the
                // first pull-up therefore asks for the page after it.
                serverUrl += "&pageNum=" + 0;
                break;
            case GETMORE:
                serverUrl += "&pageNum=" + mIPage;
                break;
        }

        // schoolId is appended as it is, while positions go through Uri.encode so characters not
        // allowed in a query are escaped.
        if(!TextUtils.isEmpty(mStrSchools))
            serverUrl += "&schoolId=" + mStrSchools;

        if(!TextUtils.isEmpty(mStrProvinceId))
            serverUrl += "&provinceId=" + mStrProvinceId;

        if(!TextUtils.isEmpty(mStrPositions))
            serverUrl += "&positions=" + Uri.encode(mStrPositions);
        System.out.println("MainFragmenturl:" + serverUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        T.showShort(mContext, "加载成功");
                        System.out.println(response);
                        // A null result, or any status other than "1", leaves the list unchanged,
                        // but checkNum still runs below.
                        BaseResult bs = ParseUtil.getResult(response);
                        if (bs != null) {
                            Log.i(TAG, bs.toString());
                            System.out.println(bs.toString());
                            if ("1".equals(bs.getStatus())) {
                                ArrayList<Recruit> rs = ParseUtil.getRecruits(bs.getData());
                                if (rs != null) {

                                    // With an empty list every returned talk is appended in
                                    // response order, for REFRESH and GETMORE alike. This is the
                                    // path a request from refreshNewDay takes, since refreshNewDay
                                    // clears the list first.
                                    if (mRecruits == null || mRecruits.size() == 0) {
                                        for (int i = 0; i < rs.size(); i++)
                                            mRecruits.add(rs.get(i));
                                    } else {
                                        switch (refreshOrMoreEnum) {
                                            case REFRESH:
                                                // Dates are compared against the current first item.
                                                // The same date with a recruitUrl the list does not
                                                // hold yet, or an earlier date, counts as new. The
                                                // response is walked from its end.
                                                for (int i = rs.size() - 1; i >= 0; i--) {

                                                    // With the first held talk on day D, an item on D-1
                                                    // is appended, one on D only if its recruitUrl is
                                                    // new, and one on D+1 is dropped. Items go to the
                                                    // end of the list, so the reference item stays the
                                                    // same on every pass.
                                                    if (rs.get(i).getRecruitDate().compareTo(mRecruits.get(0).getRecruitDate()) == 0)
                                                        if (!isHeld(rs.get(i)))
                                                            mRecruits.add(rs.get(i));
                                                        else ;
                                                    else if (rs.get(i).getRecruitDate().compareTo(mRecruits.get(0).getRecruitDate()) < 0)
                                                        mRecruits.add(rs.get(i));

                                                }
                                                break;
                                            // With the last held talk on day D, items on D+1 are
                                            // appended, items on D only when new, and items on D-1
                                            // are dropped. The last item is read again on each
                                            // pass, so an appended later day becomes the new
                                            // reference.
                                            case GETMORE:
                                                // Dates are compared against the current last item.
                                                // A later date, or the same date with a recruitUrl
                                                // the list does not hold yet, counts as new.
                                                for (int i = 0; i < rs.size(); i++)
                                                    if (rs.get(i).getRecruitDate().compareTo(mRecruits.get(mRecruits.size() - 1).getRecruitDate()) > 0)
                                                        mRecruits.add(rs.get(i));
                                                    else if (rs.get(i).getRecruitDate().compareTo(mRecruits.get(mRecruits.size() - 1).getRecruitDate()) == 0)
                                                    if (!isHeld(rs.get(i)))
                                                        mRecruits.add(rs.get(i));
                                                    else ;
                                                else ;

                                                // A full page (mPerPage talks) means more
                                                // may follow, so the next GETMORE asks for the next
                                                // page number. A short page leaves mIPage unchanged,
                                                // so the same page is asked for again.
                                                if (rs.size() >= mPerPage) {
                                                    mIPage++;
                                                } else T.showShort(mContext, "今天的加载完毕了哟");

                                        }
                                    }

                                    // Runs for every parsed list, even when nothing was added.
                                    mTeachInAdapter.notifyDataSetChanged();

                                    System.out.println(mRecruits.size());

                                }
                            }


                        }

                        // Runs after every response, parsed or not, so the empty view matches the
                        // list's size; a failed request does not reach it.
                        checkNum();

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only printed; the list and mIPage stay as they were.
                System.out.println(error.toString());
            }
        }) {
//             设置请求的参数，POST添加参数，GET直接将参数添加到上面
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };


        // The tag lets onDestroy cancel this request together with the count requests.
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }


    /**
     * Whether the list already holds a recruit with r's recruitUrl.
     */
    private boolean isHeld(Recruit r) {
        // Linear scan, so a merge costs response size times list size; each held talk needs a
        // non-null recruitUrl.
        for (Recruit held : mRecruits)
            if (held.getRecruitUrl().equals(r.getRecruitUrl()))
                return true;
        return false;
    }

    /**
     * 获取一段日期的数量
     */

    private void volley_getNumByDate(GetDayTypeEnum getDayTypeEnum) {
        // The strip is moved first so the count request below starts from its new first day.
        switch (getDayTypeEnum) {

            case PREDAY:
                // PREDAY adds ten earlier days and drops ten from the end; NEXTDAY does the
                // mirror. Neither reloads the talk list.
                getPreTenDay();

                break;
            case NEXTDAY:
                getNextTenDay();
                break;

            case SPECIAL:
                // SPECIAL rebuilds the whole strip around mDate, and initDateTab also reloads the
                // talks for that day.
                initDateTab(mDate);
                break;

        }

        // Counts are asked for starting at the strip's first day. After initDateTab on day X that
        // is X-23, so count 0 goes to X-23 and count 23 to X.
        final String strDate = mDates.get(0).getStrDate();

        String serverUrl = mContext.getResources().getString(R.string.url_root);
        String recruitUrl = mContext.getResources().getString(R.string.url_recruits_getNumByDate);
        serverUrl = serverUrl + recruitUrl;

        // The province is the first query parameter, joined with "?"; the others follow with "&".
        if(!TextUtils.isEmpty(mStrProvinceId))
            serverUrl += "?provinceId=" + mStrProvinceId;

        if(!TextUtils.isEmpty(mStrSchools))
            serverUrl += "&schoolId=" + mStrSchools;

        if(!TextUtils.isEmpty(strDate))
            serverUrl += "&recruitDate=" + strDate;


        System.out.println("MainFragmenturl:" + serverUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        System.out.println(response);
                        BaseResult bs = ParseUtil.getResult(response);
                        if (bs != null) {
                            Log.i(TAG, bs.toString());
                            System.out.println(bs.toString());
                            if ("1".equals(bs.getStatus())) {
                                T.showShort(mContext, "加载成功");
                                mRecruitNums.clear();
                                mRecruitNums = ParseUtil.getRecruitNum(bs.getData());
                                // A null or empty result leaves the strip's old counts in place.
                                if (mRecruitNums != null && mRecruitNums.size() > 0) {
                                    for (int i = 0; i < mRecruitNums.size(); i++) {
                                        System.out.println("start from " +strDate +  "num:" + mRecruitNums.get(i));
                                        // The i-th count is written onto the i-th day of mDates,
                                        // so the returned list must not be longer than the strip.
                                        mDates.get(i).setCount(mRecruitNums.get(i));
                                    }
                                    mDateAdapter.notifyDataSetChanged();

                                }

                            }


                        }

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        }) {
//             设置请求的参数，POST添加参数，GET直接将参数添加到上面
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };


        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }



    /**
     * 初始化日期条的适配器
     */
    private void initDateTab(Date date) {

        // mDate is set first so refreshNewDay at the end requests this day.
        mDate = date;
        // The layout manager, adapter and scroll listener are wired to rvDate only on the first
        // call; later calls only rebuild the days.
        if (llManagerDate == null) {
            llManagerDate = new LinearLayoutManager(mContext);
            llManagerDate.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvDate.setLayoutManager(llManagerDate);
            rvDate.setHasFixedSize(true);
            rvDate.setCurrPos(initialDayCount/2 + 1);
            rvDate.setAdapter(mDateAdapter);
            rvDate.setmAdapter(mDateAdapter);
            // The scroll listener gets handlerGetNewDay, the handler that answers LEFT and RIGHT
            // by moving the strip.
            DateRecyclerView.RecyclerOnScrollListener sc
            = rvDate.getRecyclerOnScrollListener(rvDate, llManagerDate,handlerGetNewDay);

            rvDate.setmRecyclerOnScrollListener(sc);
            rvDate.setOnScrollListener(sc);


        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);


        mDates.clear();

        // With 50 days the calendar goes back 24 days, and each pass adds one day before storing
        // it, so the strip runs from date-23 to date+26.
        cal.add(Calendar.DATE, -(initialDayCount/2-1));
        for(int i = 0;i<initialDayCount;i++){
            cal.add(Calendar.DATE, 1);
            Date newDate = cal.getTime();
            mDates.add(new DateModel(cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], 0, newDate));

        }

        mDateAdapter.notifyDataSetChanged();
        // Position 23 is the given date itself, so index, the view's current position and the
        // selected day agree before the reload.
        rvDate.setCurrPos(initialDayCount/2 - 2);
        rvDate.setCurrentItem(initialDayCount/2 - 2, true);
        index = initialDayCount/2 - 2;
        refreshNewDay();
    }

    private void refreshNewDay() {

        // Resets the page to 1, then clears the list and redraws it empty at once so the previous
        // day's talks do not stay visible. The REFRESH response then fills the empty list.
        mIPage = 1;
        mRecruits.clear();
        mTeachInAdapter.notifyDataSetChanged();
        volley_get_recruits(RefreshOrMoreEnum.REFRESH);
    }


    private void getTenDay(int preOrNext, Date date) {
        // Replaces the strip with ten days, each preOrNext days past the one before, starting one
        // step from date.
        mDates.clear();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        for (int i = 0; i < 10; i++) {
            cal.add(Calendar.DATE, preOrNext);
            cal.getTime();
            mDates.add(new DateModel(cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], 0, date));

            mDateAdapter.notifyDataSetChanged();

        }


    }

    private void getOneDay(int preOrNext, Date date) {


        Calendar cal = Calendar.getInstance();

        int size = mDates.size();
        // A positive step extends the strip past its last day, and any other step extends it
        // before its first day; the strip must not be empty.
        if(preOrNext>0)
             cal.setTime(mDates.get(size - 1).getDate());
        else cal.setTime(mDates.get(0).getDate());

        cal.add(Calendar.DATE, preOrNext);

        if(preOrNext>0)
            mDates.add(new DateModel(cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], 0, date));
        else mDates.add(0,new DateModel(cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], 0, date));

        mDateAdapter.notifyDataSetChanged();

    }

    private void getNextTenDay() {
        // Ten days drop off the front, so each kept day's position falls by ten; index and the
        // view's current position are shifted to match.
        index -= 10;

        rvDate.setCurrPos(rvDate.getCurrPos()-10);
        for (int i = 0; i < 10; i++) {
            Calendar cal = Calendar.getInstance();
            // Each pass reads the current last day. A strip ending on D+26 gets D+27 through D+36
            // and loses its ten earliest days, still holding 50.
            cal.setTime(mDates.get(mDates.size() - 1).getDate());

            cal.add(Calendar.DATE, 1);

            Date newDate = cal.getTime();
            mDates.addLast(new DateModel(cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], 0, newDate));
            mDates.removeFirst();

            mDateAdapter.notifyDataSetChanged();

        }

        // Scrolls to the tab nine before the one getFirstPos reports, after the positions have
        // shifted.
        rvDate.scrollToTab(rvDate.getFirstPos() - 9);


    }

    private void getPreTenDay() {
        // Ten days are added at the front, so each kept day's position rises by ten; index and the
        // current position follow.
        index += 10;
        rvDate.setCurrPos(rvDate.getCurrPos()+10);
        for (int i = 0; i < 10; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDates.get(0).getDate());

            cal.add(Calendar.DATE, -1);

            Date newDate = cal.getTime();
            mDates.addFirst(new DateModel( cal.get(Calendar.DATE), DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1],0,newDate));

            mDates.removeLast();
            mDateAdapter.notifyDataSetChanged();

        }


        // Scrolls to the tab nine after the one getLastPos reports.
        rvDate.scrollToTab(rvDate.getLastPos() + 9);
    }

    // msg.what: RIGHT 向后加载日期, LEFT 向前加载日期, GETDATEBYDIALOG 对话框选中的日期
    Handler handlerGetNewDay = new Handler(){
      @Override
      public void handleMessage(Message msg){
        // RIGHT and LEFT move the strip by ten days and fetch counts without reloading the talks.
        // The handler is created in a field initializer, so it runs on the looper of the thread
        // that built the fragment.
        if(msg.what==RIGHT)
        {

            volley_getNumByDate(GetDayTypeEnum.NEXTDAY);
        }else if(msg.what==LEFT){
            volley_getNumByDate((GetDayTypeEnum.PREDAY));
        }else if(msg.what==GETDATEBYDIALOG){
            // For GETDATEBYDIALOG, msg.obj must be a Date. mDate is set before the request so initDateTab
            // centres the strip on it.
            Date date = (Date) msg.obj;
            mDate = date;
            volley_getNumByDate(GetDayTypeEnum.SPECIAL);
            System.out.println("MainFragment getdate: " + DateModel.getStrDate(date));
            T.showShort(mContext,DateModel.getStrDate(date));
        }
      }
    };



    private void checkNum(){

        System.out.println("今天有"+mRecruits.size()+"场宣讲会");
        // While no talks are held, rrNone replaces the list view.
        if(mRecruits.size()==0

                ){
            rrNone.setVisibility(View.VISIBLE);
            pullView.setVisibility(View.GONE);
        }else
        {
            rrNone.setVisibility(View.GONE);
            pullView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request in the application queue tagged TAG, so the talk and count
        // requests stop delivering responses once the fragment is destroyed.
        MyApplication.queues.cancelAll(TAG);
        localBroadcatManager.unregisterReceiver(mRecruiteReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();



        // Registered on resume and removed on pause, so filter broadcasts arrive only while the
        // fragment is in the foreground; ones sent in between are not delivered later.
        localBroadcatManager.registerReceiver(mRecruiteReceiver, intentFilter);

        // Umeng page timing, paired with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart(TAG);
        System.out.println("onResume");

    }


    @Override
    public void onPause() {
        super.onPause();
        localBroadcatManager.unregisterReceiver(mRecruiteReceiver);
        MobclickAgent.onPageEnd(TAG);
    }


    @Override
    public void onStart() {
        super.onStart();
        System.out.println("start");
    }

    private class RecruiteReceiver extends BroadcastReceiver{

        /**
         * Shadows the fragment's TAG inside this class, so the receiver's log lines use its own
         * name.
         */
        public static final String TAG = "RecruiteReceiver";

        private String schools;

        private int provinceId;
        private String keywords;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "intent:" + intent);
            // The intent must carry extras. A missing "provinceId" reads as 0 and is only printed.
            Bundle bundle = intent.getExtras();
            schools = bundle.getString("school");
            provinceId = bundle.getInt("provinceId");
            keywords = bundle.getString("keyword");

            System.out.println("school:"+schools + " province:"+provinceId + " keyword:" + keywords);

            // The province filter is taken from the application's province, not from the provinceId
            // extra. Without a province, mStrProvinceId keeps its previous value.
            if(MyApplication.getProvince()!=null)
                mStrProvinceId = MyApplication.getProvince().getId()+"";

            // Any new filter replaces the list: refreshNewDay below clears it (a new province too).
            if(!TextUtils.isEmpty(mStrSchools)){
                if(!mStrSchools.equals(schools))
                    mRecruits.clear();
            }

            // Schools and positions are replaced by the broadcast values even when null;
            // volley_get_recruits then treats null as no filter, since TextUtils.isEmpty returns
            // true for it.
            mStrSchools = schools;

            if(!TextUtils.isEmpty(mStrPositions))
            {
                if(!mStrPositions.equals(keywords))
                    mRecruits.clear();
            }
            mStrPositions = keywords;

            // Reloads the talks for mDate with the new filters; the day counts are not fetched
            // again.
            refreshNewDay();
        }
    }

    public String getmStrProvinceId() {
        return mStrProvinceId;
    }

    /**
     * Setting a filter takes effect on the next request; nothing is reloaded here.
     */
    public void setmStrProvinceId(String mStrProvinceId) {
        this.mStrProvinceId = mStrProvinceId;
    }

    public String getmStrPositions() {
        return mStrPositions;
    }

    public void setmStrPositions(String mStrPositions) {
        this.mStrPositions = mStrPositions;
    }

    public String getmStrSchools() {
        return mStrSchools;
    }

    public void setmStrSchools(String mStrSchools) {
        this.mStrSchools = mStrSchools;
    }
}
