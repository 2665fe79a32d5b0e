package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.ExhibitorsAdapter;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The event's exhibitors in the event's order (the server's, A-Z), narrowed by the filters in force:
 * My exhibitors (from the extras), exclusive (the exclusive button), category (from the extras) and
 * the search text.
 */
public class ActivityEventExhibitorList extends ActivityWindowSample implements OnClickListener, OnEditorActionListener,
                                                                                TextWatcher {

	/**
	 * These strings must match what ActivityEventCategoryList puts by hand; renaming one drops
	 * that filter without any error.
	 */
	public static final String BUNDLE_KEY_EVENT_ID = "eventId";
	public static final String BUNDLE_KEY_CATEGORY_ID = "categoryId";
	public static final String BUNDLE_KEY_MY_EXHIBITORS = "MyExhibitors";

	/**
	 * Builds the extras this screen reads; the keys are those ActivityEventCategoryList puts by
	 * hand for a leaf category.
	 */
	public static class BundleBuilder {

		private boolean inMyExhibitorMode = false;

		public BundleBuilder inMyExhibitorMode(boolean inMyExhibitorMode) {
			this.inMyExhibitorMode = inMyExhibitorMode;
			return this;
		}

		/**
		 * Only the my-exhibitors flag is set here; with no event id the screen falls back to the
		 * stored event.
		 */
		public Bundle build() {
			Bundle bundle = new Bundle();
			bundle.putBoolean(BUNDLE_KEY_MY_EXHIBITORS, inMyExhibitorMode);
			return bundle;
		}
	}

	private String eventId;
	private String categoryId;
	private String title;
	private boolean inMyExhibitorMode = false;
	private boolean inExclusiveExhibitorMode = false;
	private Bundle intentExtras;
	private ImageButton ibBackButton;
	private ImageButton ibHomeButton;
	private VendorHelper vendorHelper;
	private TextView titlebar;
	private EditText etSearchtext;
	private ImageView ivExclusiveExhibitors;
	private ImageView ivCategories;
	private ImageView ivPeople;
	private ListView lvExhibitors;
	private ExhibitorsAdapter listAdapter;
	private List<VendorDTO> vendorsList;//The rows shown, in the order ActivityEventExhibitorInfo filters them
	private LinearLayout llSideIndex;//Used for Quick Scroll
	private Map<String, Integer> quickScrollMap;//Used for Quick Scroll

	//event on quick scroll
	private OnTouchListener QuickScrollListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The tag holds the first row position for this letter, set in setUpQuickScroll.
            Integer position = (Integer) v.getTag();
            // Each letter view must carry an Integer tag, since it is unboxed here. Returning
            // false lets the letter view handle the event as well.
            lvExhibitors.setSelection(position);
            return false;
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		intentExtras = getIntent().getExtras();
		// The layout goes into the menu drawer, and findViews below needs it in place.
		mMenuDrawer.setContentView(R.layout.activity_event_exhibitor_list);
		Constants.logClassName(this.getClass());

		// Must run before findViews, which needs eventId for the exclusive button and the banner
		// ad.
		unpackBundle();
		vendorHelper = VendorHelper.newInstanceWithActivity(this);
		title = "Exhibitors";
		findViews();
		// Sets only the title; the list itself loads in onResume.
		updateUIForExhibitorMode();
	}


	/**
	 * The home tile and the side menu pass no extras; then the current event's whole list shows.
	 */
	private void unpackBundle()
	{
		if (intentExtras != null)
		{
			eventId = intentExtras.getString(BUNDLE_KEY_EVENT_ID);
			categoryId = intentExtras.getString(BUNDLE_KEY_CATEGORY_ID);
			inMyExhibitorMode = intentExtras.getBoolean(BUNDLE_KEY_MY_EXHIBITORS, false);
		}
		if (eventId == null)
		{
			// Without a stored event id, "10" is used.
			eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID", "10");
		}
	}


	private void findViews()
	{
		ibBackButton = (ImageButton) findViewById(R.id.ibBackButton);
		titlebar = (TextView) findViewById(R.id.titlebar);
		ibHomeButton = (ImageButton) findViewById(R.id.HomeButton);
	    etSearchtext = (EditText) findViewById(R.id.searchtext);

	    // The exclusive button shows only when the event has exclusive exhibitors to narrow to.
	    ivExclusiveExhibitors = (ImageView) findViewById(R.id.ivExclusiveExhibitors);
	    ivExclusiveExhibitors.setVisibility(EventHelper.newInstance().eventHasExclusiveExhibitors(eventId)
	    		? View.VISIBLE : View.GONE);
		ivCategories = (ImageView) findViewById(R.id.ivCategories);
		ivPeople = (ImageView) findViewById(R.id.ivPeople);
		// The people filter is not offered on this screen.
		ivPeople.setVisibility(View.GONE);
	    //exhibitors list
	    lvExhibitors = (ListView) findViewById(R.id.lvExhibitors);
	    llSideIndex = (LinearLayout) findViewById(R.id.llsideIndex);

	    ibBackButton.setOnClickListener(this);
		ibHomeButton.setOnClickListener(this);
		ivExclusiveExhibitors.setOnClickListener(this);
		ivCategories.setOnClickListener(this);
		etSearchtext.setOnEditorActionListener(this);
	    // The editor action only hides the keyboard; the text watcher does the filtering.
	    etSearchtext.addTextChangedListener(this);
		setListViewItemClick();

		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
	}


	@Override
	public void onClick(View view)
	{
		if(view == ibBackButton)
		{
			this.onBackPressed();
		}
		else if(view == ibHomeButton)
		{
			onHomeButtonPressed();
		}
		else if (view == ivExclusiveExhibitors)
		{
			toggleExclusiveExhibitorsMode();
		}
		else if (view == ivCategories)
		{
			goToCategoriesScreen();
		}
	}


	private void onHomeButtonPressed()
	{
		// CLEAR_TOP returns to an ActivityEventHome already in the back stack and closes the
		// screens above it.
		Intent intent = new Intent(this.getBaseContext(), ActivityEventHome.class);
		setResult(Activity.RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	private void goToCategoriesScreen()
	{
		Intent intent = new Intent(this, ActivityEventCategoryList.class);
		Bundle myData = new Bundle();
		// The same key as BUNDLE_KEY_EVENT_ID, written as a literal.
		myData.putString("eventId", eventId);
		// A parent id of "0" opens the root level of categories.
		myData.putString("parentId", "0");
		intent.putExtras(myData);
		startActivity(intent);
	}


	private void toggleExclusiveExhibitorsMode()
	{
		// The selected state of the button follows the flag, and the list reloads at once.
		inExclusiveExhibitorMode = !inExclusiveExhibitorMode;
		ivExclusiveExhibitors.setSelected(inExclusiveExhibitorMode);
		loadAndDisplayExhibitors();
	}


	private void updateUIForExhibitorMode()
	{
		// In my-exhibitors mode the title gets a "My " prefix.
		if (inMyExhibitorMode)
		{
			titlebar.setText("My " + title);
		}
		else
		{
			titlebar.setText(title);
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloaded on every resume, so a change to My Show made on the details screen shows here
		// on return.
		loadAndDisplayExhibitors();
	}


	/**
	 * Filters in the order ActivityEventExhibitorInfo applies them (my show, exclusive, category,
	 * search), so that a row's position is the exhibitor's index on the details screen.
	 */
	private void loadAndDisplayExhibitors()
	{
		// Starts from the full list every time, so filters never stack on an earlier result.
		List<VendorDTO> vendors = vendorHelper.getAllVendorsForEventId(eventId);
		if (inMyExhibitorMode)
		{
			vendors = vendorHelper.filterVendorsByInMyShow(vendors, eventId);
		}
		if (inExclusiveExhibitorMode)
		{
			vendors = vendorHelper.filterVendorsByExclusive(vendors);
		}
		// An empty category id means no category filter, the same as null.
		if (categoryId != null && categoryId.length() > 0)
		{
			vendors = vendorHelper.filterVendorsByCategoryId(vendors, categoryId, eventId);
		}
		String searchText = getSearchText();
		if (searchText.length() > 0)
		{
			vendors = vendorHelper.filterVendorsBySearchText(vendors, searchText);
		}
		// Replaced, not changed in place; the click handler and the quick scroll read it, so they
		// see the same rows as the adapter.
		vendorsList = vendors;
		Log.i("exhibitors", "num exhibitors for display: " + vendorsList.size());

		listAdapter = new ExhibitorsAdapter(this, vendorsList);
		lvExhibitors.setAdapter(listAdapter);
		// Rebuilt after vendorsList is set, since the letters point at this list's positions.
		setUpQuickScroll();
	}


	private void setUpQuickScroll()
	{
		// Old letters are removed first; otherwise each reload would add a second set of letters
		// to the index.
		llSideIndex.removeAllViews();
		quickScrollMap = createQuickScrollMap();
		addQuickScrollLetters(llSideIndex, quickScrollMap, QuickScrollListener);
	}

	/**
	 * Maps each first letter (upper-cased) to the first row that starts with it; the TreeMap keeps
	 * the letters in order.
	 */
	public Map<String, Integer> createQuickScrollMap()
	{
		// Letters sort by String order, so digits and punctuation come before A.
		Map<String, Integer> scrollMap = new TreeMap<String, Integer>();
		for (int position = 0; position < vendorsList.size(); position++)
		{
			// Each name must be non-empty, since substring(0, 1) throws on an empty name.
			String letter = vendorsList.get(position).getName().substring(0, 1).toUpperCase();
			// Only the first row for each letter is kept; "Acme" at row 0 and "apex" at row 3 both
			// give "A", which maps to 0.
			if (!scrollMap.containsKey(letter))
			{
				scrollMap.put(letter, position);
			}
		}
		return scrollMap;
	}


	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent)
	{
		boolean bHandled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			// The list already follows the text as it is typed.
			hideSearchKeyboard();
			bHandled = true;
		}
		// False for other actions lets the editor's default handling run.
		return bHandled;
	}


	private void hideSearchKeyboard()
	{
   	 	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
   	 	imm.hideSoftInputFromWindow(etSearchtext.getWindowToken(), 0);
	}


	private String getSearchText()
	{
		String searchText = "";
		// Returns an empty string rather than null, so callers can test length() directly.
		if ((etSearchtext != null) && (etSearchtext.getText() != null))
		{
			searchText = etSearchtext.getText().toString();
		}
		return searchText;
	}


	/**
	 * A row opens its exhibitor with the filters this list used and its position, which is its
	 * index in the list ActivityEventExhibitorInfo rebuilds, so previous and next page through the
	 * same exhibitors.
	 */
	private void setListViewItemClick()
	{
		lvExhibitors.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Read at click time, so the details screen rebuilds the same filtered list.
				String searchText = getSearchText();
				Intent intent = new Intent(view.getContext(), ActivityEventExhibitorInfo.class);
				intent.putExtras(new ActivityEventExhibitorInfo.BundleBuilder()
						.withEventId(eventId)
						.withExhibitorId(vendorsList.get(position).getId())
						.withExhibitorListIndex(position)
						.inMyExhibitorMode(inMyExhibitorMode)
						.inExclusiveExhibitorMode(inExclusiveExhibitorMode)
						.withCategoryId(categoryId)
						.withSearchFilter(searchText.length() > 0 ? searchText : null)
						.build());
				startActivity(intent);
			}
		});
	}

	/*
	 * --------------------------------------------------------------
	 * Text Watcher
	 * --------------------------------------------------------------
	 */

	@Override
	public void afterTextChanged(Editable s) { }


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The list follows the search text as it is typed; empty text shows every exhibitor.
		loadAndDisplayExhibitors();
	}
}
