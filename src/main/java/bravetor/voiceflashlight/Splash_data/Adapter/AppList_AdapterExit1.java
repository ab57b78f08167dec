/*
 * Supplies rows of app name, Glide-loaded icon and blinking install label, built from layout
 * list_appstore_exit1, to a BaseAdapter-backed list. A ViewHolder stored in each row's tag lets
 * recycled rows skip the view lookups, so they happen only when a row is inflated.
 */
package bravetor.voiceflashlight.Splash_data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.AppList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_AdapterExit1 extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	ArrayList<AppList> appLists = new ArrayList<AppList>();
	int screenWidth;

	public AppList_AdapterExit1(Activity act, ArrayList<AppList> list) {
		activity = act;
		appLists = list;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return appLists.size();
	}

	@Override
	public Object getItem(int position) {
		// The index is returned in place of the entry; a caller that needs the AppList must read
		// it from the list at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		ViewHolder holder;

		// Inflation and the findViewById calls run only for a new row; a reused row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit1,parent,false);
			holder = new ViewHolder();
			holder.logoImage=(ImageView)convertView.findViewById(R.id.imglogo);

			holder.nameText = (TextView) convertView.findViewById(R.id.txtname);
			holder.installText = (TextView) convertView.findViewById(R.id.txtInstall);
			// The blink animation is attached once per inflated row and stays with it through
			// reuse.
			holder.installText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// The name and icon are set on every call, because a reused row still shows the values of
		// whatever item it held before.
		holder.nameText.setText(appLists.get(position).getAppName());
		Glide.with(activity)
				.load(appLists.get(position).getAppImage())

				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.crossFade()
				.into(holder.logoImage);


		System.gc();
		return convertView;
	}


	private static class ViewHolder {
		TextView nameText, installText;
		ImageView logoImage;
	}
}
