/*
 * Shows a news article natively: the id from the launch intent builds a detail URL, and the XML
 * fetched on a pool thread is patched to unwrap its CDATA wrapper and parsed into mNew. Message
 * 2000 then makes MHandler fill the header and list adapter. Only after that does the handler load
 * the comment topic and wire the comment, comment-count and share buttons, so those controls do
 * nothing until the article has been parsed. The favourite checkbox stores mNew's item under
 * "favrate" through the application's manager. Share results come back through onNewIntent to
 * onResponse.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.NewsViewNativeAdapter;
import com.selnevo.app20.entity.MNewContent;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.util.AdUtil;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.UnsupportedEncodingException;

public class NewsViewNativeActivity extends BaseActivity implements IWeiboHandler.Response{

    ListView mListView;

    View mProgressView;

    MHandler handler;

    NewsViewNativeAdapter adapter;

    /**
     * Set only in onCreate when the intent carries "newsID", and reused unchanged by the refresh
     * button; without that extra it stays null.
     */
    String url;
    
	String newsId;

	ImageView mBackImageView;
	ImageView mPreImageView;
	ImageView mRefImageView;

	TextView mTitleTextView;
	
	LinearLayout adRelativeLayout;
	
	ImageView mTalkImageView;
    TextView mTalkNumTextView;
    RelativeLayout mTalkNumRelativeLayout;
    
    
    ImageView  mShareImageView;
    
    TextView mNewsTitleView;
    
    TextView headLine;

    ProgressBar waitDataBar;


    TextView mNewsTimeView;
    /**
     * Replaced by each successful parse, both on first load and on refresh, and read by the
     * handler, the favourite listener and the share button.
     */
    MNewContent mNew;

    /**
     * Filled from the comment topic response; 0 until that request succeeds.
     */
    long topicId;
    CheckBox mcollectCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initGesture();
        setContentView(R.layout.news_view_native_layout);
        mListView = (ListView)findViewById(R.id.news_content_listview);
        View headView = LayoutInflater.from(this).inflate(R.layout.news_native_title, null);
        mNewsTitleView = (TextView)headView.findViewById(R.id.news_title);
        mNewsTimeView = (TextView)headView.findViewById(R.id.news_time);
        headLine = (TextView)headView.findViewById(R.id.head_line);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(headView);
        adapter = new NewsViewNativeAdapter(this);
        mListView.setAdapter(adapter);
        // Created on the main thread, so this Handler is bound to the main looper and message
        // 2000, sent from a pool thread, is handled on the UI thread.
        handler = new MHandler();



        mBackImageView = (ImageView)findViewById(R.id.btn_back);
        mPreImageView = (ImageView)findViewById(R.id.btn_pre);
        mRefImageView = (ImageView)findViewById(R.id.btn_ref);

        mTitleTextView = (TextView)findViewById(R.id.title_text);

        adRelativeLayout = (LinearLayout)findViewById(R.id.ad_container);
        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView)findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout)findViewById(R.id.btn_talk_num);
        
        mShareImageView = (ImageView)findViewById(R.id.btn_share);

        waitDataBar = (ProgressBar)findViewById(R.id.get_data_progress);
        mProgressView = findViewById(R.id.progressBar);


        // The bar title is the "classes" extra if present, else the default title string.
        mTitleTextView.setText(getIntent().hasExtra("classes")?getIntent().getStringExtra("classes"):getString(R.string.title_normal));

        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mcollectCheckBox = (CheckBox)findViewById(R.id.collect);
        // Only the presence of "show" is tested, not its value.
        if (getIntent().hasExtra("show")){
            mcollectCheckBox.setVisibility(View.GONE);
        }else {
            mcollectCheckBox.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsViewNativeActivity.this.finish();
            }
        });

        mRefImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the download on a pool thread but parses on the UI thread before
                // signalling the handler; a null result is dropped with no message.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String result = HttpClients.doGetStrings(url);
                        if(result!=null){
                            NewsViewNativeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The two replacements turn
                                        // "<article><![CDATA[<root>…</root>]]></article>" into
                                        // "<article><root>…</root></article>", so the inner markup
                                        // is parsed as elements rather than as one text node.
                                        // UTF-8 is always supported, so the catch is never reached
                                        // in practice.
                                        mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>","<root>").replace("]]></article>", "</article>").getBytes("UTF-8"));
                                        handler.sendEmptyMessage(2000);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        if (getIntent().hasExtra("newsID")) {
            newsId = getIntent().getStringExtra("newsID");
            // Prefers the runtime head and falls back to the string resource when it is null; for
            // newsId "123" the URL ends in "getnewsdetailsnew.ashx?typeid=5&id=123".
            url = (Constant.BASE_NATIVE_URL_HEAD==null?getString(R.string.base_native_url_head):Constant.BASE_NATIVE_URL_HEAD)
                    + "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=" + newsId;
            // First load: download and parse both happen on the pool thread, and only the finished
            // mNew is handed to the UI thread through message 2000.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpClients.doGetStrings(url);
                    if(result!=null){

                        try {
                            //解析
                            mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>","<root>").replace("]]></article>","</article>").getBytes("UTF-8"));
                            handler.sendEmptyMessage(2000);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // The saved favourite state is applied before the listener below is attached, so this
            // setChecked does not add or delete a favourite.
            if (MoFangApplication.application.manager.quareMNewHistoryById(newsId,"favrate")!=null){
                mcollectCheckBox.setChecked(true);
            }else{
                mcollectCheckBox.setChecked(false);
            }
        }

        // Toggling reads mNew; before the article has been parsed a toggle is undone.
        mcollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mNew == null){
                    // CompoundButton does not call the listener again for a setChecked made from
                    // inside it, so this revert does not loop.
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (isChecked){
                    // Adds or removes the parsed item under the "favrate" key, the same key used
                    // above to read the saved state.
                    MoFangApplication.application.manager.addMNewHistory(mNew.getmNew(), "favrate");
                }else{
                    MoFangApplication.application.manager.delMNewHistory(mNew.getmNew(), "favrate");
                }
            }
        });

        // Fills ad_container with a banner.
        new AdUtil(adRelativeLayout, this).addBanner();
        
        // Sets the screen-name field on the analytics tracker so later hits are tagged with this
        // page.
        MoFangApplication.getGaTracker().set("&cd", "新闻浏览页面");
        
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK returns share results as a new intent; handing it to the share API leads
        // to onResponse on this activity.
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request that returns RESULT_OK shows the login toast.
        switch (resultCode){
            case RESULT_OK:{
                Toast.makeText(this, "登录成功",Toast.LENGTH_SHORT).show();
                break;
            }
            default:break;
        }
    }




    class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // 2000 is the only code handled; any other message is ignored.
            if (msg.what==2000){
                waitDataBar.setVisibility(View.GONE);
                mNewsTimeView.setText(getString(R.string.send_time) + mNew.getmNew().getDate());
                mNewsTitleView.setText(mNew.getmNew().getT());
                headLine.setVisibility(View.VISIBLE);
                adapter.setNews(mNew);
                adapter.notifyDataSetChanged();
                
                // Runs on every parse, so a refresh reloads the topic under the key "1_" plus
                // newsId and replaces the button listeners.
                MoFangApplication.cyanSdk.loadTopic("1_"+newsId, "", "", 0, 5, 
                        new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                        // Kept on the activity and passed to both comment helpers below.
                        topicId = topicLoadResp.topic_id;
                        CommentUtil.setTalkButtonListener(mTalkImageView, NewsViewNativeActivity.this, topicId);
                        mTalkNumTextView.setText("" + topicLoadResp.cmt_sum);
                        CommentUtil.setTalkNumListener(mTalkNumRelativeLayout, NewsViewNativeActivity.this, 
                        		topicId, mTitleTextView.getText().toString(),topicLoadResp.hots);
                        // The share listener is attached only after the topic request succeeds, so
                        // sharing stays inactive until then.
                        mShareImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shares the title, a mobile detail link built from BASE_URL_HEAD
                                // and the article id, and getP as the picture argument.
                                MenuUtils.getinstenes().initPopuWindows(
                                        NewsViewNativeActivity.this,
                                        mNew.getmNew().getT(),
                                        Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=" + mNew.getmNew().getId(),
                                        mNew.getmNew().getP(), findViewById(R.id.new_content), new Handler(NewsViewNativeActivity.this.getMainLooper()));
                            }
                        });
                    }
                    // Failure is ignored: the count text and the comment and share buttons keep
                    // whatever they had before.
                    @Override
                    public void onRequestFailed(CyanException e) {

                    }
                });
                
            }
        }
    }
}
