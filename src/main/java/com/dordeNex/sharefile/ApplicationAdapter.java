/*
 * Binds a list of ApplicationInfo to rows showing each app's label and icon and a selection
 * circle. A selection is keyed by the app's data directory path in Constants.selectApkArr. The
 * circle is drawn from that list on each bind, and tapping a row toggles the path in the list.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {

    private Context context;
    private PackageManager packageManager;
    private List<ApplicationInfo> appsList = null;
    Holder holder = null;

    public ApplicationAdapter(Context context, int textViewResourceId,

                              List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null for any position.
        return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView appName;
        ImageView iconview;
        ImageView selectIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {

            holder = new Holder();

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null parent, the layout_* attributes on the row layout's root view are not
            // applied.
            view = layoutInflater.inflate(R.layout.apklist_item, null);

        } else {
            // A recycled view fills its own holder, not the one of the last bound row.
            holder = (Holder) view.getTag();
        }

        final ApplicationInfo applicationInfo = appsList.get(position);

        // For a non-null entry the three views are looked up again on every bind, recycled or not,
        // and the holder is stored as the view's tag for the next reuse.
        if (null != applicationInfo) {
            holder.appName = view.findViewById(R.id.app_name);
            holder.iconview = view.findViewById(R.id.app_icon);
            holder.selectIcon = view.findViewById(R.id.selctImg);

            view.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        holder.appName.setTag(position);
        holder.iconview.setTag(position);


        holder.appName.setText(applicationInfo.loadLabel(packageManager));
        holder.iconview.setImageDrawable(applicationInfo.loadIcon(packageManager));
        // The circle is chosen from the shared list on every bind, so a recycled row does not keep
        // the previous app's tick.
        holder.selectIcon.setImageResource(Constants.selectApkArr.contains(applicationInfo.dataDir.toString())
                ? R.mipmap.selected_circle : R.mipmap.circle);

        // The holder field is overwritten by each getView call, so the listener captures this
        // row's holder in a final local and changes only the circle of the tapped row.
        final Holder rowHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, String.valueOf(position), Toast.LENGTH_LONG).show();

                // Toggle example: tapping an app whose dataDir is not in the list adds it and
                // shows the filled circle; tapping it again removes it and restores the empty
                // circle.
                if (Constants.selectApkArr.contains(applicationInfo.dataDir.toString())) {
                    rowHolder.selectIcon.setImageResource(R.mipmap.circle);
                    Constants.selectApkArr.remove(applicationInfo.dataDir.toString());
                } else {
                    rowHolder.selectIcon.setImageResource(R.mipmap.selected_circle);
                    Constants.selectApkArr.add(applicationInfo.dataDir.toString());
                }

            }
        });


        return view;
    }
}
