/*
 * Shows a comment topic as one list: an optional hot section and then a new section, each led by a
 * header row. Every row comes from comment_list_item_layout, and each kind is drawn by toggling
 * three sub-layouts. getCount and getView share the layout rule. Without hot comments, row 0 is
 * the new header and row n is comments[n-1]. With h hot comments, row 0 is the hot header, rows 1
 * to h are hot comments, row h+1 is the new header and later rows are comments. Tapping a comment
 * opens a popup that offers a reply or a ding sent through the app's Cyan SDK.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.MyEditCommentActivity;
import com.selnevo.app20.widget.actionview.ActionItem;
import com.selnevo.app20.widget.actionview.QuickAction;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCommentListAdapter extends BaseAdapter {
	
	/**
	 * Action ids that tell the popup's two items apart in onItemClick.
	 */
	private static final int ID_ZAN = 1;
	private static final int ID_HUI = 2;
	/**
	 * Topic the comments belong to; passed to reply requests and to ding requests.
	 */
	long topicId;
	Context context;
	LayoutInflater inflater;
	
	ArrayList<Comment> comments=new ArrayList<>();
	ArrayList<Comment> hotComments=new ArrayList<>();
	/**
	 * Shows times as month-day and hours:minutes; one instance is shared by all rows.
	 */
	SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Both popup items are built once per adapter from application strings and added to every new
	 * QuickAction.
	 */
	ActionItem replyItem = new ActionItem(ID_HUI, MoFangApplication.application.getString(R.string.reply), null);
	ActionItem supportItem = new ActionItem(ID_ZAN, MoFangApplication.application.getString(R.string.support), null);
	
	public MyCommentListAdapter(Context context,long topicId){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.topicId = topicId;
	}
	public ArrayList<Comment> getComments() {
		return comments;
	}
	public void setComments(ArrayList<Comment> comments) {
		// Null or empty input is ignored, so an empty list cannot clear comments already shown.
		if(comments==null||comments.size()<=0)return;
		this.comments = comments;
		notifyDataSetChanged();
	}
	public void addComments(ArrayList<Comment> comments){
		if(comments==null||comments.size()<=0)return;
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}
	public ArrayList<Comment> getHotComments() {
		return hotComments;
	}
	
	/**
	 * Unlike setComments, this does not notify, so new hot comments appear on the next refresh,
	 * such as the one setComments triggers.
	 */
	public void setHotComments(ArrayList<Comment> hotComments) {
		if(hotComments==null||hotComments.size()<=0)return;
		this.hotComments = hotComments;
	}

	@Override
	public int getCount() {
		// Adds one header row for the new section, plus a second when hot comments exist. With 3
		// hot and 5 new comments that gives 5 + 3 + 2 = 10 rows; with no comments at all it still
		// gives 1 header row.
		return comments.size()+hotComments.size()+(hotComments.size()==0?1:2);
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.comment_list_item_layout,
					null);
			holder.userHeadImageView = (ImageView) convertView
					.findViewById(R.id.user_head);
			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userDateTextView = (TextView) convertView
					.findViewById(R.id.user_date);
			holder.userScoreRatingBar = (RatingBar) convertView
					.findViewById(R.id.user_score);
			holder.commentContentTextView = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.commentHotLayout = (RelativeLayout) convertView
					.findViewById(R.id.hot_coment);
			holder.commentCountentLayout = (RelativeLayout) convertView
					.findViewById(R.id.comment_content_layout);
			holder.commentNewLayout = (RelativeLayout) convertView
					.findViewById(R.id.new_coment);
			holder.commentOtherContentTextView = (TextView) convertView
					.findViewById(R.id.comment_content_other);
			holder.goodNumberTextView=(TextView)convertView.findViewById(R.id.good_num_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every branch sets all three sub-layouts, because a recycled row may have shown a
		// different kind of row.
		if (hotComments.size() == 0) {
			if (position == 0) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.VISIBLE);
				// The new-section header shows its comment_zero view only when there are no
				// comments.
				if (comments.size() == 0) {
					holder.commentNewLayout.findViewById(R.id.comment_zero)
							.setVisibility(View.VISIBLE);
				} else {
					holder.commentNewLayout.findViewById(R.id.comment_zero)
							.setVisibility(View.GONE);
				}
			} else {
				holder.commentCountentLayout.setVisibility(View.VISIBLE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.GONE);
				Comment comment = comments.get(position - 1);
				setHolderView(holder, comment);
			}
		} else if (hotComments.size() > 0) {
			if (position == 0) {
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.VISIBLE);
				holder.commentNewLayout.setVisibility(View.GONE);
			} else if (position == hotComments.size()+1){
				holder.commentCountentLayout.setVisibility(View.GONE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.VISIBLE);
			} else if (position != hotComments.size()+1) {
				holder.commentCountentLayout.setVisibility(View.VISIBLE);
				holder.commentHotLayout.setVisibility(View.GONE);
				holder.commentNewLayout.setVisibility(View.GONE);
				Comment comment = null;
				// Rows before the new header map to hot comments (row 1 is hot[0]). Rows after it
				// skip both headers, so with 3 hot comments row 4 is the header and row 6 is
				// comments[1].
				if(position<hotComments.size()+1){
					comment = hotComments.get(position - 1);
				}else if(position>hotComments.size()+1){
					comment = comments.get(position - hotComments.size() - 2);
				}
				setHolderView(holder, comment);
			}
		}

		return convertView;
	}
	
	/**
	 * Fills a content row from one comment and sets a fresh click listener, replacing any listener
	 * left on a recycled row. A null comment leaves the row untouched.
	 */
	private void setHolderView(Holder holder,final Comment comment){
		if (comment != null) {
			holder.userScoreRatingBar.setRating(comment.score);
			holder.userNameTextView.setText(comment.passport.nickname);
			// Avatar source order: profile_url, then img_url, then the bundled icon_user drawable.
			if (!TextUtils.isEmpty(comment.passport.profile_url)) {
				Picasso.with(context).load(comment.passport.profile_url).into(holder.userHeadImageView);
			}else if (!TextUtils.isEmpty(comment.passport.img_url)) {
				Picasso.with(context).load(comment.passport.img_url).into(holder.userHeadImageView);
			}else{
				Picasso.with(context).load(R.drawable.icon_user).into(holder.userHeadImageView);
			}
			holder.commentContentTextView.setText(comment.content);
			// Only the first nested reply is previewed, as "nickname : content".
			if(comment.comments!=null&&comment.comments.size()>0){
				holder.commentOtherContentTextView.setVisibility(View.VISIBLE);
				holder.commentOtherContentTextView.setText(comment.comments.get(0).passport.nickname+" : "+comment.comments.get(0).content);
			}else{
				holder.commentOtherContentTextView.setVisibility(View.GONE);
			}
			// Date takes create_time as milliseconds since the epoch.
			holder.userDateTextView.setText(format.format(new Date(comment.create_time)));
			holder.goodNumberTextView.setText(comment.support_count+"");
			holder.commentCountentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final	QuickAction mQuickAction = new QuickAction(context);
					mQuickAction.addActionItem(replyItem);
					mQuickAction.addActionItem(supportItem);
					mQuickAction.mAnimateTrack(false);
					mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source,int pos, int actionId) {
							// Reply opens the editor with the topic id, plus this comment's id and
							// nickname as the reply target.
							if(actionId==ID_HUI){
								Intent intent = new Intent(context,MyEditCommentActivity.class);
								intent.putExtra("topic_id", topicId);
								intent.putExtra("reply_id", comment.comment_id);
								intent.putExtra("reply_nick", comment.passport.nickname);
								context.startActivity(intent);
							}else if(actionId==ID_ZAN){
								MoFangApplication.cyanSdk.commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
									@Override
									public void onRequestSucceeded(CommentActionResp data) {
										Toast.makeText(context, R.string.support_success, Toast.LENGTH_SHORT).show();
										comment.support_count=comment.support_count+1;
										notifyDataSetChanged();
									}
									@Override
									public void onRequestFailed(CyanException e) {
										Toast.makeText(context, R.string.support_faild, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});
					mQuickAction.show(v);
				}
			});
		}
	}

	/**
	 * Per-row view cache kept as the row tag; the same holder serves header rows and content rows.
	 */
	class Holder{
		RelativeLayout commentHotLayout,commentCountentLayout,commentNewLayout;
		ImageView userHeadImageView;
		TextView userNameTextView,userDateTextView,commentContentTextView,commentOtherContentTextView,goodNumberTextView;
		RatingBar userScoreRatingBar;
	}
	
}
