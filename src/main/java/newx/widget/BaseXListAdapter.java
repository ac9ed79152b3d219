/*
 * Keeps rows in a list of T and hands row building to subclasses through getListView, and each
 * mutator changes the list then calls notifyDataSetChanged. An empty but non-null list yields one
 * shared TextView row tagged under Config.empty_key, and getView uses that tag so this view is
 * never passed back as a recycled row. Subclasses call findViewHolder in getListView to inflate or
 * reuse a row and its holder, which also sets rowView.
 */
package newx.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import newx.app.Config;
import newx.util.UIUtils;

public abstract class BaseXListAdapter<T> extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	protected View rowView;
	
	public BaseXListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private List<T> items;
	
	
	/**
	 * Without append, or before any list exists, a fresh list replaces the old one; null or empty
	 * input leaves it empty but non-null.
	 */
	public void setItems(List<T> items, boolean append) {
		if(!append || this.items==null)this.items = new ArrayList<T>();
		if (items!=null && items.size()>0)
			this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * New rows are inflated without a parent and get their UIUtils.findView holder as tag;
	 * recycled rows return that tag.
	 */
	protected <T> T findViewHolder(View convertView,int layout,Class<T> viewHolderClass){
		if(convertView==null){
			convertView= inflate(layout,null);
			T holder = UIUtils.findView(context,convertView, viewHolderClass);
			convertView.setTag(holder);
			rowView = convertView;
			return holder;
		}
		rowView = convertView;
		return (T) convertView.getTag();
	}
	
	
	public void remove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}
	
	public void modify(int position,T item) {
		// With 3 items, position 3 or more is ignored.
		if(items==null || items.size()-1<position)return;
		items.remove(position);
		items.add(position,item);
		notifyDataSetChanged();
	}
	
	public void addItem(T item) {
		if(items==null)items=new ArrayList<T>();
		items.add(item);
		notifyDataSetChanged();
	}
	
	// An empty (but non-null) list still reports one row so the empty view is shown.
	@Override
	public int getCount() {
		
		return items==null?0:items.size()==0?1:items.size();
	}
	private TextView emptyView;
	public View getEmptyView(){
		if(emptyView==null){
			emptyView = new TextView(context);
		}
		return emptyView;
	}
	@Override
	public Object getItem(int position) {
		return items==null||items.size()==0?null:items.get(position);
	}
	@Override
	public boolean isEmpty() {
		return items==null||items.size()==0;
	}
	@Override
	public boolean isEnabled(int position) {
		return items!=null&&items.size()>0;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public abstract View getListView(int position, View convertView,
			ViewGroup parent); 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if(items.size()==0){
			view = getEmptyView();
			view.setTag(Config.empty_key, "empty");
		}else{
			// A recycled empty row becomes null so the subclass inflates a real row.
			view = convertView==null ||  !"empty".equals(convertView.getTag(Config.empty_key))?convertView:null;
			view = getListView(position, view, parent);
		}
		return view;
	}

	public List<T> getItems() {
		return items;
	}

	protected View inflate(int layout, ViewGroup root) {
		return inflater.inflate(layout, root);
	}

}
