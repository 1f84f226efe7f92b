/*
 * Shows one content channel whose layout the type string picks: "10" and "11" get a web view with
 * a back button, "101" a stack of five picture cards filled from a news-detail download, and other
 * types a pull-to-refresh list loaded 20 items a page through MediumTask. Type "4" also gets a
 * banner pager above the list that a Handler advances every five seconds. A local
 * "show_content_string" broadcast says what to load, and nowPage, classes, sortType, picIdHead and
 * nowTag carry paging and card state between the receiver, the task listener and the card
 * callbacks. type must be set by newInstance before onAttach, which picks the adapter from it.
 */
package com.selnevo.app20.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.MovePicContentActivity;
import com.selnevo.app20.adapter.BaseContentAdapter;
import com.selnevo.app20.adapter.MNewListviewAdapter;
import com.selnevo.app20.adapter.MPictureListviewAdapter;
import com.selnevo.app20.adapter.MVideoListviewAdapter;
import com.selnevo.app20.adapter.MpartListAdapter;
import com.selnevo.app20.adapter.VideoPagerAdapter;
import com.selnevo.app20.entity.MNewContent;
import com.selnevo.app20.entity.MNewContentItem;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.entity.VideoBannerBean;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.task.MediumTask;
import com.selnevo.app20.util.NetUtil;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.selnevo.app20.util.Utils;
import com.selnevo.app20.widget.MovePicView;
import com.selnevo.app20.widget.MyViewPager;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ContentFragment extends BaseFragment {
    /**
     * Channel id; parsed as an integer in onAttach, so it must be numeric, and compared as text
     * everywhere else.
     */
    String type;
    /**
     * Current list category, set only by the list branch of the broadcast receiver; a broadcast
     * repeating it is ignored.
     */
    String classes = "";
    /**
     * Search text passed to MediumTask and used as the analytics label for empty results;
     * newInstance(String) leaves it empty, which also stops the load in onHiddenChanged.
     */
    String title = "";
    /**
     * Id of the picture topic whose items fill the cards; it moves on to the next topic as cards
     * are flung.
     */
    String picIdHead = "";
    /**
     * Next page to request. It is reset to 1 for a fresh load and advanced by the listener after
     * each non-empty page, so a pull-up asks for the page after the last one shown.
     */
    int nowPage = 1;
    PullToRefreshListView mPullToRefreshListView;
    View headView;
    View view;
    ListView mListView;
    RelativeLayout mNomalRelativeLayout;
    RelativeLayout itemContentRelativeLayout;
    ImageView mainWebViewBack;
    TextView mNullTextView;
    WebView mWebViewCountent;
    MediumTask.GetMediumTask mGetMediumTask;
    ProgressBar mLoadBar;
    BaseContentAdapter mBaseContentAdapter;
    /**
     * Count of card fills and flings since the current topic was chosen, compared in the card
     * listener with half the size of newsContentItems.
     */
    int nowTag = 0;

    /**
     * Sort code sent to MediumTask; the receiver switches it between "1" and "5".
     */
    public String sortType = "1";
    MyViewPager mViewPager;
    ImageView point0, point1, point2, point3, point4;
    /**
     * The five banner dots in order, indexed by pager position.
     */
    ImageView[] pagerPointViews;
    /**
     * Banner data set on a worker thread; null until the fetch ends, and a rotation tick stops the
     * loop while it is null.
     */
    ArrayList<VideoBannerBean> beans;
    /**
     * Flat list of picture items, two per picture: image URL, then caption.
     */
    ArrayList<MNewContentItem> newsContentItems = new ArrayList<MNewContentItem>();
    VideoPagerAdapter pagerAdapter;
    ArrayList<MovePicView> movePicViews;
    /**
     * False while a finger is down or moving on the banner, so rotation ticks leave the page
     * alone.
     */
    boolean isChangePage = true;
    /**
     * Builds a fragment with only type set; title stays empty.
     */
    public static ContentFragment newInstance(String type) {
        ContentFragment mf = new ContentFragment();
        mf.type = type;
        return mf;
    }
    /**
     * Reads type and title from the bundle keys "type" and "title".
     */
    public static ContentFragment newInstance(Bundle arg) {
        ContentFragment mf = new ContentFragment();
        mf.type = arg.getString("type");
        mf.title = arg.getString("title");
        return mf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null type falls back to "1", the news list adapter. Only "1", "2", "4" and "6" get an
        // adapter; "10", "11", "101" and any other number leave it null, and a non-numeric type
        // makes Integer.valueOf throw NumberFormatException.
        switch (Integer.valueOf(type == null ? "1" : type)) {
            case 1:
                mBaseContentAdapter = new MNewListviewAdapter(activity);
                break;
            case 2:
                mBaseContentAdapter = new MPictureListviewAdapter(activity);
                break;
            case 6:
                mBaseContentAdapter = new MpartListAdapter(activity);
                break;
            case 4:
                mBaseContentAdapter = new MVideoListviewAdapter(activity);
                break;
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // One layout holds the list, web and card modes; the branches below only switch their
        // visibility.
        view = inflater.inflate(R.layout.content_fragment_layout, null);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.content_list);
        mNullTextView = (TextView) view.findViewById(R.id.list_null);
        mListView = mPullToRefreshListView.getRefreshableView();
        mNomalRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.nomal_content);
        itemContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.item_content);
        mWebViewCountent = (WebView) view.findViewById(R.id.webview_content);
        mainWebViewBack = (ImageView) view
                .findViewById(R.id.webview_content_back);
        // setLayerType exists from Honeycomb (API 11) on, so older devices keep the default layer.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            mWebViewCountent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (type.equalsIgnoreCase("10") || type.equalsIgnoreCase("11")) {
            mNomalRelativeLayout.setVisibility(View.GONE);
            mWebViewCountent.setVisibility(View.VISIBLE);
            itemContentRelativeLayout.setVisibility(View.GONE);
            mainWebViewBack.setVisibility(View.VISIBLE);
            view.findViewById(R.id.webview_content_back_text).setVisibility(View.VISIBLE);
            // The client routes every link and load error back through this fragment, so pages
            // open inside the same web view.
            mWebViewCountent.setWebViewClient(client);
            NetUtil.initWebView(mWebViewCountent);
            mainWebViewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Back only steps through web history; on the first page the tap does nothing.
                    if (mWebViewCountent.canGoBack()) {
                        mWebViewCountent.goBack();
                    }
                }
            });
        } else if (type.equalsIgnoreCase("101")) {
            // Picture mode: five cards are inflated into itemContentRelativeLayout, each added
            // over the previous one, so the last one created sits on top.
            mNomalRelativeLayout.setVisibility(View.GONE);
            mWebViewCountent.setVisibility(View.GONE);
            mainWebViewBack.setVisibility(View.GONE);
            itemContentRelativeLayout.setVisibility(View.VISIBLE);
            movePicViews = new ArrayList<MovePicView>();
            for (int i = 0; i < 5; i++) {
                movePicViews.add(getIconItemView(inflater));
            }
        } else {
            mNomalRelativeLayout.setVisibility(View.VISIBLE);
            mWebViewCountent.setVisibility(View.GONE);
            itemContentRelativeLayout.setVisibility(View.GONE);
            mainWebViewBack.setVisibility(View.GONE);
            // List mode, also used by type "4"; the adapter picked in onAttach backs the list and
            // the task listener fills it.
            mListView.setAdapter(mBaseContentAdapter);
            mLoadBar = (ProgressBar) view.findViewById(R.id.load_bar);
            mPullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Pull-down restarts at page 1 so the listener replaces the rows
                            // instead of appending. Task arguments are type, page, page size 20,
                            // sort code, category and title.
                            nowPage = 1;
                            mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),
                                    listener, mLoadBar);
                            mGetMediumTask.execute(type,
                                    String.valueOf(nowPage), "20", sortType,
                                    classes, title);
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Pull-up keeps nowPage, which the listener already moved past the
                            // last loaded page.
                            mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),
                                    listener, mLoadBar);
                            mGetMediumTask.execute(type,
                                    String.valueOf(nowPage), "20", sortType,
                                    classes, title);
                        }

                    });
        }

        // Video channel: a banner pager with five dots is added as the list header and filled from
        // a banner XML fetched in the background.
        if (type.equalsIgnoreCase("4")) {
            headView = inflater.inflate(R.layout.video_head_viewpager, null);
            mViewPager = (MyViewPager) headView.findViewById(R.id.video_view_pager);
            point0 = (ImageView) headView.findViewById(R.id.point_0);
            point1 = (ImageView) headView.findViewById(R.id.point_1);
            point2 = (ImageView) headView.findViewById(R.id.point_2);
            point3 = (ImageView) headView.findViewById(R.id.point_3);
            point4 = (ImageView) headView.findViewById(R.id.point_4);
            pagerPointViews = new ImageView[] {point0, point1, point2, point3, point4};
            pagerAdapter = new VideoPagerAdapter(getActivity());
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Highlights the dot at the current pager item and dims the rest; with more
                    // than five banners, pages past the fifth leave all dots dimmed.
                    for (int i = 0; i < pagerPointViews.length; i++) {
                        if (i == mViewPager.getCurrentItem()) {
                            pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_down);
                        } else {
                            pagerPointViews[i].setImageResource(R.drawable.mf_icon_point_up);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // Pause the automatic banner rotation while the user touches it
            mViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down and move pause rotation; up and any other action, such as cancel,
                    // resume it. Returning false lets the pager still handle the swipe.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isChangePage = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isChangePage = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isChangePage = false;
                            break;
                        default:
                            isChangePage = true;
                    }
                    return false;
                }
            });
            mListView.addHeaderView(headView);
            // The banner XML is fetched off the UI thread from a URL built out of two string
            // resources, and message 1001 hands the result to the handler.
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    beans = VideoBannerBean.parseVideoBannerBeans(
                            HttpClients.doGetBytes(getString(R.string.base_native_url_head)
                                    + "app/banner" + getString(R.string.topic_id) + ".xml"));

                    handler.sendEmptyMessage(1001);
                }
            });
        }
        // Registered on every view creation and removed in onDestroyView, so the receiver lives as
        // long as the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                        new IntentFilter("show_content_string"));
        // Sets the screen name ("&cd") on the shared tracker before BaseFragment.onStart sends its
        // app-view hit, so that hit and later ones carry this label with the type appended.
        MoFangApplication.getGaTracker().set("&cd", "首页列表页"+type); 
        return view;
    }

    // 1001: banner data loaded; 0: advance the banner to the next page
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // No banners hides the pager and all five dots; otherwise one dot shows per banner
                // up to five, e.g. with 3 banners dots 0 to 2 show and dots 3 and 4 are gone.
                if (beans == null || beans.size() <= 0) {
                    mViewPager.setVisibility(View.GONE);
                    for (int i = 0; i < 5; i++) {
                        pagerPointViews[i].setVisibility(View.GONE);
                    }
                } else {
                    pagerAdapter.setBeans(beans);
                    for (int i = 0; i < 5; i++) {
                        if (i > beans.size() - 1) {
                            pagerPointViews[i].setVisibility(View.GONE);
                        } else {
                            pagerPointViews[i].setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Rotation starts even when no banners loaded; if beans is null the first tick
                // schedules nothing more, ending the loop.
                handler.sendEmptyMessageDelayed(0, 5000);
            } else if (msg.what == 0) {
                if (beans != null) {
                    // Wraps to the first page after the last. With 3 banners, page 2 goes to page
                    // 0. A tick while the pager is touched only skips the move.
                    if (isChangePage) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() == beans.size() - 1 ? 0
                                : mViewPager.getCurrentItem() + 1);
                    }
                    // Each tick with beans present schedules the next one.
                    handler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        };
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the category differs from the stored one, the type matches this
            // fragment and an id is present, so broadcasts for other channels and repeats of the
            // current category are dropped.
            if (intent.hasExtra("classes")
                    && !classes
                            .equalsIgnoreCase(intent.getStringExtra("classes"))
                    && intent.hasExtra("type")
                    && intent.getStringExtra("type").equalsIgnoreCase(type)
                    && intent.hasExtra("id")) {
                if (type.equalsIgnoreCase("10")
                        || type.equalsIgnoreCase("11")) {
                    // Web mode loads the sent link, or the bundled error page when none is given.
                    NetUtil.loadUrl(mWebViewCountent,
                            intent.hasExtra("link") ? intent.getStringExtra("link") : "file:///android_asset/error.html");
                } else if (type.equalsIgnoreCase("101")) {
                    // Picture mode: restart the card count, make the sent id the current topic and
                    // fetch it as a first load, which refills every card.
                    nowTag = 0;
                    picIdHead = intent.getStringExtra("id");
                    getNewsContent(picIdHead, true);
                } else {
                    // List mode: store the category and start again at page 1 so the result
                    // replaces the list; title is sent empty here.
                    classes = intent.getStringExtra("classes");
                    nowPage = 1;
                    // Topic id "2" is sorted by "5", every other topic by "1".
                    if (intent.getStringExtra("id").equalsIgnoreCase("2")) {
                        sortType = "5";
                    } else {
                        sortType = "1";
                    }
                    mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),
                            listener, mLoadBar);
                    mGetMediumTask.execute(type,
                            String.valueOf(nowPage), "20", sortType,
                            classes, "");
                }
            }
        }
    };

    MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {

        @Override
        public void onGetData(ArrayList<?> data) {

            // The refresh indicator is stopped first, whatever the result.
            mPullToRefreshListView.onRefreshComplete();
            // null means the request failed and shows the no-network toast. A non-empty page
            // replaces the rows and scrolls to the top when it is page 1, otherwise appends, then
            // nowPage moves on, e.g. from 1 to 2. An empty page 1 clears the rows and shows the
            // empty view; an empty later page only toasts that there is no more.
            if (data != null) {
                if (data.size() > 0) {
                    view.findViewById(R.id.null_layout).setVisibility(
                            View.GONE);
                    if (nowPage == 1) {
                        mBaseContentAdapter.setData(data);
                        mListView.setSelection(0);
                    } else {
                        mBaseContentAdapter.addData(data);
                    }
                    nowPage += 1;
                } else {
                    if (nowPage == 1) {
                        mBaseContentAdapter.setData(data);
                        view.findViewById(R.id.null_layout).setVisibility(
                                View.VISIBLE);
                        mNullTextView.setText(R.string.no_content);
                        // The empty-result event is sent whenever title is non-null, including the
                        // empty title that newInstance(String) leaves.
                        if (title != null) {
                            MoFangApplication.getGaTracker().send(MapBuilder   
                                    .createEvent(
                                            "搜索详情结果", // Event category (required)
                                            "我们没有", // Event action (required)
                                            title, // Event label
                                            null) // Event value
                                    .build());
                        }
                    } else {
                        Toast.makeText(MoFangApplication.application,
                                R.string.no_more, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(MoFangApplication.application,
                        R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    };

    WebViewClient client = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Any load error swaps the page for the bundled error.html.
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view loading the URL itself, so every navigation goes
            // through NetUtil.loadUrl.
            NetUtil.loadUrl(mWebViewCountent, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    /**
     * Fetches one picture topic on a pool thread. isFirst true replaces newsContentItems and
     * refills the cards on the UI thread; false appends the topic's items after the current ones,
     * and this method then leaves the cards as they are.
     */
    private void getNewsContent(final String newsID, final boolean isFirst) {

        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Constant.BASE_NATIVE_URL_HEAD is used when set, the string resource otherwise.
                String result = HttpClients.doGetStrings((Constant.BASE_NATIVE_URL_HEAD == null ? getString(R.string.base_native_url_head) : Constant.BASE_NATIVE_URL_HEAD)
                        + "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=" + newsID);
                if (result != null) {
                    try {
                        // Unwraps the CDATA around the root element and the end of the article so
                        // the parser reads them as XML, then parses the UTF-8 bytes.
                        MNewContent mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>", "<root>").replace("]]></article>", "</article>").getBytes("UTF-8"));
                        if (isFirst) {
                            newsContentItems.clear();
                        }
                        newsContentItems.addAll(mNew.getContentsArrayList());
                        if (isFirst) {
                            getActivity().runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // 每张图在正文里占两项 (图片、说明); 最上面的卡片放第一张, 往下依次放, 图片比卡片少时从头再放
                                    int count = newsContentItems.size() / 2;
                                    for (MovePicView view : movePicViews) {
                                        view.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                                        if (view.getVisibility() == View.VISIBLE) {
                                            // Cards count from the top of the layout's child
                                            // order. If the layout holds only the five cards and
                                            // count is 3, the top card (child 4) gets picture 0
                                            // and the bottom card (child 0) gets 4 % 3 = 1.
                                            int index = (itemContentRelativeLayout.getChildCount() - 1 - itemContentRelativeLayout.indexOfChild(view)) % count;
                                            String url = newsContentItems.get(index * 2).getContent(), desc = newsContentItems.get(index * 2 + 1).getContent();
                                            // The picture index joined to the topic id by an
                                            // underscore; the click listener sends it as pic_id.
                                            view.setTag(R.id.tag_first, index + "_" + newsID);
                                            // Each filled card adds one, so a first load with
                                            // pictures leaves nowTag at 5 before any fling.
                                            nowTag++;
                                            view.setTag(R.id.tag_second, url);
                                            view.setTag(R.id.tag_third, desc);
                                            view.setPicUrl(url);
                                            view.setPicDesc(desc);
                                            view.initCangview();
                                            view.setPicButtonListener(mNew.getmNew().getT(), newsID);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
    }

    private MovePicView getIconItemView(LayoutInflater inflater) {
        // Inflated without a parent, so it has no layout params until addView below gives it
        // RelativeLayout ones; that is why the params are read after addView.
        MovePicView iconView = (MovePicView) inflater.inflate(R.layout.pic_move_item, null);
        iconView.findViews();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        iconView.setGroupLayout(itemContentRelativeLayout);
        itemContentRelativeLayout.addView(iconView);
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Cards span the screen width minus 70 dp, converted with Utils.DipToPixels.
        itemParams.width = getResources().getDisplayMetrics().widthPixels
                - Utils.DipToPixels(getActivity(), 70);
        iconView.setLayoutParams(itemParams);
         if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
             // Random tilt from -2 up to just under 8 degrees.
             iconView.setRotation((float)(Math.random() * 10 - 2));
         }
         iconView.setListener(new MovePicView.AnimationEndListener() {

            @Override
            public void AnimationEnd() {
                // Each flung card counts one in nowTag. Limits use half the item count with integer
                // division. With 30 items, the next topic is loaded when nowTag is 10, and nowTag
                // resets once it passes 15.
                if (nowTag > newsContentItems.size() / 2) {
                    nowTag = 0;
                } else {
                    if (nowTag == newsContentItems.size() / 2 - 5) {
                        // If a next topic exists it becomes picIdHead and its items are appended
                        // as a non-first load; with none, nothing more is fetched.
                        Topic topic = MoFangApplication.application.manager.queryNextTopicById(picIdHead, "101", "true");
                        if (topic != null) {
                            picIdHead = topic.getId();
                            getNewsContent(picIdHead, false);
                        }
                    }
                    nowTag++;
                }
            }
        });
        iconView.setClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the picture detail only for a card that got an image URL; the extras carry
                // the current topic and the card's three tags.
                if (!TextUtils.isEmpty((String) v.getTag(R.id.tag_second))) {
                    Intent intent = new Intent(getActivity(), MovePicContentActivity.class);
                    intent.putExtra("pic_id_head", picIdHead);
                    intent.putExtra("pic_id", (String) v.getTag(R.id.tag_first));
                    intent.putExtra("pic_url",(String) v.getTag(R.id.tag_second));
                    intent.putExtra("pic_desc", (String) v.getTag(R.id.tag_third));
                    getActivity().startActivity(intent);
                }
            }
        });
        return iconView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same label, channel type included, so each page view
        // is timed per channel.
        MobclickAgent.onPageStart("ContentFragment " + type);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContentFragment " + type);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a list-mode fragment becomes visible with no rows and a non-empty title, it loads
        // the current page with no category.
        if (!type.equalsIgnoreCase("10")
                && !type.equalsIgnoreCase("11")
                && !type.equalsIgnoreCase("101")
                && !hidden
                && mBaseContentAdapter.getCount() == 0
                && !title.equalsIgnoreCase("")) {
            mGetMediumTask = new MediumTask.GetMediumTask(getActivity(),
                    listener, mLoadBar);
            mGetMediumTask.execute(type,
                    String.valueOf(nowPage), "20", sortType,
                    "", title);
        }
    }
}
