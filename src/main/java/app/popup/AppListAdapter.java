/*
 * Feeds a list of AppInfo entries to a BaseAdapter-backed list view. Each getView call inflates a
 * new channel_list row, shows the app's name and icon, and connects a click on the row container
 * to an AppClickListener. The list and listener are stored as given, and each item is looked up by
 * position when its row is built.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.model.AppInfo;
import com.vizio.remote.control.smartremote.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference, not copied; getCount and getItem read its current contents.
     */
    private final List<AppInfo> apps;
    AppClickListener listener;


    public AppListAdapter(Context context , List<AppInfo> apps , AppClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.apps = apps;
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View reusableView, ViewGroup parent) {

        AppInfo appInfo = this.getItem(position);

        // context must be an Activity, since any other Context fails this cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.channel_list, parent, false);

        AppViewHolder holder = new AppViewHolder();
        holder.label = view.findViewById(R.id.thumbnail);
        holder.icon = view.findViewById(R.id.appIcon);
        holder.container = view.findViewById(R.id.itemMainLayout);
        view.setTag(holder);


        // A null or empty name leaves the row's label and icon as the layout defines them;
        // otherwise the name is shown after one leading space.
        if (appInfo.getName() != null && !appInfo.getName().isEmpty()) {
            String string = " " + appInfo.getName();
            holder.label.setText(string);
            holder.icon.setImageResource(appInfo.getIconID());

        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored; appInfo is the item captured when the row
                // was built.
                if (listener != null) {
                    listener.onAppClick(appInfo);
                }
            }
        });

        return view;
    }


    static class AppViewHolder {
        TextView label;
        ImageView icon;
        RelativeLayout container;

    }


    public interface AppClickListener {

        void onAppClick(AppInfo appInfo);
    }

}
