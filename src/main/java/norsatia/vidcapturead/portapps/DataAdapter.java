/*
 * Shows the apps held in AppDetail's static lists as RecyclerView rows. Each row gets its name, an
 * icon that Picasso loads from the stored URL, and a click that opens that app's Play Store
 * details page. The row count comes from Appname alone, so Appicon and AppPackage must be at least
 * as long, or binding a row throws.
 */
package norsatia.vidcapturead.portapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.Holder> {
    private final Context context;

    public DataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the row's icon and name views so that binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.app_icon);
            name = v.findViewById(R.id.app_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.name.setText(AppDetail.Appname.get(position));
        Picasso.with(context).load(AppDetail.Appicon.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time, so if the lists change without the adapter
                // being told, a click opens whatever package now sits at that index.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppDetail.AppPackage.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        return AppDetail.Appname.size();
    }
}
