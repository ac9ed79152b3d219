/*
 * Renders trace entries as a vertical timeline, one row per entry. setItems swaps in the list and
 * asks the attached view to redraw. getView reuses a recycled row through its tag holder and
 * styles the row by its position: the first entry gets the green icon and colours, and later
 * entries get grey. A null list reports a count of zero, so the list view asks for no rows until
 * setItems supplies entries.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.LogisticView;

import java.util.List;

public class LogisticTraceAdapter extends BaseAdapter {


    /**
     * Caches the two text views of a row so a recycled row skips those lookups.
     */
    class LogisticTraceHolder {
        public TextView content;
        public TextView time;
    }

    private Context context;
    private List<LogisticView> items;
    private LayoutInflater inflater;

    public LogisticTraceAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, so changes made to it elsewhere reach the rows on the next
     * redraw.
     */
    public void setItems(List<LogisticView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticTraceHolder holder = null;
        if (convertView == null) {
            holder = new LogisticTraceHolder();
            convertView = inflater.inflate(R.layout.logistic_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (LogisticTraceHolder) convertView.getTag();
        }

        // The connector lines and the icon are looked up on every bind because the holder caches
        // only the two texts.
        View topLine = convertView.findViewById(R.id.top_line);
        View bottomLine = convertView.findViewById(R.id.bottom_line);
        ImageView progressImg = (ImageView) convertView.findViewById(R.id.progress_img);
        // Each row sets its lines, colours and icon, since a recycled row holds another position's.
        if (position == 0) {
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            holder.content.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.text_green));
            progressImg
                    .setImageResource(R.drawable.logistic_green);
        } else {
            topLine.setVisibility(View.VISIBLE);
            // Only the last row hides its lower connector. In a three-entry list, row 0 hides its
            // top line, row 1 shows both lines and row 2 hides its bottom line.
            bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.content.setTextColor(context.getResources().getColor(R.color.text_default));
            holder.time.setTextColor(context.getResources().getColor(R.color.text_gray));
            progressImg.setImageResource(R.drawable.dot_gray);
        }

        LogisticView item = (LogisticView) getItem(position);
        holder.content.setText(item.context);
        holder.time.setText(item.time);
        return convertView;
    }

}
