/*
 * Lists installed applications from ApplicationInfo entries, showing each one's label, icon and a
 * selection circle. Selection is kept in the static Constants.selectApkArr, keyed by each app's
 * publicSourceDir, so it outlives the adapter. Each bind redraws the circle from that list, and
 * each tap toggles the app's membership in it.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class apkAdapter extends BaseAdapter {

    ArrayList<ApplicationInfo> ListApp =new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    private PackageManager packageManager = null;
    int currentIndex;

    public apkAdapter(Context mContext,ArrayList<ApplicationInfo> ListApp) {
        this.mContext=mContext;
        this.ListApp=ListApp;
        // Fetched once here and reused for every label and icon lookup.
        packageManager=mContext.getPackageManager();

    }

    @Override
    public int getCount() {

        return ListApp.size();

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

        currentIndex=position;
        final ApplicationInfo applicationInfo=ListApp.get(position);
        final Holder holder;

        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infleter.inflate(R.layout.apklist_item, parent, false);

            // The code after this block uses applicationInfo and the holder views without a check,
            // so each list entry is expected to be non-null.
            if(applicationInfo !=null) {

                holder.appName = convertView.findViewById(R.id.app_name);
                holder.iconview = convertView.findViewById(R.id.app_icon);
                holder.selectIcon = convertView.findViewById(R.id.selctImg);

            }
            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }

        holder.appName.setTag(position);
        holder.iconview.setTag(position);

        // loadLabel and loadIcon go through the PackageManager on every bind, so scrolling repeats
        // these lookups for each row shown.
        holder.appName.setText(applicationInfo.loadLabel(this.packageManager).toString());
        holder.iconview.setImageDrawable(applicationInfo.loadIcon(packageManager));

        // The circle is set from selectApkArr on every bind, not cached in the row, so a recycled
        // row never shows another app's selection.
        if(Constants.selectApkArr.contains(applicationInfo.publicSourceDir))
        {
            holder.selectIcon.setImageResource(R.mipmap.selected_circle);
        }
        else {
            holder.selectIcon.setImageResource(R.mipmap.circle);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking contains before add keeps each publicSourceDir unique in the list; for
                // example, tapping an app twice adds and then removes its path, leaving the list
                // as before. holder and applicationInfo are final captures from this bind, and the
                // listener is replaced on each bind.
                if(Constants.selectApkArr.contains(applicationInfo.publicSourceDir))
                {
                    holder.selectIcon.setImageResource(R.mipmap.circle);
                    Constants.selectApkArr.remove(applicationInfo.publicSourceDir);
                }
                else {
                    holder.selectIcon.setImageResource(R.mipmap.selected_circle);
                    Constants.selectApkArr.add(applicationInfo.publicSourceDir);

                }
            }
        });



        return convertView;
    }

    public class Holder
    {
        TextView appName;
        ImageView iconview,selectIcon;
    }
}
