/*
 * Renders the settings list from SettingModel rows using two layouts, section headers and ordinary
 * items. Row kind, toggle visibility and toggle handling are all chosen by matching the row's
 * title, ignoring case, against fixed strings. Toggling writes "on" or "off" back into the row's
 * model so the state survives recycling. Tapping any row, header or item, opens In_App_Purchase.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter{

    ArrayList<SettingModel> settingListArr =new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    int currentIndex;

    public SettingListAdapter(Context mContext,ArrayList<SettingModel> settingListArr) {
        this.mContext=mContext;
        this.settingListArr=settingListArr;
    }

    @Override
    public int getCount() {

        return settingListArr.size();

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
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 and 1, so the list
        // keeps a separate recycle pool for each layout.
        return 2;
    }

    // Titles are compared ignoring case, so "RECIEVE" must match the data's spelling.
    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the four header titles and 0 for everything else; for example, "Others"
        // gives 1 and "Send With Sound" gives 0. A null title would throw.
        return settingListArr.get(position).title.equalsIgnoreCase("RECIEVE") ||
                settingListArr.get(position).title.equalsIgnoreCase("MANAGE DEVICES") ||
                settingListArr.get(position).title.equalsIgnoreCase("NOTIFICATIONS") ||
                settingListArr.get(position).title.equalsIgnoreCase("OTHERS") ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentIndex=position;
        Holder holder;

        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is picked only when a row is first inflated; the view type keeps a
            // recycled view to rows of the same layout.
            if(getItemViewType(position) == 1)
            {
                convertView = infleter.inflate(R.layout.setting_header, parent, false);

                // Header rows take their title and toggle from title_head and head_toggle, item
                // rows from Title and toggleButton, so both holder fields are set whichever layout
                // is used.
                holder.title=convertView.findViewById(R.id.title_head);

                holder.toggleButton = convertView.findViewById(R.id.head_toggle);

            }
            else {
                convertView = infleter.inflate(R.layout.setting_item, parent, false);

                holder.title = convertView.findViewById(R.id.Title);

                holder.toggleButton = convertView.findViewById(R.id.toggleButton);
            }
                // The holder is tagged for either layout, so the recycled branch finds it whatever
                // the row kind.
                convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }

        holder.title.setTag(position);
        holder.toggleButton.setTag(position);

        holder.title.setText(settingListArr.get(position).title);

        // Only these six titles show a toggle. Every other row, including all four headers, hides
        // it with INVISIBLE, which keeps its space in the layout.
        if(settingListArr.get(position).title.equalsIgnoreCase("Auto-Save to Camera Roll")||
                settingListArr.get(position).title.equalsIgnoreCase("In-App Notification")||
                settingListArr.get(position).title.equalsIgnoreCase("Find Nearby Device")||
                settingListArr.get(position).title.equalsIgnoreCase("Make my Device Discoverable")||
                settingListArr.get(position).title.equalsIgnoreCase("Send With Sound")||
                settingListArr.get(position).title.equalsIgnoreCase("Receive With Sound"))
        {
            holder.toggleButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.toggleButton.setVisibility(View.INVISIBLE);
        }

        // Every row, including headers and rows with a toggle, opens In_App_Purchase on tap;
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, In_App_Purchase.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

        // This listener is replaced on every bind, so its captured position is this row's.
        // setChecked below fires it only when the recycled toggle's state differs, and then it
        // writes the same value the model already implies. A null toggleOnOff shows as unchecked.
        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                settingListArr.get(position).toggleOnOff = isChecked ? "on" : "off";
                // Each branch only prints the title. "Receive With Sound" matches no branch, so
                // toggling it prints nothing.
                if(settingListArr.get(position).title.equalsIgnoreCase("Auto-Save to Camera Roll"))
                {
                    System.out.print(settingListArr.get(position).title);
                }
                else if(settingListArr.get(position).title.equalsIgnoreCase("In-App Notification"))
                {
                    System.out.print(settingListArr.get(position).title);
                }
                else if(settingListArr.get(position).title.equalsIgnoreCase("Find Nearby Device"))
                {
                    System.out.print(settingListArr.get(position).title);
                }
                else if(settingListArr.get(position).title.equalsIgnoreCase("Make My Device Discoverable"))
                {
                    System.out.print(settingListArr.get(position).title);
                }
                else if(settingListArr.get(position).title.equalsIgnoreCase("Send With Sound"))
                {
                    System.out.print(settingListArr.get(position).title);
                }

            }
        });
        // Set after the listener, so a recycled toggle shows and keeps this row's state.
        holder.toggleButton.setChecked("on".equalsIgnoreCase(settingListArr.get(position).toggleOnOff));

        return convertView;
    }

    public class Holder
    {

        TextView title;
        ToggleButton toggleButton;

    }

}
