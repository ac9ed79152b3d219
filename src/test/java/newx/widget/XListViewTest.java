package newx.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.taldavan.shop.widget.WjListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offsets XListView, as the app's WjListView, asks its OnLoadListener for: 0 on a pull, the
 * rows shown on reaching the end while loadComplete said more may come.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private final List<Integer> loads = new ArrayList<Integer>();

    private static void layout(XListView list) {
        // Tall enough for every row, so the end of the list is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // 20000 pixels high, so all rows and the footer are laid out.
        list.layout(0, 0, 480, 20000);
    }

    private static void pull(XListView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves at 100, 800 and 1500, far enough down to pass the refresh point.
        for (int y = 100; y <= 1500; y += 700) {
            list.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    @Test
    public void loadsFromTheRowsShownWhileMoreMayComeAndFromZeroOnPull() {
        XListView list = new WjListView(RuntimeEnvironment.getApplication(), null);
        list.setOnLoadListener(new XListView.OnLoadListener() {
            @Override
            public void load(int page) {
                loads.add(page);
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        for (int i = 0; i < 10; i++) {
            adapter.add("row " + i);
        }
        list.setAdapter(adapter);
        layout(list);
        // The pull header is there from the start.
        assertEquals(1, list.getHeaderViewsCount());
        // Until loadComplete says more may come, reaching the end asks for nothing.
        assertEquals(0, loads.size());

        // A full page came: reaching the end asks for the rows after the 10 shown, once.
        list.loadComplete(true);
        layout(list);
        // Laid out twice: the end is reached twice but asked for once.
        layout(list);
        assertEquals(1, list.getFooterViewsCount());
        // 10 is the count of rows shown when the end was reached.
        assertEquals("[10]", loads.toString());

        // A short page: no footer, and the end asks for nothing.
        for (int i = 10; i < 15; i++) {
            adapter.add("row " + i);
        }
        list.loadComplete(false);
        layout(list);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("[10]", loads.toString());

        pull(list);
        // A pull always asks from 0.
        assertEquals("[10, 0]", loads.toString());

        // Once refresh is forbidden a pull asks for nothing, and the header stays.
        list.loadComplete(false);
        list.forbidRefresh();
        pull(list);
        assertEquals("[10, 0]", loads.toString());
        assertEquals(1, list.getHeaderViewsCount());
    }
}
