/*
 * Shows a swipeable gallery of pictures from one of three sources chosen by launch extras. "picid"
 * loads a picture list through MediumTask, "partId" loads a part whose field2 holds picture URLs,
 * and "news" takes a serialized article plus "picUrls" from the intent. When pictures are found,
 * each path calls setPicAdapter to fill the ViewPager and page counter, then loadCYanTopic to
 * fetch the comment topic under a type prefix and wire the comment, comment-count and share
 * buttons. Each source also restores the favourite checkbox from the manager's "favrate" records
 * before attaching its listener. Two broadcast receivers, registered in onCreate and unregistered
 * in onDestroy, toast on finished downloads and toggle the bars when a picture is tapped.
 */
package com.selnevo.app20.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.MainPagerAdapter;
import com.selnevo.app20.entity.MNewContent;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.entity.MPictureList;
import com.selnevo.app20.fragment.PicReadFragment;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.task.MediumTask;
import com.selnevo.app20.util.AdUtil;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

/**
 *图片浏览类
 */
public class PictureReadActivity extends BaseActivity implements IWeiboHandler.Response{

    //main pager
    ViewPager mViewPager;
    /**
     * Shows "current / total", for example "3 / 8".
     */
    TextView mPageNumTextView;

    /**
     * Null until setPicAdapter runs; the download button checks for that.
     */
    MainPagerAdapter mMainPagerAdapter;

    ImageView mTalkImageView;
    TextView mTalkNumTextView;
    RelativeLayout mTalkNumRelativeLayout;

    ImageView mShareImageView;

    LinearLayout mAdreRelativeLayout;


    CheckBox mCollectCheckBox;

    /**
     * Only one of these two tasks is started, depending on the intent extras.
     */
    MediumTask.GetMPictureListTask mGetMPictureListTask;
    MediumTask.GetMPartTask mPartTask;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_read_layout);

        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mCollectCheckBox = (CheckBox)findViewById(R.id.collect);
        mCollectCheckBox.setVisibility(View.VISIBLE);
        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView)findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout)findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView)findViewById(R.id.btn_share);

        mViewPager = (ViewPager)findViewById(R.id.main_pager);
        mAdreRelativeLayout = (LinearLayout)findViewById(R.id.ad_container);

        mPageNumTextView = (TextView)findViewById(R.id.page);

        // The extras are checked in order picid, partId, news, and only the first one present is
        // used.
        if (getIntent().hasExtra("picid")){
            mGetMPictureListTask = new MediumTask.GetMPictureListTask(this, listener);
            mGetMPictureListTask.execute(getIntent().getStringExtra("picid"));
        }else if(getIntent().hasExtra("partId")) {
            mPartTask = new MediumTask.GetMPartTask(this,getPartListener);
            mPartTask.execute(getIntent().getStringExtra("partId"));
        }else if (getIntent().hasExtra("news")){
        	final MNewContent mNew = (MNewContent)getIntent().getSerializableExtra("news");
        	setTitleTextView(mNew.getmNew().getT());
            // Saved state is applied before the listener is attached, so restoring it adds or
            // deletes nothing.
            setMCollectCheckBox(MoFangApplication.application.manager.quareMNewHistoryById(mNew.getmNew().getId(), "favrate")!=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        MoFangApplication.application.manager.addMNewHistory(mNew.getmNew(), "favrate");
                    }else{
                        MoFangApplication.application.manager.delMNewHistory(mNew.getmNew(), "favrate");
                    }
                }
            });
        	// Without "picUrls" the news path shows no pictures and loads no comment topic.
        	if (getIntent().hasExtra("picUrls")){
        		 ArrayList<String> picUrls = (ArrayList<String>)getIntent().getSerializableExtra("picUrls");
                 setPicAdapter(picUrls);
                 if (getIntent().hasExtra("position")){
                 	// The counter is set here by hand because the listener below only updates it
                 	// on scroll-state changes; "position" 2 with five pictures shows "3 / 5".
                 	mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
                 	mPageNumTextView.setText((mViewPager.getCurrentItem()+1)+" / "+mMainPagerAdapter.getCount());
                 }
                 // Uses the "1_" prefix, as the native news screen does, and the first picture as
                 // the share image.
                 loadCYanTopic("1_"+mNew.getmNew().getId(), "m/detail/newsdetails.aspx?id="+mNew.getmNew().getId(), picUrls.get(0), mNew.getmNew().getT());
        	}
        }

        // Runs after the loading branch, so "picName" or "partName", when present, overrides the
        // title set from a news extra.
        if (getIntent().hasExtra("picName")){
            setTitleTextView(getIntent().getStringExtra("picName"));
        }else if (getIntent().hasExtra("partName")){
            setTitleTextView(getIntent().getStringExtra("partName"));
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Counts from 1: item index 0 of 8 shows "1 / 8".
                mPageNumTextView.setText((mViewPager.getCurrentItem()+1)+" / "+mMainPagerAdapter.getCount());
            }
        });
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureReadActivity.this.finish();
            }
        });
        // The picture on the current page is downloaded, named by the last path segment of its
        // URL. Before the pictures are loaded there is nothing to download.
        findViewById(R.id.down_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载图片
                if (mMainPagerAdapter == null) return;
                DownloadReciver.sendDownLoadPicBoard(PictureReadActivity.this, getFileName(mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem())),
                        mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem()));
            }
        });
        // Fills the ad container with a banner.
        new AdUtil(mAdreRelativeLayout,this).addBanner();
        // Both receivers are paired with unregisterReceiver in onDestroy.
        registerReceiver(mPictureDownloadReceiver, new IntentFilter("down_load_success"));
        registerReceiver(picReadClickReceiver, new IntentFilter(PicReadFragment.PIC_CLICK_STRING));
        
        MoFangApplication.getGaTracker().set("&cd", "图片浏览页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so these calls rely on the
        // registrations in onCreate.
        unregisterReceiver(mPictureDownloadReceiver);
        unregisterReceiver(picReadClickReceiver);
    }

    BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           Toast.makeText(context,R.string.suceess,Toast.LENGTH_SHORT).show();
        }
    };

    /*
    登录的结果回来的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_OK:{
                Toast.makeText(this, "登录成功",Toast.LENGTH_SHORT).show();

                break;
            }
            default:break;
        }
    }

    BroadcastReceiver picReadClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state of title_layout decides for all three views: if it is VISIBLE they all
            // become GONE, otherwise, including INVISIBLE, they all become VISIBLE.
            int visible = findViewById(R.id.title_layout).getVisibility();
            visible = visible == View.VISIBLE?View.GONE:View.VISIBLE;
            findViewById(R.id.title_layout).setVisibility(visible);
            findViewById(R.id.pic_bottom).setVisibility(visible);
            mAdreRelativeLayout.setVisibility(visible);
        }
    };
    //网络请求到图片列表
    MediumTask.OnGetMPictureListListener listener = new MediumTask.OnGetMPictureListListener() {
        @Override
        public void onGetMPictureList(final MPictureList pictureList) {
        	
            // Picture-list path: the favourite is read by the picture's id, and its listener
            // writes the picture record rather than a news record.
            setMCollectCheckBox(MoFangApplication.application.manager.quareMPictureHistoryById(pictureList.getPicture().getId(),"favrate")!=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        MoFangApplication.application.manager.addMPictureHistory(pictureList.getPicture(),"favrate");
                    }else{
                        MoFangApplication.application.manager.delMPictureHistory(pictureList.getPicture(),"favrate");
                    }
                }
            });
            setPicAdapter(pictureList.getPicStrings());
            // Picture topics use the "2_" prefix and a path that starts with "/".
            loadCYanTopic("2_"+pictureList.getPicture().getId(), "/m/detail/picturesdetails.aspx?id="+pictureList.getPicture().getId()
            		, pictureList.getPicStrings().get(0), pictureList.getPicture().getT());
        }
    };
    
    MediumTask.OnGetPartListener getPartListener = new MediumTask.OnGetPartListener() {
        @Override
        public void onGetPart(final MPart mPart) {
            setMCollectCheckBox(MoFangApplication.application.manager.quareMPartHistoryById(mPart.getId(),"favrate")!=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        MoFangApplication.application.manager.addMPartHistory(mPart,"favrate");
                    }else{
                        MoFangApplication.application.manager.delMPartHistory(mPart,"favrate");
                    }
                }
            });
            // An empty or null field2 leaves the pager without an adapter and loads no topic, so
            // the download button does nothing.
            if (!TextUtils.isEmpty(mPart.getField2())) {
                // split takes a regex, and "^" is an anchor there, so it is escaped to split on a
                // literal caret.
                String[] pics = mPart.getField2().split("\\^");
                ArrayList<String> picStrings = new ArrayList<String>();
                for (int i = 0; i < pics.length; i++) {
                    // Each entry has one host name swapped for the other and "/2000" appended, so
                    // "p/a.jpg" becomes "p/a.jpg/2000".
                    pics[i] = pics[i].replace("app.qlogo.cn","t3.qlogo.cn").concat("/2000");
                    picStrings.add(pics[i]);
                }
                setPicAdapter(picStrings);
                loadCYanTopic("6_"+mPart.getId(), "/m/detail/partdetails.aspx?id="+mPart.getId()
                		, picStrings.get(0),mPart.getT());
            }

        }
    };
    /*设置收藏值
     */
    private void setMCollectCheckBox(final boolean b) {
    	
    	// Fires whatever checkbox listener is attached at call time; every caller calls this
    	// before attaching its own.
    	if (b){
            mCollectCheckBox.setChecked(true);
        }else{
            mCollectCheckBox.setChecked(false);
        }
    }
    /*
    给ViewPager赋值
     */
    private void setPicAdapter(ArrayList<String> picStrings) {
        // A new adapter is built each call and replaces the old one, so the counter restarts at "1
        // / n".
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),this,null);
        mViewPager.setAdapter(mMainPagerAdapter);
        mMainPagerAdapter.setPictureList(picStrings);
        mPageNumTextView.setText("1" + " / " + mMainPagerAdapter.getCount());
    }

    /*
    加载畅言的评论数等,和对应的功能
     */
    private void loadCYanTopic(String Id, final String url, final String picture, final String newTitle) {
        // On success the topic id drives both comment helpers and the share button; on failure
        // nothing is wired and the count text is left unchanged.
        MoFangApplication.cyanSdk.loadTopic(Id, "", "", 0, 5, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                long topicId = topicLoadResp.topic_id;
                CommentUtil.setTalkButtonListener(mTalkImageView,
                		PictureReadActivity.this, topicId);
                mTalkNumTextView.setText("" + topicLoadResp.cmt_sum);
                CommentUtil.setTalkNumListener(mTalkNumRelativeLayout,
                		PictureReadActivity.this, topicId, newTitle, topicLoadResp.hots);
                mShareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the given title, BASE_URL_HEAD joined with the page path, and the
                        // first picture's URL.
                        MenuUtils.getinstenes().initPopuWindows(
                        		PictureReadActivity.this,
                                newTitle,
                                Constant.BASE_URL_HEAD + url,
                                picture, findViewById(R.id.new_content),
                                new Handler(PictureReadActivity.this.getMainLooper()));
                    }
                });
            }

            @Override
            public void onRequestFailed(CyanException e) {

            }
        });
    }
    /*
     从地址中得到文件名字
     */
    private String getFileName(String pictureURL){
        // Keeps the text after the last '/': "a/b/c.jpg" gives "c.jpg", and with no '/'
        // lastIndexOf returns -1, so the whole string is returned.
        return pictureURL.substring(pictureURL.lastIndexOf('/') + 1);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show success, cancel and error toasts; any other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
                break;
        }
    }

}
