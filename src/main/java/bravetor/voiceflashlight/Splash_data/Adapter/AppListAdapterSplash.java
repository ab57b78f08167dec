/*
 * Binds a list of AppList entries into RecyclerView cards that show the app name and an icon
 * loaded with Glide. Tapping a card sends an ACTION_VIEW intent for that entry's URL through the
 * adapter's context. If no installed activity can handle that intent, a toast appears instead.
 * Binding, counting and clicks all read the same list that was passed to the constructor.
 */
package bravetor.voiceflashlight.Splash_data.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.AppList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppListAdapterSplash extends RecyclerView.Adapter<AppListAdapterSplash.AppListViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list, so the adapter reads the caller's list directly
     * rather than a copy.
     */
    ArrayList<AppList> appList = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row; each row's own view is handed to its holder.
     */
    View itemView;

    public AppListAdapterSplash(Context context, ArrayList<AppList> list) {
        this.context = context;
        appList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        itemView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        return new AppListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {

        holder.nameView.setText(appList.get(position).getAppName());
        // The launcher icon shows while the image loads, and this request replaces any icon left
        // by the card's previous item.
        Glide.with(context).load(appList.get(position).getAppImage())

                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.logoView);


    }

    @Override
    public int getItemCount() {
        return appList.size();
    }


    /**
     * Looks up its views once per inflated row and installs one click listener that stays with the
     * holder across rebinds.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public AppListViewHolder(View itemView) {
            super(itemView);


            nameView = (TextView) itemView.findViewById(R.id.txtName);
            // Selected so the name can marquee
            nameView.setSelected(true);

            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // The position is read when the card is clicked, so the URL matches the
                        // item the card is bound to now, not the item it had when it was created.
                        context.startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                                appList.get(
                                                        getAdapterPosition()
                                                ).getAppUrl()
                                        )
                                )
                        );

                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(
                                context,
                                "You don't have Google Play installed",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            });

        }
    }
}
