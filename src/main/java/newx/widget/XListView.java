package newx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more. The header is always the first row, so item
 * positions count from 1; the footer shows while more rows may come.
 */
public abstract class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        /**
         * Asked with 0 on a refresh, and with the number of rows shown when the user reaches the
         * end of a list that has more.
         */
        void load(int page);
    }

    /**
     * States of the pull header: PULL_TO_REFRESH is idle, RELEASING is being pulled,
     * RELEASE_TO_REFRESH is pulled far enough, REFRESHING is loading.
     */
    private final static int PULL_TO_REFRESH = 1;
    private final static int RELEASING = 2;
    private final static int RELEASE_TO_REFRESH = 3;
    private final static int REFRESHING = 4;

    private static final String PULL_LABEL = "下拉刷新";
    private static final String RELEASE_LABEL = "松开立即刷新";
    private static final String LOADING_LABEL = "正在加载...";

    /**
     * Views of the header and footer, set by initView.
     */
    protected LinearLayout headerView;
    protected TextView headerViewText;
    protected ProgressBar headerViewProgress;
    protected TextView headerViewLastUpdated;
    protected ImageView headerViewImage;
    protected LinearLayout footerView;
    protected ProgressBar footerViewProgress;
    protected TextView footerViewText;
    /**
     * The arrow shown in the idle header.
     */
    protected int refreshArrowRes;

    private OnLoadListener loadListener;
    private int state;
    private int startY;
    /**
     * Measured once in the constructor; both the hiding padding and the pull threshold use it.
     */
    private int headerHeight;
    /**
     * As last seen by onScroll; 0 means the header row is at the top.
     */
    private int firstVisibleItem;
    private boolean hasMore;
    /**
     * True from loadMore until loadComplete; blocks both another load-more and pulling.
     */
    private boolean loading;
    /**
     * Tracks whether the footer is in the list, so it is added only once.
     */
    private boolean footerAdded;
    /**
     * A gesture that began with the list at its top; only such a gesture moves the header.
     */
    private boolean touching;
    private boolean refreshable = true;
    /**
     * Set when the arrow points up and must turn back once the pull drops below the threshold.
     */
    private boolean arrowFlipped;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arrow turns half a turn about its centre; fillAfter keeps it where it ends.
        rotateUp = rotation(0, -180);
        rotateDown = rotation(-180, 0);

        initView(LayoutInflater.from(context));
        // Measured before it is added so the height is known to hide it with negative top padding.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        state = PULL_TO_REFRESH;
        // Starts hidden, with top padding of minus the header height.
        updateHeaderState();
        // Always added, also when refresh is forbidden, so positions always count from 1.
        addHeaderView(headerView, null, false);
        // The list is its own scroll listener. Setting another one replaces it and stops
        // load-more.
        setOnScrollListener(this);
    }

    /**
     * Makes the header and footer views and sets the fields above, from the subclass's layouts.
     */
    protected abstract void initView(LayoutInflater inflater);

    private static RotateAnimation rotation(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Only the height is used: a fixed height is taken as it is, otherwise the view's own height
     * with no limit.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Ends a refresh or load-more; the footer shows while hasMore, and reaching it loads more.
     */
    public void loadComplete(boolean hasMore) {
        loading = false;
        // Only a refresh resets the header; a load-more leaves it alone.
        if (state == REFRESHING) {
            state = PULL_TO_REFRESH;
            updateHeaderState();
        }
        this.hasMore = hasMore;
        if (hasMore) {
            if (!footerAdded) {
                // Not selectable, and added only once thanks to footerAdded.
                addFooterView(footerView, null, false);
                footerAdded = true;
            }
        } else {
            // Removing is safe when no footer was added.
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * Pulling no longer refreshes; the header stays as the first row.
     */
    public void forbidRefresh() {
        refreshable = false;
    }

    private void loadMore(int totalItemCount) {
        if (loadListener != null) {
            loading = true;
            footerViewProgress.setVisibility(View.VISIBLE);
            footerViewText.setText(LOADING_LABEL);
            // The header and footer are not rows: 12 items give offset 10.
            loadListener.load(totalItemCount - 2);
        }
    }

    private void updateHeaderState() {
        switch (state) {
            case PULL_TO_REFRESH:
                // Negative top padding the size of the header hides it above the list.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headerViewProgress.setVisibility(View.GONE);
                headerViewImage.clearAnimation();
                headerViewImage.setVisibility(View.VISIBLE);
                headerViewImage.setImageResource(refreshArrowRes);
                headerViewText.setText(PULL_LABEL);
                break;
            case RELEASING:
                headerViewProgress.setVisibility(View.GONE);
                // The arrow turns back only when the pull comes down from RELEASE_TO_REFRESH, not
                // when a pull starts.
                if (arrowFlipped) {
                    arrowFlipped = false;
                    headerViewImage.clearAnimation();
                    headerViewImage.startAnimation(rotateDown);
                }
                headerViewText.setText(PULL_LABEL);
                break;
            case RELEASE_TO_REFRESH:
                headerViewProgress.setVisibility(View.GONE);
                headerViewImage.clearAnimation();
                // onTouchMove enters this state once per crossing of the threshold, so the arrow
                // turns once.
                headerViewImage.startAnimation(rotateUp);
                headerViewText.setText(RELEASE_LABEL);
                break;
            case REFRESHING:
                // Zero padding keeps the whole header shown while loading.
                headerView.setPadding(0, 0, 0, 0);
                headerViewProgress.setVisibility(View.VISIBLE);
                headerViewImage.clearAnimation();
                headerViewImage.setVisibility(View.GONE);
                headerViewText.setText(LOADING_LABEL);
                break;
        }
    }

    private void onTouchMove(MotionEvent event) {
        // Pixels from where the gesture began; positive means pulling down.
        int distance = (int) event.getY() - startY;
        switch (state) {
            case PULL_TO_REFRESH:
                if (distance > 0) {
                    state = RELEASING;
                    updateHeaderState();
                }
                break;
            case RELEASING:
            case RELEASE_TO_REFRESH:
                // The drag is divided by 3 to damp the pull.
                if (distance <= 0) {
                    state = PULL_TO_REFRESH;
                    updateHeaderState();
                } else if (distance / 3 >= headerHeight) {
                    if (state == RELEASING) {
                        state = RELEASE_TO_REFRESH;
                        updateHeaderState();
                    }
                } else if (state == RELEASE_TO_REFRESH) {
                    state = RELEASING;
                    arrowFlipped = true;
                    updateHeaderState();
                }
                if (state != PULL_TO_REFRESH) {
                    // The header follows a third of the drag: with a 60 px header, a 90 px drag
                    // gives padding -30, half of it shown.
                    headerView.setPadding(0, -1 * headerHeight + distance / 3, 0, 0);
                }
                break;
        }
    }

    private void onTouchRelease() {
        // Released below the threshold the header just hides; above it, a refresh starts; an idle
        // header does nothing.
        if (state == RELEASING) {
            state = PULL_TO_REFRESH;
            updateHeaderState();
        } else if (state == RELEASE_TO_REFRESH) {
            state = REFRESHING;
            updateHeaderState();
            if (loadListener != null) {
                // 0 asks for the rows from the first one again.
                loadListener.load(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped while loading so the end of the list cannot ask for the same rows twice.
        if (loading || state == REFRESHING) {
            return;
        }
        this.firstVisibleItem = firstVisibleItem;
        // True when the last item is on screen.
        if (hasMore && firstVisibleItem == totalItemCount - visibleItemCount) {
            loadMore(totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull tracking stops during any load, and for good once refresh is forbidden.
        if (!refreshable || loading || state == REFRESHING) {
            // Ordinary scrolling still works while pulls are ignored.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The start point is taken at the top of the list, once per gesture.
                if (firstVisibleItem == 0 && !touching) {
                    startY = (int) ev.getY();
                    touching = true;
                }
                if (touching && ev.getAction() == MotionEvent.ACTION_MOVE) {
                    onTouchMove(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a tracked gesture the state is still idle here, so a release changes
                // nothing.
                onTouchRelease();
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent refreshes nothing and hides the header again.
                state = PULL_TO_REFRESH;
                updateHeaderState();
                touching = false;
                break;
        }
        // The event always passes on, so the list scrolls during a pull too.
        return super.onTouchEvent(ev);
    }
}
