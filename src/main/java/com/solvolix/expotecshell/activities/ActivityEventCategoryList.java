/*
 * Shows the categories of an event as a searchable list: either the root categories or the
 * children of a parent id passed in the launching intent. onCreate reads the event id from the
 * default shared preferences, builds the category manager and wires the views. onResume resolves
 * the parent id and reloads the list, so the list is rebuilt each time the screen comes back into
 * view. Loading keeps an unfiltered copy in originalCategoriesList; search and clearing both start
 * from that copy, while categoriesList holds what the adapter and the letter index show. Tapping a
 * category opens this screen again one level deeper, or the exhibitor list when the category has
 * no children.
 */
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.CategoriesAdapter;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.data_helpers.CategoriesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The activity acts as its own click, editor-action, text-watcher and scroll listener, and
 * findViews registers it on each widget.
 */
public class ActivityEventCategoryList extends ActivityWindowSample implements OnClickListener, OnEditorActionListener, 
                                                                                TextWatcher, OnScrollListener {
	
	/**
	 * A value of "0" or any value not above zero means root categories. onResume sets it from the
	 * "parentId" extra.
	 */
	private String parentCategoryId;
	private String eventId;
	private String title;
	/**
	 * When true, the title gets a "My " prefix and ivPeople is hidden, through
	 * updateUIForExhibitorModeButton.
	 */
	private boolean inMyExhibitorMode = false;
	private Bundle intentExtras;
	private ImageButton ibBackButton;
	private ImageButton ibHomeButton;
    private CategoriesManager categoriesMgr;
	private TextView titlebar;
	private WholeEventPOJO wholeEvent;
	private EditText etSearchtext;
	private ImageView ivCategories;
	private ImageView ivPeople;
	private ListView lvCategories;	
	private CategoriesAdapter listAdapter;
	private List<CategoryDTO> categoriesList;
	/**
	 * The copy made in loadCategories means that filtering categoriesList never shrinks the list
	 * that later searches start from.
	 */
	private List<CategoryDTO> originalCategoriesList;//Used for searching
	private LinearLayout llSideIndex;//Used for Quick Scroll
	/**
	 * Keys are upper-cased first letters, kept in alphabetical order by the TreeMap. Each value is
	 * the list position of the first category starting with that letter.
	 */
	private Map<String, Integer> quickScrollMap;//Used for Quick Scroll
	
	//event on quick scroll
	private OnTouchListener QuickScrollListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The touched index view's tag is used as the list position to jump to. Returning
            // false leaves the touch unconsumed.
            Integer position = (Integer) v.getTag();
            lvCategories.setSelection(position);
            return false; 
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		// The extras are read once here and reused by each onResume.
		intentExtras = getIntent().getExtras();
		mMenuDrawer.setContentView(R.layout.activity_event_exhibitor_list);
		Constants.logClassName(this.getClass());
		
		// The event id falls back to "10" when no "EVENT_ID" preference is stored. The "eventId"
		// extra is not read for this.
		eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID", "10");
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId, true);
		categoriesMgr = new CategoriesManager(eventId);
		// The title must be set before findViews, because findViews writes it into the title bar.
		title = "Categories";
		findViews();
	}
	
	
	/**
	 * Loading must come first, because the adapter is built from categoriesList.
	 */
	private void loadAndDisplayCategories()
	{
		loadCategories();
		displayCategories();
	}
	
	
	private void findViews()
	{
		//category info
		ibBackButton = (ImageButton) findViewById(R.id.ibBackButton);
		titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(title);
		ibHomeButton = (ImageButton) findViewById(R.id.HomeButton);
	    etSearchtext = (EditText) findViewById(R.id.searchtext);

		ivCategories = (ImageView) findViewById(R.id.ivCategories);
		// This view is hidden on this screen, though its click listener is still registered below.
		ivCategories.setVisibility(View.GONE);
		ivPeople = (ImageView) findViewById(R.id.ivPeople);
	    //categories list
	    lvCategories = (ListView) findViewById(R.id.lvExhibitors);		
	    llSideIndex = (LinearLayout) findViewById(R.id.llsideIndex);

	    ibBackButton.setOnClickListener(this);
		ibHomeButton.setOnClickListener(this);
		ivCategories.setOnClickListener(this);
		ivPeople.setOnClickListener(this);
		etSearchtext.setOnEditorActionListener(this);		
	    etSearchtext.addTextChangedListener(this);
		lvCategories.setOnScrollListener(this);
		
		// Loads the banner ad fragment for this event into the flFragBannerAd container.
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
	}
	
	
	@Override
	public void onClick(View view)
	{
		// Sources are told apart by comparing references against the stored view fields.
		if(view == ibBackButton)
		{
			this.onBackPressed();
		}
		else if(view == ibHomeButton)
		{
			onHomeButtonPressed();
		}
		else if (view == ivCategories)
		{
			goToCategoriesScreen();
		}
		else if (view == ivPeople)
		{
			goToMyExhibitorsScreen();
		}
	}


	private void onHomeButtonPressed()
	{
		Intent intent = new Intent(this.getBaseContext(), ActivityEventHome.class);
		setResult(Activity.RESULT_OK, intent);
		// With CLEAR_TOP, an existing home activity in the task is brought back and the screens
		// above it are closed, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	private void goToCategoriesScreen()
	{
		Intent intent = new Intent(this, ActivityEventCategoryList.class);
		Bundle myData = new Bundle();
		myData.putString("eventId", eventId);
		// A "parentId" of "0" makes the new screen's onResume load the root categories.
		myData.putString("parentId", "0");
		intent.putExtras(myData);
		startActivity(intent);
	}
	
	
	private void goToMyExhibitorsScreen()
	{
		Intent intent = new Intent(this, ActivityEventExhibitorList.class);
		intent.putExtras(new ActivityEventExhibitorList.BundleBuilder().inMyExhibitorMode(true).build());
		startActivity(intent);		
	}
	
	
	private void toggleSelfToMyExhibitorsMode()
	{
		// The flag is flipped first so that the title and button reflect the new mode before the
		// list reloads.
		inMyExhibitorMode = !inMyExhibitorMode;
		updateUIForExhibitorModeButton();
		loadAndDisplayCategories();
	}
	
	
	private void updateUIForExhibitorModeButton()
	{
		if (inMyExhibitorMode)
		{
			ivPeople.setVisibility(View.GONE);
			titlebar.setText("My " + title);
		}
		else
		{
			ivPeople.setVisibility(View.VISIBLE);
			titlebar.setText(title);
		}
	}
	

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();		
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The default of "0" covers both cases: no extras at all, and extras without "parentId",
		// where getString gives null and the check below resets it.
		parentCategoryId = "0";
		if (intentExtras != null)
		{
			parentCategoryId = intentExtras.getString("parentId");
		}
		if (parentCategoryId == null)
		{
			parentCategoryId = "0";
		}
		
		Log.i("cats", "parent category id: " + parentCategoryId);

		loadAndDisplayCategories();
	}
	

	private void displayCategories()
	{
		//categories info
		loadListView();
	}

	
	private void loadCategories()
	{
		categoriesList = null;
		categoriesList = new ArrayList<CategoryDTO>();
		// Integer.parseInt throws on a non-numeric id. For example, "12" loads the children of
		// category 12, while "0" or "-1" loads the root categories.
		if ((parentCategoryId != null) && (Integer.parseInt(parentCategoryId) > 0))
			categoriesList = categoriesMgr.getChildrenCategoriesForParentCategoryId(parentCategoryId);
		else
			categoriesList = categoriesMgr.getRootCategories();
		
		if (categoriesList != null)
			Log.i("cats", "num cats for display: " + categoriesList.size());
		
		// The baseline is a separate list, so later assignments of filtered or copied lists to
		// categoriesList leave it unchanged.
		originalCategoriesList = new ArrayList<CategoryDTO>(categoriesList);
	}

	
	private void setUpQuickScroll()
	{
		// Old letters are removed first, so each reload rebuilds the index instead of adding to
		// it.
		llSideIndex.removeAllViews();
		quickScrollMap = createQuickScrollMap();
		if (quickScrollMap != null) {
			addQuickScrollLetters(llSideIndex, quickScrollMap, QuickScrollListener);
		}
	}
	 
	/**
	 * Sorts categoriesList in place with CategoryComparator, then records the first position of
	 * each new first letter. Because the adapter was already given this same list object, the sort
	 * happens after setAdapter. For example, a sorted list of Apple, Avocado, Banana gives {A=0,
	 * B=2}. An empty list returns null, and then no letters are added.
	 */
	public Map<String, Integer> createQuickScrollMap()
	{
		Map<String, Integer> scrollMap = new TreeMap<String, Integer>();
		int currentPosition = 0;
		int categoriesListLength = categoriesList.size();
		
		String lastUsedLetter = "";
		String currentLetter = "";

		Collections.sort(categoriesList, CategoryDTO.CategoryComparator);
		if (categoriesList != null && categoriesListLength >= 1 )
		{
			while (currentPosition < categoriesListLength)
			{
				// Each letter is compared only with the previous item's letter, so the sort above
				// is what groups equal letters together.
				currentLetter = ((categoriesList.get(currentPosition).getName())).substring(0, 1).toUpperCase();

				if (!currentLetter.equals(lastUsedLetter))
				{
					Log.d("letter", currentLetter);
					scrollMap.put(currentLetter, currentPosition);
					lastUsedLetter = currentLetter;
				}
				currentPosition++;
			}
		} 
		else {
			return scrollMap = null;
		}	
	
		return scrollMap;
	}

	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent) 
	{
		boolean bHandled = false;
		// Only the search action is handled. Other actions return false, so the default handling
		// still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			hideSearchKeyboard();
			performSearch();
			bHandled = true;
		}
		return bHandled;
	}

	
	private void hideSearchKeyboard()
	{
		Log.i("catSearch", "hide search keyboard");
   	 	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
   	 	imm.hideSoftInputFromWindow(etSearchtext.getWindowToken(), 0);	
	}

	
	/*
	 * --------------------------------------------------------------
	 * Search functions
	 * --------------------------------------------------------------
	 */

	private void performSearch()
	{
		String searchText = getSearchText();
		// An empty query restores the full, unfiltered list.
		if (searchText.length() > 0)
		{
			reloadListWithSearchFilter(searchText);
		}
		else
		{
			reloadListWithoutFilter();
		}
	}
	
	
	private String getSearchText()
	{
		String searchText = "";
		if ((etSearchtext != null) && (etSearchtext.getText() != null))
		{
			searchText = etSearchtext.getText().toString();
		}
		return searchText;
	}

	
	private void reloadListWithSearchFilter(String filter)
	{
		// The filter always starts from originalCategoriesList, so narrowing and then widening a
		// query still finds the wider matches.
		categoriesList = categoriesMgr.filterCategoriesBySearchText(originalCategoriesList, filter);
		reloadListView();
	}
	

	private void reloadListWithoutFilter()
	{
		// A fresh copy keeps the in-place sort in createQuickScrollMap off the baseline list.
		categoriesList = new ArrayList<CategoryDTO>(originalCategoriesList);
		reloadListView();
	}
	
	
	
	/*
	 * --------------------------------------------------------------
	 * List View functions
	 * --------------------------------------------------------------
	 */

	
	private void loadListView()
	{
		listAdapter = new CategoriesAdapter(this, categoriesList);
		lvCategories.setAdapter(listAdapter);
		setUpQuickScroll();
		setListViewItemClick();
	}

	
	private void reloadListView()
	{
		// Unlike loadListView, this method does not set the item click listener again. The
		// existing listener reads the categoriesList field at click time, so taps map to the
		// filtered rows.
		listAdapter = new CategoriesAdapter(this, categoriesList);
		lvCategories.setAdapter(listAdapter);
		setUpQuickScroll();
	}
	
	
	private void setListViewItemClick()
	{
		lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{	
				Log.i("cats", "category click");
				try
         		 {
					// The position indexes categoriesList as it stands when the click happens,
					// which may be a filtered list.
					CategoryDTO selectedCategory = categoriesList.get(position);
         			 Intent intent;
         			 Bundle myData = new Bundle();
         			 // A category with children opens this screen again with it as the parent. A
         			 // leaf category opens the exhibitor list for its "categoryId", with
         			 // "MyExhibitors" set to false.
         			 if (categoriesMgr.categoryWithIdHasChildren(selectedCategory.getId()))
         			 {
     					intent = new Intent(view.getContext(), ActivityEventCategoryList.class);
     					myData.putString("eventId", eventId);
     					myData.putString("parentId", selectedCategory.getId());
         			 }
         			 else 
         			 {
     					intent = new Intent(view.getContext(), ActivityEventExhibitorList.class);
     					myData.putString("eventId", eventId);
     					myData.putString("categoryId", selectedCategory.getId());
     					myData.putBoolean("MyExhibitors", false);		         				
         			 }
					 intent.putExtras(myData);
					 startActivity(intent);
				  }
				  catch ( Exception  e )
         		  {
         			// Any failure while building or starting the intent is shown as a toast with
         			// the exception message.
         			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
         		  }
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
		// Clearing the box restores the full list at once. Typing other text does not filter until
		// the search action in onEditorAction.
		if (s.length() <= 0)
		{
			reloadListWithoutFilter();
		}
	}

	
	/*
	 * --------------------------------------------------------------
	 * On Scroll Listener 
	 * --------------------------------------------------------------
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) { }


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Any drag or fling hides the keyboard; only the idle state leaves it as it is.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
		{
			hideSearchKeyboard();
		}
	}
}
