/*
 * Supplies rows for a BaseAdapter-backed list from layout list_appstore_exit2, recycling views
 * through a ViewHolder kept in the tag. Each bind sets the app name and a Glide-loaded icon. It
 * then draws a new random rating, formats it to one decimal and picks the text and star image that
 * match. Because the rating is drawn on every call, a row can show a different value each time it
 * is rebound.
 */
package bravetor.voiceflashlight.Splash_data.Adapter;

import android.app.Activity;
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
import java.util.Locale;
import java.util.Random;

public class AppList_AdapterExit2 extends BaseAdapter {

	private Activity activity;
	/**
	 * Replaced by the constructor, so the adapter reads the caller's list rather than a copy.
	 */
	private ArrayList<AppList> appLists = new ArrayList<AppList>();

	public AppList_AdapterExit2(Activity act, ArrayList<AppList> list) {
		activity = act;
		appLists = list;
	}

	@Override
	public int getCount() {
		return appLists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// A new row is inflated and its five views are cached in a holder; a recycled row gets
			// its holder from the tag instead.
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit2,parent,false);
			holder = new ViewHolder();
			holder.logoImage=(ImageView)convertView.findViewById(R.id.imglogo);
			holder.starImage=(ImageView)convertView.findViewById(R.id.ivStar);

			holder.nameText = (TextView) convertView.findViewById(R.id.txtname);
			holder.ratingText = (TextView) convertView.findViewById(R.id.txtRating);
			holder.installText = (TextView) convertView.findViewById(R.id.txtInstall);
			holder.installText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		holder.nameText.setText(appLists.get(position).getAppName());

		Glide.with(activity)
				.load(appLists.get(position).getAppImage())
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.crossFade()
				.into(holder.logoImage);


		// Random display rating between 4.3 and 4.9
		double currentRating = 4.3 + new Random().nextDouble() * (4.9 - 4.3);
		// Locale.US fixes the decimal point so the string can match the case labels; for example
		// 4.3 + 0.5 * 0.6 = 4.6 formats as "4.6".
		String str = String.format(Locale.US, "%.1f",currentRating);

		// A value near the top of the range rounds to "4.9", which has no case, so the rating text
		// and star keep whatever the layout or the row's earlier item left.
		switch (str)
		{
			case "4.3":
				holder.ratingText.setText("4.3");
				holder.starImage.setImageResource(R.mipmap.fstar4_3);
				break;
			case "4.4":
				holder.ratingText.setText("4.4");
				holder.starImage.setImageResource(R.mipmap.fstar4_4);
				break;
			case "4.5":
				holder.ratingText.setText("4.5");
				holder.starImage.setImageResource(R.mipmap.fstar4_5);
				break;
			case "4.6":
				holder.ratingText.setText("4.6");
				holder.starImage.setImageResource(R.mipmap.fstar4_6);
				break;
			case "4.7":
				holder.ratingText.setText("4.7");
				holder.starImage.setImageResource(R.mipmap.fstar4_7);
				break;
			case "4.8":
				holder.ratingText.setText("4.8");
				holder.starImage.setImageResource(R.mipmap.fstar4_8);
				break;
		}



		System.gc();
		return convertView;
	}

	static class ViewHolder {
		TextView nameText, ratingText, installText;
		ImageView logoImage,starImage;
	}
}
