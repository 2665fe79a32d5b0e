/*
 * Search screen placed in the drawer layout: the user types text and presses the keyboard's search
 * action, and the matching vendors of the current event are listed. Tapping a result opens that
 * vendor's exhibitor details.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.SideMenuSearchAdapter;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

import java.util.List;

public class ActivitySidemenuSearchScreen extends ActivityWindowSample
{
	List<VendorDTO> vendorList;
	EditText		etSearch;
	Button			cancelbtn;
	private ListView 		listView;
	private SideMenuSearchAdapter 	listAdapter;
	private final String 				LOG_TAG = getClass().getSimpleName();
	boolean 							show_searched_list = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{       
		super.onCreate(savedInstanceState);
		// The layout is set on mMenuDrawer, inherited from ActivityWindowSample, rather than
		// through the activity's own setContentView.
		mMenuDrawer.setContentView(R.layout.activity_sidemenu_search_screen);
		Constants.logClassName(getClass());			
		etSearch = (EditText) findViewById(R.id.sidemenu_searchtext);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setText(null);
		etSearch.requestFocus();
		etSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// Only the search action runs a query; other editor actions return false
						// so their default handling goes on.
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							hideSearchKeyboard();
							doSearch(etSearch.getText().toString());
							show_searched_list = true;
							return true;
						} else
						{
							return false;
						}
					}
				});

		listView = (ListView) findViewById(R.id.sidemenu_list);

		// listAdapter is still null here, so the list stays empty until the first search sets an
		// adapter.
		listView.setAdapter(listAdapter);
		listView.setBackgroundColor(Color.DKGRAY);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				try
				{
					// position indexes vendorList, which doSearch replaces together with the
					// adapter, so rows and list stay in step.
					VendorDTO selectedVendor = vendorList.get(position);
					
					// The current event id is read again at tap time and sent with the selected
					// vendor's id.
					String eventId = EventHelper.newInstance().getCurrentEventId();
					Intent intent = new Intent(view.getContext(), ActivityEventExhibitorInfo.class);					
					intent.putExtras(
							new ActivityEventExhibitorInfo.BundleBuilder()
								.withEventId(eventId)
								.withExhibitorListIndex(-1 /*not in my expo mode*/)
								.inMyExhibitorMode(false)
								.withExhibitorId(selectedVendor.getId())								
								.build());	
							
					startActivity(intent);//launch ActivityEventExhibitorInfo to show detailed info 
				}
				catch (Exception ex)
				{
					Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

		});

	}

	private void hideSearchKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);	
	}

	private void doSearch(String searchText)
	{
		// Each search builds a new adapter over a freshly fetched list rather than filtering the
		// previous one.
		String eventId = EventHelper.newInstance().getCurrentEventId();
		vendorList = VendorHelper.newInstance().getVendorsMatchingSearchTextForEventId(searchText, eventId);
		listAdapter = new SideMenuSearchAdapter(this, R.layout.item_sidemenu_search,
				vendorList);
		listView.setAdapter(listAdapter);
	}
}
