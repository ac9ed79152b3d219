/*
 * Adds pull-to-refresh and load-more to an ExpandableListView. Negative top padding hides the
 * header, which then follows the finger at a third of the drag. A state field moves between idle,
 * pulling, ready and refreshing, and releasing when ready calls the listener with 0. Reaching the
 * last row while hasMore is set shows the footer's progress and calls the listener with the item
 * count. setHasMore, called when data arrives, ends both busy states and adds or removes the
 * footer.
 */
package com.taldavan.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavan.shop.R;

/**
 *
 * The modified implementation for {@link ExpandableListView}
 * 
 */
public class XExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * Starts false, and the footer is added only once setHasMore(true) is called, so no load-more
	 * happens before the first setHasMore.
	 */
	private boolean hasMore;
	private LayoutInflater inflater;
	private int state;
	/**
	 * Touch y where the pull began; each move measures the drag as y - startY.
	 */
	private int startY;
	private final static int PULL_To_REFRESH = 1;
	private final static int RELEASING = 2;
	private final static int RELEASE_To_REFRESH = 3;
	private final static int REFRESHING = 4;
	private LoadMoreListener loadListener;
	/**
	 * Saved by onScroll; 0 means the header row is at the top, the only place a pull may begin.
	 */
	private int firstVisibleItem;
	/**
	 * Set while a load-more waits for setHasMore; it blocks further loads and all pulling.
	 */
	private boolean loading;
	
	private boolean footerAdded;
	/**
	 * Stays true from the touch where a pull may start until the finger lifts or the gesture is
	 * cancelled, so startY is not reset mid-gesture.
	 */
	private boolean touching;
	private TextView headerViewText;
	private int headerHeight;
	private TextView headerViewLastUpdated;
	private ImageView headerViewImage;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	/**
	 * Set when a drag falls back from ready to pulling, so updateHeaderState plays rotateDown once
	 * to turn the arrow back.
	 */
	private boolean arrowFlipped;
	private LinearLayout headerView;
	private ProgressBar headerViewProgress;
	private LinearLayout footerView;
	private ProgressBar footerProgress;
	private TextView footerText;

	public XExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public XExpandableListView(Context context) {
		super(context);
		initViews(context);
	}

	public interface LoadMoreListener {
		void onLoadMore(int page);
	}
	/**
	 * Only the two pulling states react: a short pull snaps the header shut, while a full one
	 * starts the refresh.
	 */
	private void onTouchRelease() {
		switch (state) {
		case RELEASING:
			state = PULL_To_REFRESH;
			updateHeaderState();

			break;
		case RELEASE_To_REFRESH:
			state = REFRESHING;
			updateHeaderState();

			requestFirstPage();
			break;
		}
	}
	
	private void loadMore(int size) {
		if (loadListener != null) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.pull_refresh_refreshing_label);
			// totalItemCount counts the header and footer rows, so 12 data rows give 14 and the
			// listener gets 12.
			loadListener.onLoadMore(size - 2);// the header view and footer
												// view are not counted
		}
	}
	
	private void initViews(Context context) {
        // The arrow turns about its center; setFillAfter keeps it at the end angle, -180 after
        // rotateUp and 0 after rotateDown.
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(250);
        rotateDown.setFillAfter(true);

		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_refresh_header, null);

		headerViewText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerViewProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		headerViewLastUpdated = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		headerViewImage = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerViewImage.setMinimumHeight(50);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Padding equal to minus the height pushes the whole header above the list's top; a
		// 60-pixel header gets top padding -60.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		state = PULL_To_REFRESH;
		addHeaderView(headerView);
		setOnScrollListener(this);

		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_load_footer, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_refresh_text);
	}
	
	/**
	 * The header shows a third of the drag. With a 60-pixel header the finger must move 180 pixels
	 * to reach RELEASE_To_REFRESH, since integer division makes 179 / 3 = 59.
	 */
	private void onTouchMove(MotionEvent event) {
		final int y = (int) event.getY();
		switch (state) {
		case PULL_To_REFRESH:
			if ((y - startY) > 0) {

				// Any downward move starts the pull; the padding follows from the next move on.
				state = RELEASING;
				updateHeaderState();
			}
			break;
		case RELEASING:
			if((y - startY) / 3 >= headerHeight) {
				state = RELEASE_To_REFRESH;
				updateHeaderState();
			} else if((y - startY) <= 0) {
				state = PULL_To_REFRESH;
				updateHeaderState();
			}

			// A 90-pixel drag with a 60-pixel header gives padding -60 + 30 = -30, showing half
			// the header.
			headerView.setPadding(0, (-1 * headerHeight)
					+ (y - startY) / 3, 0, 0);
			break;
		case RELEASE_To_REFRESH:
			// Dropping back under the threshold, while still below the start point, turns the
			// arrow back down.
			if((y - startY) / 3 < headerHeight && y - startY > 0) {
				state = RELEASING;
				arrowFlipped = true;
				updateHeaderState();
			} else if((y - startY) <= 0) {
				state = PULL_To_REFRESH;
				updateHeaderState();
			}

			headerView.setPadding(0, (-1 * headerHeight)
					+ (y - startY) / 3, 0, 0);
			break;
		}
	}


	/**
	 * Measures the header before the list lays it out, so its height is known for hiding it. The
	 * height is exact only when the layout params give a positive height; otherwise it is measured
	 * unconstrained to its content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * The arrow is made visible again on entering RELEASING, after REFRESHING hid it.
	 */
	private void updateHeaderState() {
		switch (state) {
		case PULL_To_REFRESH:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerViewProgress.setVisibility(View.GONE);
			headerViewImage.clearAnimation();
			headerViewImage
					.setImageResource(R.drawable.pullrefresh_arrow);
			headerViewText.setText(R.string.pull_refresh_pull_label);
			headerViewLastUpdated.setVisibility(View.VISIBLE);
			break;
		case RELEASING:
			headerViewImage.setVisibility(View.VISIBLE);
			headerViewProgress.setVisibility(View.GONE);
			headerViewText.setVisibility(View.VISIBLE);
			headerViewLastUpdated.setVisibility(View.VISIBLE);
			if(arrowFlipped) {
				arrowFlipped = false;
				headerViewImage.clearAnimation();
				headerViewImage.startAnimation(rotateDown);
			}
			headerViewText.setText(R.string.pull_refresh_pull_label);

			break;
		case RELEASE_To_REFRESH:
			headerViewImage.setVisibility(View.VISIBLE);
			headerViewProgress.setVisibility(View.GONE);
			headerViewText.setVisibility(View.VISIBLE);
			headerViewLastUpdated.setVisibility(View.VISIBLE);
			headerViewImage.clearAnimation();  
            headerViewImage.startAnimation(rotateUp);
			headerViewText.setText(R.string.pull_refresh_release_label);
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerViewProgress.setVisibility(View.VISIBLE);
			headerViewImage.clearAnimation();
			headerViewImage.setVisibility(View.GONE);
			headerViewText.setText(R.string.pull_refresh_refreshing_label);
			headerViewLastUpdated.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void requestFirstPage() {
		if (loadListener != null) {
			loadListener.onLoadMore(0);
		}
	}

	/**
	 * Sets whether the list has more pages; called when a page has come, it also ends the refresh
	 * or load-more.
	 */
	public void setHasMore(boolean hasMore) {
		// Any arriving page ends a pending load-more and an active refresh.
		loading = false;
		if (state == REFRESHING) {
			state = PULL_To_REFRESH;
			updateHeaderState();
		}
		this.hasMore = hasMore;
		if (hasMore) {
			if(!footerAdded) {
				addFooterView(footerView);
				footerAdded = true;
			}
		} else {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}

	public void setOnLoadListener(LoadMoreListener listener) {
		this.loadListener = listener;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While busy, firstVisibleItem is not updated and no new load starts.
		if(loading || state == REFRESHING) {
			return;
		}
		
		this.firstVisibleItem = firstVisibleItem;
		// The last row is visible when the first visible index equals total minus visible; 14 rows
		// with 5 shown reach the end at index 9.
		if (firstVisibleItem == totalItemCount - visibleItemCount && hasMore) {// reached the end
			loadMore(totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(loading || state == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if(firstVisibleItem == 0 && !touching) {

				startY = (int) ev.getY();
				touching = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list can become a pull once it brings the header row
			// to the top.
			if(firstVisibleItem == 0 && !touching) {
				startY = (int) ev.getY();
				touching = true;
			}

			// A drag that never reached the top has no start point and pulls nothing.
			if (touching) {
				onTouchMove(ev);
			}

			break;
		case MotionEvent.ACTION_UP:

			onTouchRelease();
			touching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken over by a parent refreshes nothing and hides the header again.
			state = PULL_To_REFRESH;
			updateHeaderState();
			touching = false;
			break;
		}

		// The event always goes on to the list as well, so pulling and scrolling share one
		// gesture.
		return super.onTouchEvent(ev);
	}

}
