/*
 * Shows more-apps rows of name and icon from list_more_apps, keeping its own item list next to the
 * ArrayAdapter's and reusing inflated rows through a holder kept in each view's tag.
 */
package com.torvavel.morApps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsAdapter extends ArrayAdapter<MoreAppsView> {

	/**
	 * getCount and getItem read only this list, so items must arrive through add(MoreAppsView).
	 */
	private List<MoreAppsView> cardList = new ArrayList<MoreAppsView>();

	static class CardViewHolder {
		ImageView appIcon;
		TextView line1;
	}

	public MoreAppsAdapter(Context context, int textviewid) {
		super(context, textviewid);
	}

	public void add(MoreAppsView object) {
		cardList.add(object);
		// Also adds to the base adapter, which by default notifies observers of the change.
		super.add(object);
	}

	public int getCount() {
		return this.cardList.size();
	}

	public MoreAppsView getItem(int index) {
		return this.cardList.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder viewHolder;
		// A new row is inflated against the parent without attaching it, and its views are cached
		// in a holder set as the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_more_apps, parent,
					false);
			viewHolder = new CardViewHolder();
			viewHolder.line1 = convertView
					.findViewById(R.id.app_name);
			viewHolder.appIcon = convertView
					.findViewById(R.id.appIcon);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (CardViewHolder) convertView.getTag();

		}
		MoreAppsView moreAppsView = getItem(position);

		viewHolder.line1.setText(moreAppsView.getAppName());
		viewHolder.appIcon.setImageBitmap(moreAppsView.getBitmapImg());

		return convertView;
	}
}
