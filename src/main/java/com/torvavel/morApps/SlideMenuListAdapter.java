/*
 * Binds two parallel lists to slide-menu rows: the row at position i shows the name at index i and
 * the icon at index i. The row count follows the name list, and inflated rows are reused through a
 * tag-held holder.
 */
package com.torvavel.morApps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.R;

import java.util.ArrayList;

public class SlideMenuListAdapter extends BaseAdapter {

	private final String TAG = getClass().getName();

	private Context context;

	private ArrayList<String> arrayList;

	private ArrayList<Bitmap> imageIcon;

	private LayoutInflater inflater;

	private int mLength;

	public SlideMenuListAdapter(Context context,
			ArrayList<String> arrayList, ArrayList<Bitmap> imageicon,
			int length) {
		this.context = context;
		this.arrayList = arrayList;
		this.imageIcon = imageicon;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int pos) {
		return arrayList.get(pos);
	}

	/**
	 * The position doubles as the item id.
	 */
	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {

			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so the root's XML layout params are not applied.
				convertView = inflater.inflate(
						R.layout.list_view_slidemenu, null);
				holder.images = convertView
						.findViewById(R.id.image);
				holder.app_name = convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Padding is reset on every bind, including reused rows.
			holder.images.setPadding(20, 20, 0, 20);
			holder.app_name.setText(arrayList.get(position));
			// The icon list must be at least as long as the name list; a shorter one throws here,
			// the error is logged, and the row is returned without an icon.
			holder.images.setImageBitmap(imageIcon.get(position));
		}

		catch (Exception e) {
			Log.e(TAG, "Exception" + e);

		}

		return convertView;
	}

	private static class ViewHolder {
		TextView app_name;
		ImageView images;
	}

}
