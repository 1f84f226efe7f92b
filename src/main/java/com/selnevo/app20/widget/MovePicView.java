/*
 * A draggable picture card in a stacked group that follows the finger by laying itself out again
 * on each move. On release it either flings off-screen with a short translate animation or, for a
 * near-still touch, fires the click listener. When a fling animation ends, the group's children
 * are rotated and this card is centred again. View tags carry the picture id, url and description
 * that the share, comment and collect buttons read. findViews must run before setPicUrl,
 * setPicButtonListener and initCangview, and setGroupLayout before a fling ends.
 */
package com.selnevo.app20.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.MovePicContentActivity;
import com.selnevo.app20.util.Utils;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.squareup.picasso.Picasso;

public class MovePicView extends RelativeLayout {

	/**
	 * Raw screen position of the previous touch event, updated on each move to get the step to
	 * apply.
	 */
	int lastX;
	int lastY;
	int touchStartX;
	int touchStartY;
	/**
	 * Holds the down position, then on release becomes start minus end, so a positive value means
	 * the finger moved left or up.
	 */
	int touchEndX;
	int touchEndY;
	long touchTime;
	public static int viewWidth;
	public static int viewHeight;
	ViewGroup groupLayout;
	Animation.AnimationListener listener;
	ImageView picImageView;
	ImageView gifIcon;
	ImageView cangImageView;
	TextView picTextView;
	View.OnClickListener clickListener;

	RelativeLayout sharePic;
	RelativeLayout commentPic;
	RelativeLayout cangPic;

	Context context;

	int mTouchSlop;
	int mMinimumVelocity;
	int mMaximumVelocity;
	VelocityTracker mVelocityTracker;
	Scroller mScroller;

	public MovePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MovePicView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked on every event so a parent scroll container does not take over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Anti-aliasing and bitmap filtering smooth edges and scaled bitmaps while children are
		// drawn; draw sets the same filter for the view itself.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		super.draw(canvas);
	}

	public void findViews() {
		picImageView = (ImageView) findViewById(R.id.item_pic);
		picTextView = (TextView) findViewById(R.id.pic_desc);
		cangImageView = (ImageView) findViewById(R.id.imageView2);

		sharePic = (RelativeLayout) findViewById(R.id.share_move);
		commentPic = (RelativeLayout) findViewById(R.id.commet_move);
		cangPic = (RelativeLayout) findViewById(R.id.cang_move);
		gifIcon = (ImageView) findViewById(R.id.gif_icon);
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) picImageView
				.getLayoutParams();
		// The picture is made square, screen width less the pixels Utils gives for 80dp; if that
		// comes to 240 px on a 1080 px screen, each side is 840 px.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels
				- Utils.DipToPixels(context, 80);
		layoutParams.height = getResources().getDisplayMetrics().widthPixels
				- Utils.DipToPixels(context, 80);
		picImageView.setLayoutParams(layoutParams);
	}

	public void setPicButtonListener(final String classes,
			final String picIdHead) {
		sharePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity here and below, so this view must be created
				// with an activity context.
				MenuUtils.getinstenes()
						.initPopuWindows(
								(Activity) context,
								classes,
								Constant.BASE_URL_HEAD
										+ "m/detail/newsdetails.aspx?id="
										+ picIdHead,
								(String) getTag(R.id.tag_second),
								((Activity) context)
										.findViewById(R.id.new_content),
								new Handler(context.getMainLooper()));
			}
		});

		commentPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen opens only when a picture url is set in tag_second; tag_first
				// and tag_third go along as id and description.
				if (!TextUtils.isEmpty((String) getTag(R.id.tag_second))) {
					Intent intent = new Intent(context,
							MovePicContentActivity.class);
					intent.putExtra("pic_id_head", picIdHead);
					intent.putExtra("pic_id", (String) getTag(R.id.tag_first));
					intent.putExtra("pic_url", (String) getTag(R.id.tag_second));
					intent.putExtra("pic_desc", (String) getTag(R.id.tag_third));
					context.startActivity(intent);
				}
			}
		});

		cangPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the collected state: a stored entry with a non-empty picId is deleted
				// and the plain icon shown, otherwise the picture is added and the down icon
				// shown; initCangview uses the same test to pick the starting icon.
				if (!TextUtils.isEmpty(MoFangApplication.application.manager
						.quareNewsPictureById((String) getTag(R.id.tag_first))
						.getPicId())) {
					cangImageView.setImageResource(R.drawable.cang_news_picture);
					MoFangApplication.application.manager
							.delNewsPicture((String) getTag(R.id.tag_first));
				} else {
					cangImageView.setImageResource(R.drawable.cang_news_picture_down);
					MoFangApplication.application.manager.addNewsPicture(
							(String) getTag(R.id.tag_first),
							(String) getTag(R.id.tag_second),
							(String) getTag(R.id.tag_third));
				}
			}
		});
	}

	public void setGroupLayout(ViewGroup groupLayout) {
		this.groupLayout = groupLayout;
	}

	public void setListener(final AnimationEndListener endListener) {
		listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Moves the bottom child to the front count minus one times; with children A,B,C
				// this gives B,C,A then C,A,B, so the old top ends at the back.
				for (int i = 0; i < groupLayout.getChildCount(); i++) {
					if (i != groupLayout.getChildCount() - 1) {
						groupLayout.bringChildToFront(groupLayout
								.getChildAt(0));
					} else {
						// On the last pass this card is laid out centred in the group, undoing the
						// offset left by the drag's layout calls.
						int x = (groupLayout.getWidth() - MovePicView.this
								.getWidth()) / 2;
						int y = (groupLayout.getHeight() - MovePicView.this
								.getHeight()) / 2;
						MovePicView.this.layout(x, y, x
								+ MovePicView.this.getWidth(), y
								+ MovePicView.this.getHeight());
					}
				}
				if (endListener != null) {
					endListener.AnimationEnd();
				}
			}
		};
	}

	public void setClickListener(View.OnClickListener listener) {
		// A null listener is swapped for a no-op, so clickListener is non-null after any call
		// here.
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		clickListener = listener;
	}

	public void setPicUrl(String url) {
		// The gif badge is chosen only by the url ending in gif, case-insensitively.
		if(url.toLowerCase().endsWith("gif")){
			gifIcon.setVisibility(View.VISIBLE);
		}else{
			gifIcon.setVisibility(View.GONE);
		}
		// The resize and centre crop use the image view's current width and height, and the
		// placeholder shows until the picture loads.
		Picasso.with(context).load(url)
				.resize(picImageView.getWidth(), picImageView.getHeight())
				.centerCrop().placeholder(R.drawable.download_move_pic)
				.into(picImageView);
	}

	public void setPicDesc(String desc) {
		picTextView.setText(desc);
	}

	public void initCangview() {
		if (!TextUtils.isEmpty(MoFangApplication.application.manager
				.quareNewsPictureById((String) getTag(R.id.tag_first))
				.getPicId())) {
			cangImageView.setImageResource(R.drawable.cang_news_picture_down);
		} else {
			cangImageView.setImageResource(R.drawable.cang_news_picture);
		}
	}

	public void init(Context context) {
		// Must run before fling, which uses this Scroller.
		mScroller = new Scroller(getContext());
		setFocusable(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Takes the Y velocity first; with equal bounds, the scroller's final position is pinned at
	 * left and top.
	 */
	public void fling(int velocityY, int velocityX, int top, int left) {
		if (getChildCount() > 0) {
			mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY,
					left, left, top, top);
			awakenScrollBars(mScroller.getDuration());
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			touchEndX = touchStartX = lastX;
			lastY = (int) event.getRawY();
			touchEndY = touchStartY = lastY;
			touchTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// Start minus end gives the travel, and speed is its length over the seconds held: 300
			// px in 150 ms is 2000 px/s, above 1500, so the card flings, while under 10 px counts
			// as a tap.
			touchEndX -= event.getRawX();
			touchEndY -= event.getRawY();
			touchTime = System.currentTimeMillis() - touchTime;
			if (Math.sqrt(touchEndX * touchEndX + touchEndY * touchEndY)
					/ (touchTime / 1000.0) > 1500) {
				int tx = 0, ty = 0;
				// The sign pair picks the diagonal to leave by; a move exactly along one axis
				// matches no branch and leaves tx and ty at 0, so the card does not move though
				// the animation listener still runs.
				if (touchEndX > 0 && touchEndY > 0) {
					// Moving left by width plus left puts the card's left edge at minus its width,
					// just off the left side.
					tx = -this.getWidth() - this.getLeft();
					ty = -this.getHeight() - this.getTop();
				} else if (touchEndX < 0 && touchEndY > 0) {
					tx = this.getWidth() + this.getRight();
					ty = -(this.getHeight() + this.getTop());
				} else if (touchEndX < 0 && touchEndY < 0) {
					tx = this.getWidth() + this.getRight();
					ty = this.getHeight() + this.getBottom();
				} else if (touchEndX > 0 && touchEndY < 0) {
					tx = -(this.getWidth() + this.getLeft());
					ty = this.getHeight() + this.getBottom();
				}
				Animation anim = new TranslateAnimation(0.0f, tx, 0.0f, ty);
				anim.setDuration(200);
				// Without setListener the animation runs but the stack is not reordered.
				anim.setAnimationListener(listener);
				startAnimation(anim);
			} else if (Math.sqrt(touchEndX * touchEndX + touchEndY * touchEndY) < 10
					&& clickListener != null) {
				clickListener.onClick(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move shifts the card by the step since the previous event, not since the down.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			// Speed since the touch went down: distance from the start over the time elapsed.
			int movedX = touchStartX - (int) event.getRawX();
			int movedY = touchStartY - (int) event.getRawY();
			// A slow drag, such as 100 px in 500 ms (200 px/s), brings this card to the top of the
			// group.
			if (Math.sqrt(movedX * movedX + movedY * movedY)
					/ ((System.currentTimeMillis() - touchTime) / 1000.0) < 1500 && groupLayout != null) {
				groupLayout.bringChildToFront(this);
			}
			break;
		}
		// Consuming every event keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * Called after a fling animation ends and the stack has been reordered.
	 */
	public interface AnimationEndListener {
		void AnimationEnd();
	}
}
