/*
 * Full-width dialog for picking a district from a three-level region tree built with RegionUtils.
 * loadRegions fills three parallel lists indexed the same way, so the districts of
 * cities.get(i).get(j) are districts.get(i).get(j). RegionExpandableAdapter shows provinces as
 * groups and cities as children, and each city row holds a grid from SubRegionGridAdapter. Tapping
 * a city name toggles its grid through ChildToggleListener. Tapping a district reports it through
 * RegionClickListener and closes the dialog.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.component.RegionUtils;
import com.taldavan.shop.model.Region;

import java.util.ArrayList;
import java.util.List;

import newx.util.UIUtils;
import newx.widget.NoScrollGridView;

public class RegionDialog extends Dialog{

	private List<Region> provinces;
	private List<List<Region>> cities;
	/**
	 * Must match the shape of cities exactly, because SubRegionGridAdapter indexes it with the
	 * same group and child pair.
	 */
	private List<List<List<Region>>> districts;
	private Context context;
	private ExpandableListView listView;

	private RegionExpandableAdapter adapter;

	/**
	 * Called without a null check by RegionClickListener, so it must be set.
	 */
	public RegionSelectListener listener;

	public RegionDialog(Context context, RegionSelectListener listener) {
		super(context , R.style.DialogTheme);
		this.context = context;
		this.listener = listener;
	}



	/**
	 * Loads the whole tree at once: one call for the provinces, one per province and one per city.
	 * For example, 2 provinces of 3 cities each take 1 + 2 + 6 = 9 calls.
	 */
	private void loadRegions(){
		provinces = RegionUtils.getChildRegions(1);
		cities = new ArrayList<>();
		districts = new ArrayList<>();

		for(Region region : provinces){
			List<Region> provinceCities = RegionUtils.getChildRegions(region.region_id);
			cities.add(provinceCities);

			List<List<Region>> regionList = new ArrayList<>();
			for(Region child : provinceCities){
				regionList.add(RegionUtils.getChildRegions(child.region_id));
			}
			districts.add(regionList);
		}

		// The adapter is attached only after every list is filled, since its counts and views read
		// them directly.
		listView = (ExpandableListView) this.findViewById(R.id.listView);
		adapter = new RegionExpandableAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_region);
		// Height is the screen height value minus 60 pixels; e.g. 1920 gives 1860.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				UIUtils.getScreenH(context) - 60);

		loadRegions();
	}

	public interface RegionSelectListener{
		public void onRegionSelected(Region region);
	}

	class RegionExpandableAdapter extends BaseExpandableListAdapter{

		private LayoutInflater inflater;
		private Context context;

		public RegionExpandableAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			// A null province list counts as no groups.
			return provinces == null ? 0 : provinces.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on cities having one entry per province, which loadRegions guarantees.
			List<Region> list = cities.get(groupPosition);
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinces.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cities.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0, consistent with hasStableIds returning false.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int position, boolean isExpanded, View view, ViewGroup viewGroup) {
			RegionViewHolder holder;
			// Group and child rows use different layouts but the same holder class; group holders
			// leave gridView null.
			if(view == null){
				holder = new RegionViewHolder();
				view = inflater.inflate(R.layout.item_region_first, null);
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			}else{
				holder = (RegionViewHolder) view.getTag();
			}

			Region region = provinces.get(position);
			holder.nameView.setText(region.region_name);

			return view;
		}

		@Override
		public View getChildView(int position, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			RegionViewHolder holder;
			if(view == null){
				holder = new RegionViewHolder();
				view = inflater.inflate(R.layout.item_region_second, null);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
				view.setTag(holder);
			}else{
				holder = (RegionViewHolder) view.getTag();
			}

			// Here position is the group index, so the row shows city childPosition of province
			// position.
			Region region = cities.get(position).get(childPosition);
			holder.nameView.setText(region.region_name);

			// A new toggle listener is bound on every bind, because a recycled row may now show a
			// different city.
			holder.nameView.setOnClickListener(new ChildToggleListener(this , holder));


			// A fresh grid adapter per bind points the grid at this city's districts; a reused row
			// would otherwise keep the previous city's cells.
			SubRegionGridAdapter adapter = new SubRegionGridAdapter(context , position , childPosition);
			holder.gridView.setAdapter(adapter);
			// The transparent selector hides the grid's own press highlight; the cell background
			// shows selection instead.
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable as list items; taps are handled by the click listeners
			// on their name views.
			return false;
		}

		class RegionViewHolder{
			TextView nameView;
			ImageView imageView;
			NoScrollGridView gridView;
		}

	}

	class SubRegionGridAdapter extends BaseAdapter{

		// lets click listeners outside this class reach the owning dialog
		final RegionDialog regionDialog = RegionDialog.this;

		private LayoutInflater inflater;

		private int groupIndex;
		private int childIndex;

		private List<Region> regions;

		public SubRegionGridAdapter(Context context , int groupIndex , int childIndex){
			inflater = LayoutInflater.from(context);
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;

			// Captured once, so the grid shows this list as it stood when the adapter was built.
			regions = RegionDialog.this.districts.get(groupIndex).get(childIndex);
		}

		@Override
		public int getCount() {
			// A null district list gives an empty grid.
			return regions == null ? 0 : regions.size();
		}

		@Override
		public Object getItem(int position) {
			return regions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			GridViewHolder holder;
			if(view == null){
				view = inflater.inflate(R.layout.item_gridview_text , null);
				holder = new GridViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			}else{
				holder = (GridViewHolder) view.getTag();
			}

			Region region = regions.get(position);
			holder.nameView.setText(region.region_name);
			// Region.check picks the selected or unselected background, so the cells mirror
			// whatever flag the Region objects carry.
			holder.nameView.setBackgroundResource(region.check ?
					R.drawable.category_selected : R.drawable.category_unselect);

			// Rebound every time, because a recycled cell may now show a different Region.
			holder.nameView.setOnClickListener(new RegionClickListener(this , region));

			return view;
		}

		class GridViewHolder{
			TextView nameView;
		}
	}

}
