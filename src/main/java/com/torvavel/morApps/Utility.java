/*
 * A process-wide singleton that holds the more-apps data in public parallel lists: names, icons,
 * package names and the category index of each app, plus category info and counts. Index i in the
 * four app lists refers to the same app. listView builds one more_apps_menu block for each
 * mCateInfo entry, from last to first. Each block has a view-all button that opens
 * MoreAppsActivity and a list whose rows open the store page. setListViewHeightBasedOnChildren
 * sizes each list to show every row.
 */
package com.torvavel.morApps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.BaseActivity;
import com.torvavel.DailyApplication;
import com.torvavel.FavoriteQuoteActivity;
import com.torvavel.FullScreenAds;
import com.torvavel.R;

import java.util.ArrayList;

public class Utility {

	private static Utility instance;

	private View customComp;

	private ListView listView;

	public SlideMenuListAdapter adapter;

	private ImageView imageBtn;

	private TextView catNameText;

	private final String TAG = getClass().getName();

	public ArrayList<String> mAppsNames = new ArrayList<String>();

	public ArrayList<Bitmap> mAppsIcons = new ArrayList<Bitmap>();

	public ArrayList<String> mAppsPackage = new ArrayList<String>();

	public ArrayList<Integer> mAppsCateIndex = new ArrayList<Integer>();

	public ArrayList<String> mCateInfo = new ArrayList<String>();

	public ArrayList<Integer> mCateNoOfApps = new ArrayList<Integer>();

	public Utility() {

	}

	/**
	 * Lazy and unsynchronized.
	 */
	public static Utility getInstance() {

		if (instance == null) {
			instance = new Utility();
		}

		return instance;
	}

	/**
	 * Positions, in download order, of the apps whose category index is cateIndex.
	 */
	public ArrayList<Integer> getAppIndexes(int cateIndex) {

		ArrayList<Integer> mTempCateIndex = new ArrayList<Integer>();
		// For example, mAppsCateIndex [0,1,0,2] with cateIndex 0 gives [0,2]; the Integer is
		// unboxed, so values compare by number.
		for (int i = 0; i < mAppsCateIndex.size(); i++) {
			if (mAppsCateIndex.get(i) == cateIndex)
				mTempCateIndex.add(i);
		}

		return mTempCateIndex;

	}

	/**
	 * Public; read here only in the item click handler, where it is compared with the clicked
	 * list's id.
	 */
	public int catToBelong = -1;

	public void listView(final Activity activity,final BaseActivity baseActivity,final FavoriteQuoteActivity mFaActivity, LinearLayout listContainer) {
		try {

			int cateSize = mCateInfo.size();

			Log.d(TAG, "DailyApps listViews : " + adapter);

			// With no app names, no blocks are built, even when categories exist.
			if (mAppsNames.size() > 0) {

				// Blocks are added in reverse: with three categories they are added for k = 2, 1,
				// 0.
				for (int k = cateSize-1; k >= 0; k--) {

					customComp = LayoutInflater.from(
							mFaActivity == null ? baseActivity: mFaActivity).inflate(
							R.layout.more_apps_menu, null);

					// Ids encode the category: block 10+k, button 100+k, list k. The button click
					// recovers k as id % 100, so k = 2 gives 102 and then 2, which holds for k
					// below 100.
					customComp.setId(10+k);

					catNameText = customComp
							.findViewById(R.id.catName);

					catNameText.setText("More Apps");

					imageBtn = customComp
							.findViewById(R.id.ViewAllApps);

					imageBtn.setId(100+k);

					imageBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							FullScreenAds.getInstance().showInterstitial(false);

							Intent appIntent = new Intent(mFaActivity == null ? baseActivity : mFaActivity,
									MoreAppsActivity.class);

							appIntent.putExtra("Cateposition", v.getId()%100);

							// The category name is the part before any "|".
							String s =  mCateInfo.get(v.getId()%100);

							// "Games|x" becomes "Games"; a name without "|" is passed whole.
							appIntent.putExtra("appCateName", s.split("\\|")[0]);

							activity.startActivity(appIntent);

						}
					});

					listView = customComp
							.findViewById(R.id.list_view);

					// Every block gets the full name and icon lists, not only its own category's
					// apps.
					adapter = new SlideMenuListAdapter(mFaActivity == null ? baseActivity
							: mFaActivity, mAppsNames,
							mAppsIcons, DailyApplication.getInstance().getCateNoOfApp());

					listView.setId(k);

					listView.setAdapter(adapter);

					// Must follow setAdapter because the height is measured from the adapter's
					// rows.
					setListViewHeightBasedOnChildren(listView);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						int reduceCatToBelong = 1;

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							try {

								// The parent's id is the category k assigned to the list.
								int cateInd = parent.getId();
								if(catToBelong == cateInd){	
									reduceCatToBelong =  2;
								}else{
									reduceCatToBelong =  1;
								}

								if(activity instanceof  BaseActivity){
									baseActivity.isSlideMenuOpen = false;
								}else{
									mFaActivity.isSlideMenuOpen = false;
								}

								// The position indexes mAppsPackage directly, which matches the
								// row because the adapter shows the full lists.
								openPlayStore(mAppsPackage.get(position), activity);

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					listContainer.addView(customComp);

					// Pauses the calling thread for 30 ms between blocks.
					Thread.sleep(30);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "DailyApps listViews Exception: "
					+ e.toString());
			Log.d(TAG, "DailyApps listViews Exception: "
					+ e.getMessage());
		}
	}

	public void openPlayStore(String packageName, Activity activity) {

		try {

			Log.d(TAG, "packageName: " + packageName);

			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setData(Uri.parse("market://details?id=" + packageName));

			activity.startActivity(i);

		} catch (android.content.ActivityNotFoundException anfe) {

			anfe.getMessage();
		} catch (Exception e) {


			e.printStackTrace();
		}

	}
	/**** Method for Setting the Height of the ListView dynamically
	 **** from the measured heights of all its items. ****/
	public void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return;
			}
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			int totalHeight = 0;
			View view = null;

			for (int i = 0; i < listAdapter.getCount(); i++) {

				// One view is passed back as convertView and re-measured for each position.
				view = listAdapter.getView(i, view, listView);
				if (i == 0)
					view.setLayoutParams(new ViewGroup.LayoutParams(
							desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += view.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// For example, three rows 60 px tall with a 2 px divider give 180 + 2 × 2 = 184 px.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}catch (Exception e){
			Log.e(TAG,"setListViewHeightBasedOnChildren Exception"+e);
		}
	}
}
