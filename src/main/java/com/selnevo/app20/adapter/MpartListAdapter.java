/*
 * Binds a list of MPart posts to rows of my_part_item_layout, keeping the list in news and reusing
 * inflated rows through a Holder stored as the view tag. For each row, getView fills the text
 * fields and sizes the main image from the screen-width scale and field3. It sets badges from
 * field1 and field2, loads both images with Picasso, and reads the app-wide manager to show
 * favourite and ding state. Click listeners are attached on every bind so that they capture the
 * current item. Favourite and ding clicks write back through the same manager, and comment and
 * share clicks need the adapter's context to be an Activity.
 */
package com.selnevo.app20.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.selnevo.app20.util.Utils;
import com.selnevo.app20.widget.RoundImageView;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Rows come only from news; setData, addData and getData are how that list is replaced, extended
 * or read.
 */
public class MpartListAdapter extends BaseContentAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setData or addData runs.
	 */
	ArrayList<MPart> news=new ArrayList<MPart>();

	public MpartListAdapter(Context context) {
		super();
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder clickHolder;
		// Declared final so the listeners below act on the item bound to this row, not on whatever
		// the recycled view showed before.
		final MPart mNew=news.get(position);
		Holder holder;
		// A recycled row already carries its Holder as its tag, so the views are looked up only
		// once per inflated row.
		if (convertView ==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.my_part_item_layout, null);
			holder.bigImageView=(ImageView) convertView.findViewById(R.id.big_image_view);
			holder.cangImageView=(ImageView) convertView.findViewById(R.id.heart_image);
			holder.commenTextView=(TextView) convertView.findViewById(R.id.comment_num_text);
			holder.commentLayout=(RelativeLayout) convertView.findViewById(R.id.comment_layout);
			holder.contentTextView=(TextView) convertView.findViewById(R.id.text_content);
			holder.dingNumTextView=(TextView) convertView.findViewById(R.id.good_num_text);
			holder.headImageView=(RoundImageView) convertView.findViewById(R.id.head_image_view);
			holder.nameTextView=(TextView) convertView.findViewById(R.id.user_name_text);
			holder.shareImageView=(ImageView) convertView.findViewById(R.id.share_image);
			holder.timeTextView=(TextView) convertView.findViewById(R.id.user_time_text);
			holder.zanLayout=(RelativeLayout) convertView.findViewById(R.id.zan_layout);
			holder.gifIcon=(ImageView) convertView.findViewById(R.id.gif_icon);
			holder.picTypeTuji=(ImageView) convertView.findViewById(R.id.image_type_array);
			holder.picTypeLong=(ImageView) convertView.findViewById(R.id.image_type_long);
			holder.goodPartImage=(ImageView) convertView.findViewById(R.id.good_part_image);
			convertView.setTag(holder);
			
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.timeTextView.setText(mNew.getDate());
		holder.contentTextView.setText(mNew.getT());
		holder.nameTextView.setText(mNew.getForm());
		holder.dingNumTextView.setText(mNew.getDing());
		holder.commenTextView.setText(mNew.getCollect());
		// Heights are given for a layout 320 wide and scaled to the screen: with screenwidth 720,
		// scale is 2.25, and a field3 of "400" gives a height of 900. An empty field3 counts as 1.
		float scale=(MoFangApplication.screenwidth/320f);
		int height=(int)(scale*Integer.valueOf((TextUtils.isEmpty(mNew.getField3())? "1":mNew.getField3())));
		// The image box is kept between 25 dp and the screen height less 70 dp, both converted to
		// pixels by Utils.DipToPixels.
		int maxheight      = MoFangApplication.screenheight - Utils.DipToPixels(context, 70);
		int minimumheight  = Utils.DipToPixels(context, 25);
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) holder.bigImageView.getLayoutParams();
		layoutparams.width = MoFangApplication.screenwidth;
		// A taller image is cut to maxheight and gets the long-image badge, but the uncapped
		// height is still passed to Picasso's resize below.
		if (height > maxheight) {
			layoutparams.height = maxheight;
			holder.picTypeLong.setVisibility(View.VISIBLE);
			holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
		} else if (height < minimumheight) {
			// height feeds Picasso's resize below, so a zero is raised to 1 here while the box
			// itself takes minimumheight.
			if (height == 0) {
				height = 1;
			}
			layoutparams.height = minimumheight;
			holder.bigImageView.setBackgroundColor(Color.WHITE);
			holder.picTypeLong.setVisibility(View.GONE);
		}else {
			layoutparams.height = height;
			holder.bigImageView.setBackgroundResource(R.drawable.image_loading);
			holder.picTypeLong.setVisibility(View.GONE);
		}
		holder.bigImageView.setLayoutParams(layoutparams);
		
		// A field1 of "2" shows the GIF icon; any other value hides it, which also resets recycled
		// rows.
		if(mNew.getField1().equalsIgnoreCase("2")){
			holder.gifIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) holder.gifIcon.getLayoutParams();
			// Centres the 30 dp icon: leftMargin is half the spare width, and topMargin is half
			// the spare height of the uncapped scaled height, not of the clamped box.
			param.leftMargin=(MoFangApplication.screenwidth-Utils.DipToPixels(context, 30))/2;
			param.topMargin=((int)(scale*Integer.valueOf((TextUtils.isEmpty(mNew.getField3())? "1":mNew.getField3())))-Utils.DipToPixels(context,30))/2;
			holder.gifIcon.setLayoutParams(param);
		}else {
			holder.gifIcon.setVisibility(View.GONE);
		}
		// field2 is a "^"-separated list; more than one entry shows the album badge. An empty
		// field2 hides it, like a single entry.
		if (!TextUtils.isEmpty(mNew.getField2())) {
			String[] array = mNew.getField2().split("\\^");
			if (array.length > 1) {
				holder.picTypeTuji.setVisibility(View.VISIBLE);
			}else {
				holder.picTypeTuji.setVisibility(View.GONE);
			}
		}else {
			holder.picTypeTuji.setVisibility(View.GONE);
		}
		// Both URLs have their host part rewritten and a path suffix appended before loading. The
		// main image is resized to the screen width and the computed height, then centre-cropped.
		Picasso.with(context).load(mNew.getP().replace("app.qlogo.cn", "t3.qlogo.cn")+"/480").resize(MoFangApplication.screenwidth, height).centerCrop().into(holder.bigImageView);
		Picasso.with(context).load(mNew.getFromurl().replace("app.qlogo.cn", "t3.qlogo.cn")+"/100").resize(Utils.DipToPixels(context, 50),Utils.DipToPixels(context, 50)).centerCrop().into(holder.headImageView);
		// The heart shows whether the manager holds a "favrate" record for this id.
		if (MoFangApplication.application.manager.quareMPartHistoryById(mNew.getId(),"favrate")!=null) {
			holder.cangImageView.setImageResource(R.drawable.heart_part_icon_down);
		}else {
			holder.cangImageView.setImageResource(R.drawable.heart_part_icon);
		}
		clickHolder=holder;
		holder.cangImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-checks the manager at click time, so the toggle follows the stored state
				// rather than the icon drawn at bind time.
				if (MoFangApplication.application.manager.quareMPartHistoryById(mNew.getId(),"favrate")!=null) {
					MoFangApplication.application.manager.delMPartHistory(mNew, "favrate");
					clickHolder.cangImageView.setImageResource(R.drawable.heart_part_icon);
				}else {
					MoFangApplication.application.manager.addMPartHistory(mNew, "favrate");
					clickHolder.cangImageView.setImageResource(R.drawable.heart_part_icon_down);
				}
			}
		});
		
		// The thumbs-up state comes from the "nomal" record's is_ding flag, compared
		// case-insensitively with "true".
		if (MoFangApplication.application.manager.quareMPartHistoryById(mNew.getId(),"nomal").getIs_ding().equalsIgnoreCase("true")) {
			holder.goodPartImage.setImageResource(R.drawable.icon_good_down);
		}else {
			holder.goodPartImage.setImageResource(R.drawable.good_part);
		}
		holder.zanLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An item already dinged only gets a toast. Only an is_ding of "false" sends the
				// request; any other value does nothing.
				if (MoFangApplication.application.manager.quareMPartHistoryById(mNew.getId(),"nomal").getIs_ding().equalsIgnoreCase("true")) {
					Toast.makeText(context, R.string.ding_already, Toast.LENGTH_SHORT).show();
				}else if (MoFangApplication.application.manager.quareMPartHistoryById(mNew.getId(),"nomal").getIs_ding().equalsIgnoreCase("false")) {
					// The request runs on the shared thread pool so the UI thread is not held up;
					// its response is not read.
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							String url = MessageFormat.format(Constant.ADD_ITIONAL_OPERATION,
									Constant.BASE_URL_STRING,"6","2",mNew.getId(),"");
							HttpClients.doGetBytes(url);
						}
					});
					// The count is raised from the displayed text, not from a server reply: "12"
					// becomes "13" in both the item and the TextView. The stored flag is then set
					// to true, so a second click only shows a toast.
					Toast.makeText(context, R.string.ding_success, Toast.LENGTH_SHORT).show();
					mNew.setDing( Integer.valueOf(clickHolder.dingNumTextView.getText().toString())+1+"");
					clickHolder.dingNumTextView.setText( Integer.valueOf(clickHolder.dingNumTextView.getText().toString())+1+"");
					MoFangApplication.application.manager.updataMPartHistoryIsDing("true", mNew.getId());
					clickHolder.goodPartImage.setImageResource(R.drawable.icon_good_down);
				}
				
			}
		});
		holder.bigImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any non-empty field1 is first recorded as "history"; only the values "2" and "3"
				// then open PictureReadActivity with the part id and title.
				if (!TextUtils.isEmpty(mNew.getField1())) {
					MoFangApplication.application.manager.addMPartHistory(mNew, "history");
					if (mNew.getField1().equalsIgnoreCase("2")|| mNew.getField1().equalsIgnoreCase("3")) {
						Intent intent=new Intent(context,PictureReadActivity.class);
						intent.putExtra("partId", mNew.getId());
						intent.putExtra("partName", mNew.getT());
						context.startActivity(intent);
					}else if (mNew.getField1().equalsIgnoreCase("10")) {
					}
				}
			}
		});
		holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the topic keyed by "6_" plus the part id. On success it opens the comment
				// list with the returned topic id and hot comments and records commentId; a failed
				// load is ignored.
				MoFangApplication.cyanSdk.loadTopic("6_"+mNew.getId(),	"", "", 0, 5, new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						CommentUtil.gotoCommentListActivity((Activity) context, data.topic_id, mNew.getT(),data.hots);
						MoFangApplication.commentId=mNew.getId();
					}

					@Override
					public void onRequestFailed(CyanException e) {
					}
				});
			}
		});
		holder.shareImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the share popup with the title, a detail-page link built from
				// BASE_URL_HEAD and the id, the rewritten image URL, the activity's new_content
				// view as anchor, and a Handler on the main looper.
				MenuUtils.getinstenes().initPopuWindows((Activity) context, mNew.getT(), 
						Constant.BASE_URL_HEAD+"/m/detail/partdetails.aspx?id="+mNew.getId(),
						mNew.getP().replace("app.qlogo.cn", "t3.qlogo.cn")+"/480", 
						((Activity) context).findViewById(R.id.new_content),
						new Handler(context.getMainLooper()));
			}
		});
		return convertView;
	}
	@Override
	public ArrayList<MPart> getData() {
		// Replaces a null list with an empty one, so callers always get a list back.
		if (news == null) {
			news = new ArrayList<MPart>();
		}
		return news;
	}

	@Override
	public void setData(ArrayList<?> data) {
		// Stores the caller's list reference itself, so later changes to that list show after the
		// next notify; null becomes an empty list.
		news = data==null?new ArrayList<MPart>() : (ArrayList<MPart>) data;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<?> data) {
		// A null argument adds nothing but still triggers a refresh.
		data = data == null?new ArrayList<MPart>():data;
		news.addAll((ArrayList<MPart>) data);
		notifyDataSetChanged();
	}
	/**
	 * Per-row view cache, kept as the row's tag.
	 */
	class Holder{
		ImageView bigImageView,cangImageView,gifIcon,picTypeTuji,picTypeLong,goodPartImage,shareImageView;RelativeLayout commentLayout, zanLayout;
		TextView timeTextView,nameTextView,contentTextView,dingNumTextView,commenTextView;
		RoundImageView headImageView;
	}
}
