/*
 * Lets the user pick which vendor categories of the current event to keep. Category names are
 * deserialized from a per-event file into Category objects, which CategoryArrayAdapter shows as
 * checkbox rows. Checked flags are restored from per-index boolean preferences, which default to
 * checked. Tapping a row or its checkbox flips the model flag. OK saves every flag and, if at
 * least one is checked, also writes the count and the names of the checked categories. Cancel and
 * OK both finish with RESULT_OK, but only OK saves.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OldActivityCategoriesScreen extends Activity {
	private final String LOG_TAG = getClass().getSimpleName();
	
	private ListView listView;
	private ArrayAdapter<Category> listAdapter;
	/**
	 * Holds the same Category objects as listAdapter, in the same order. The loops use
	 * categories.length as the count and fetch items through listAdapter.getItem(i).
	 */
	private Category[] categories;
	/**
	 * Read once in onCreate; it suffixes the category file name and every preference key this
	 * screen uses.
	 */
	private String eventId;

	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// must come before setContentView
		setContentView(R.layout.old_activity_categories_screen);
		Constants.logClassName(getClass());

		// get from the shared preferences the eventID
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);       
		eventId = sp.getString("EVENT_ID", "10");
		

		listView = (ListView) findViewById(R.id.mainListView);
		Log.d(LOG_TAG, "loadVendorCategories");
		// Must run before loadPrefs and setAdapter, which both use listAdapter and categories. If
		// the file is missing or fails to read, both are left empty.
		loadVendorCategories();
		Log.d(LOG_TAG, "now im here!");
		
		// A row tap flips the model flag and then updates that row's checkbox through the view
		// holder that getView stored in the row's tag.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View item,
					int position, long id) {
				Category category = listAdapter.getItem(position);
				category.toggleChecked();
				CategoryViewHolder viewHolder = (CategoryViewHolder) item
						.getTag();
				viewHolder.getCheckBox().setChecked(category.isChecked());
			}
		});

		Log.d(LOG_TAG, "loadPrefs");
		loadPrefs();
		listView.setAdapter(listAdapter);
		listView.setBackgroundColor(Color.WHITE);

		Button btn = (Button) findViewById(R.id.cancelbtn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(view.getContext(),
						ActivityEventExhibitorList.class);
				OldActivityCategoriesScreen.this.setResult(Activity.RESULT_OK, i);
				OldActivityCategoriesScreen.this.finish();
			}
		});

		Button btn1 = (Button) findViewById(R.id.okaybtn);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs before the count check, so the per-index flags are stored even when nothing
				// is selected.
				savePrefs();
				
				int i;
				int num_selected = 0;
				for (i=0; i<categories.length; ++i){
					if (categories[i].isChecked()){
						++num_selected;
					}
				}
				// With nothing checked, the num_cats and cat keys are left as they were, so an
				// earlier selection stays in the preferences.
				if (num_selected > 0){
					//write out to shared prefs:
					final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( getBaseContext() );
					final SharedPreferences.Editor edit = sp.edit();
					// Indices are compacted over checked items only. For example, with event "10"
					// and positions 0 and 2 checked, this writes num_cats10=2, cat100=name0 and
					// cat101=name2.
					edit.putInt("num_cats"+eventId, num_selected);					
					int ind = 0;
					for (i=0; i<categories.length; ++i){
						if (categories[i].isChecked()){
							Log.d(LOG_TAG, "saving to: "+"cat"+eventId+ind + " : "+categories[i].name);
							edit.putString("cat"+eventId+ind, categories[i].name);
							++ind;
						}
					}					
					edit.commit();
				}

				Intent i2 = new Intent(view.getContext(),
						ActivityEventExhibitorList.class);
				OldActivityCategoriesScreen.this.setResult(Activity.RESULT_OK, i2);
				OldActivityCategoriesScreen.this.finish();
			}
		});

		Button btn2 = (Button) findViewById(R.id.selectallbtn);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAllBoxes();
			}
		});

		Button btn3 = (Button) findViewById(R.id.clearbtn);
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clearAllBoxes();
			}
		});
		
		Log.d(LOG_TAG, "end of onCreate");
	}

	
	private void loadVendorCategories(){
		// The file is chosen per event, e.g. "vendor_categories10" for event "10".
		File file = getBaseContext().getFileStreamPath("vendor_categories"+eventId);
		Log.d(LOG_TAG, "file = "+file.toString());
		if (file.exists() == false){
			Log.e(LOG_TAG, "Vendor Categories not found: "+file.toString());
		}
		else{
			try (FileInputStream fis = new FileInputStream(file.toString()))
		    {
		      ObjectInputStream ois = new ObjectInputStream(fis);
		     
		      // The file format is an int count followed by that many UTF strings, read here in
		      // order.
		      int num_cats = ois.readInt();
		      categories = new Category[num_cats];
		      for (int i=0; i<num_cats; ++i){
		    	  String s = ois.readUTF().toString();
		    	  categories[i]=new Category(s);
		      }

		      ois.close();
		      fis.close();
		      // Arrays.asList is fixed-size, so it is copied into an ArrayList for the adapter.
		      // The Category objects themselves are shared, so flag changes made through either
		      // structure are seen by both.
		      ArrayList<Category> theList = new ArrayList<Category>();
		      theList.addAll(Arrays.asList(categories));
		      listAdapter = new CategoryArrayAdapter(this, theList);		            
		    }
		    catch (IOException e)
		    {
		      e.printStackTrace();
		      Log.e(LOG_TAG, "FileInputStream failed");
		    }

		}
		// This covers a missing file and a read that failed before the adapter was built. It also
		// resets categories, which a partial read may have left as a sized array of nulls, so both
		// stay empty and in step.
		if (listAdapter == null){
			categories = new Category[0];
			listAdapter = new CategoryArrayAdapter(this, new ArrayList<Category>());
		}
	}
	
	private void loadPrefs() {		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		final int len = categories.length;
		for (int i = 0; i < len; ++i) {
			String name = "checkedcat"+eventId+i;
			// Defaults to true, so categories that were never saved start out checked.
			boolean isChecked = sp.getBoolean(name, true);
			final Category category = listAdapter.getItem(i);
			category.setChecked(isChecked);
		}
	}

	private void savePrefs() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		final int len = categories.length;
		for (int i = 0; i < len; ++i) {
			Category category = listAdapter.getItem(i);
			boolean isChecked = category.isChecked();
			String name = "checkedcat"+eventId+i;
			// Each index gets its own editor and a synchronous commit.
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(name, isChecked);
			edit.commit();
		}
	}

	private void selectAllBoxes() {
		final int len = categories.length;
		for (int i = 0; i < len; ++i) {
			final Category category = listAdapter.getItem(i);
			// The final setChecked decides the state, so every box ends up checked whatever its
			// prior value.
			category.toggleChecked();
			category.setChecked(true);
			// Redraws the visible rows so their checkboxes match the updated model flags.
			listView.invalidateViews();
		}

	}

	private void clearAllBoxes() {
		final int len = categories.length;
		for (int i = 0; i < len; ++i) {
			final Category category = listAdapter.getItem(i);
			category.toggleChecked();
			category.setChecked(false);
			listView.invalidateViews();
		}

	}

	/**
	 * Inflates item_simplerow2 rows. Each row is tagged with a CategoryViewHolder, and each
	 * checkbox is tagged with the Category it currently shows.
	 */
	static class CategoryArrayAdapter extends ArrayAdapter<Category> {
		private LayoutInflater inflater;

		public CategoryArrayAdapter(Context context,
				List<Category> categoryList) {
			super(context, R.layout.item_simplerow2, R.id.rowTextView,
					categoryList);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Category to display
			Category category = this.getItem(position);

			// The child views in each row.
			CheckBox checkBox;
			TextView textView;

			// Create a new row view
			if (convertView == null) {
				// Passing a null parent inflates the row without attaching it; the ListView
				// attaches the returned view itself.
				convertView = inflater.inflate(R.layout.item_simplerow2, null);

				// Find the child views.
				textView = (TextView) convertView
						.findViewById(R.id.rowTextView);
				checkBox = (CheckBox) convertView
						.findViewById(R.id.CheckBox01);

				// Optimization: Tag the row with it's child views, so we don't
				// have to
				// call findViewById() later when we reuse the row.
				convertView.setTag(new CategoryViewHolder(textView, checkBox));

				// If CheckBox is toggled, update the category it is tagged with.
				checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// The Category comes from the tag set on every bind, so a recycled row
						// updates the item it now displays rather than the one it was created for.
						Category category = (Category) cb.getTag();
						category.setChecked(cb.isChecked());
					}
				});
			}
			// Reuse existing row view
			else {
				// Because we use a ViewHolder, we avoid having to call
				// findViewById().
				CategoryViewHolder viewHolder = (CategoryViewHolder) convertView
						.getTag();
				checkBox = viewHolder.getCheckBox();
				textView = viewHolder.getTextView();
			}

			// Tag the CheckBox with the Category it is displaying, so that we can
			// access the category in onClick() when the CheckBox is toggled.
			checkBox.setTag(category);

			// Display category data
			checkBox.setChecked(category.isChecked());
			textView.setText(category.getName());

			return convertView;
		}

	}

	/**
	 * Caches a row's two child views so recycled rows skip findViewById.
	 */
	private static class CategoryViewHolder {
		private CheckBox checkBox;
		private TextView textView;

		public CategoryViewHolder(TextView textView, CheckBox checkBox) {
			this.checkBox = checkBox;
			this.textView = textView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public TextView getTextView() {
			return textView;
		}
	}

	/**
	 * The list model: a name and a checked flag that starts false until loadPrefs sets it.
	 */
	static class Category {
		private String name = "";
		private boolean checked = false;

		public Category(String name) {
			this.name = name;

		}

		public String getName() {
			return name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void toggleChecked() {
			checked = !checked;
		}

		public String toString() {
			return name;
		}
	}
}
