/*
 * Backs a settings list that mixes rows and section headers: settingPerson items render as rows
 * with a toggle, and any other item is cast to String and shown as a header. Each row's toggle
 * state is read from and written to the "sharedPrefName" preferences file, keyed by the row's
 * displayed name, through the static MainActivity.sharedPreferences field. Row opacity also
 * depends on whether Constants.historyListArr is empty.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class settingPersonAdapter extends BaseAdapter {
	Context mContext;
	private final static int TYPE_PERSON = 0;
	private final static int TYPE_DIVIDER = 1;

	private ArrayList<Object> personArray;
	private LayoutInflater inflater;

	public settingPersonAdapter(Context c, ArrayList<Object> pArray) {

		personArray = pArray;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
	}

	@Override
	public int getCount() {

		return personArray.size();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Object getItem(int position) {

		return personArray.get(position);
	}

	public int getViewTypeCount() {

		return 2;
	}

	public int getItemViewType(int position) {

		// Any non-settingPerson item counts as a divider, so the list should hold only
		// settingPerson and String values, or the cast in getView fails.
		return getItem(position) instanceof settingPerson ? TYPE_PERSON : TYPE_DIVIDER;
	}

	public boolean isEnabled(int position) {

		// Headers report disabled, so the list does not make them clickable.
		return getItemViewType(position) == TYPE_PERSON;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Here view may be passed in for re-use, or we make a new one.

		final int TYPE = getItemViewType(position);
		// Because the two view types are kept apart, a recycled view always matches this
		// position's layout, so only a null view needs inflating.
		if (convertView == null) {

			switch (TYPE) {
			case TYPE_PERSON:
				convertView = inflater.inflate(R.layout.setting_item, parent, false);
				break;

			case TYPE_DIVIDER:
				convertView = inflater.inflate(R.layout.setting_header, parent, false);
				break;
			}
		}

		switch (TYPE) {
		case TYPE_PERSON:

			settingPerson person = (settingPerson) getItem(position);
			final TextView name = convertView.findViewById(R.id.Title);
			name.setText(person.getName());
			final ToggleButton switchBtn = convertView.findViewById(R.id.toggleButton);

			if (Constants.historyListArr.size() > 0) {
				convertView.setAlpha(1);
			} else if (name.getText().toString().equalsIgnoreCase("Delete History")) {
				convertView.setAlpha(.4f);
			} else {
				convertView.setAlpha(1);
			}

			// These five rows are actions, so their toggle is hidden.
			if (name.getText().toString().equalsIgnoreCase("In-App Purchase") || name.getText().toString().equalsIgnoreCase("Tell a Friend") || name.getText().toString().equalsIgnoreCase("Rate us") || name.getText().toString().equalsIgnoreCase("About") || name.getText().toString().equalsIgnoreCase("Delete History")) {

				switchBtn.setVisibility(View.GONE);
			} else {
				switchBtn.setVisibility(View.VISIBLE);
			}
			MainActivity.sharedPreferences = mContext.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
			String toggleOnOff = MainActivity.sharedPreferences.getString(name.getText().toString(), "");
			// A missing key yields "", so a never-saved setting shows as on.
			if (toggleOnOff.equalsIgnoreCase("on") || toggleOnOff.equalsIgnoreCase("")) {
				switchBtn.setChecked(true);
			} else {
				switchBtn.setChecked(false);

			}

			switchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The button has already flipped when onClick runs, so isChecked is the new
					// state to save.
					if (switchBtn.isChecked()) {

						MainActivity.sharedPreferences = mContext.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						editor.putString(name.getText().toString(), "on");
						editor.commit();

					} else {

						MainActivity.sharedPreferences = mContext.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
						editor.putString(name.getText().toString(), "off");
						editor.commit();

					}

				}

			});

			break;

		case TYPE_DIVIDER:
			TextView title = convertView.findViewById(R.id.title_head);

			String titleString = (String) getItem(position);
			title.setText(titleString);

			break;
		}

		return convertView;
	}
}
