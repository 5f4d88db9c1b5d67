/*
 * Lets the user choose a province and then one of its cities, using a single ListView. The
 * province field records which level is showing, and onBackPressed steps back from the cities to
 * the provinces.
 */
package com.renrania.reader.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrania.reader.utils.District;

import java.util.List;

/**
 * Pick a province, then one of its cities; the pair goes back as "province" and "city".
 */
public class ChooseLocationActivity extends Activity {
	private ListView listView;
	/**
	 * Null while the provinces are shown; it holds the chosen name while that province's cities
	 * are shown.
	 */
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		show(District.getProvinces(this));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			String name = (String) parent.getItemAtPosition(position);
			// The first tap picks a province. A tap on a city returns the result and closes the
			// Activity.
			if (province == null) {
				province = name;
				show(District.getCity(this, name));
			} else {
				setResult(RESULT_OK, new Intent().putExtra("province", province).putExtra("city", name));
				finish();
			}
		});
	}

	private void show(List<String> names) {
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		// Back from the cities returns to the provinces.
		if (province != null) {
			province = null;
			show(District.getProvinces(this));
		} else {
			super.onBackPressed();
		}
	}
}
