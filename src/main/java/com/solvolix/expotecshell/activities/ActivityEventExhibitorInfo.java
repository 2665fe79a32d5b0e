/*
 * Shows one exhibitor of an event: its name, HTML description with tappable links, booth number
 * and an image gallery. Arrows page through a vendor list, and buttons toggle My Exhibitors
 * membership, add or remove a map pin, edit a note, and open contact options. onCreate runs
 * extractBundle, then setEvent, findViews, loadAndFilterVendors and displayVendorInfo; each step
 * needs the fields set by the one before. The click handlers all read the shared vendorDTO,
 * vendorId, indexOfVendor and vendorList fields. A Handler reposts a runnable so the gallery
 * advances by itself; onResume starts it, and onPause or hiding the info panel stops it.
 */
package com.solvolix.expotecshell.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.DialogNotes;
import com.solvolix.expotecshell.POJO.NotesPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.TouchImageView;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.common.contact_commands.ContactCommand;
import com.solvolix.expotecshell.common.contact_commands.EmailContactCommand;
import com.solvolix.expotecshell.common.contact_commands.PhoneContactCommand;
import com.solvolix.expotecshell.common.contact_commands.WebsiteContactCommand;
import com.solvolix.expotecshell.custom_ui.ViewPagerCustomDuration;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.NotesManager;
import com.solvolix.expotecshell.data_helpers.VendorHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * NOTE:
 * vendorId, indexOfVendor and eventId are extracted from the bundle.
 * This activity handles both
 * 	1. All Exhibitors
 * 	2. My Exhibitors
 */
public class ActivityEventExhibitorInfo extends ActivityWindowSample {
	
	/**
	 * Read by displayPrevVendor and displayNextVendor: when true, stepping past either end wraps
	 * around, e.g. left from index 0 in a five-vendor list lands on index 4.
	 */
	private static final boolean VENDOR_LIST_ARROWS_SHOULD_LOOP = true;

	/**
	 * Only the exhibitor id is set, so the index stays -1. displayVendorInfo then looks the vendor
	 * up by id among all the event's vendors, and the arrows are hidden outside screenshot mode.
	 */
	public static Bundle createBundleForSingleVendor(String exhibitorId) {
		return new BundleBuilder().withExhibitorId(exhibitorId)
								  .build();
	}

	private TextView titleBar;
	private LinearLayout llDisplayInfoHolder;
	private LinearLayout llDetailsContainer;
	private ViewPagerCustomDuration vpImage;
	private ImageView ivLogo, ivBack, ivHome, ivLeft, ivRight, ivLocateBoothIcon, ivLocateBoothWords,
			ivProducts, ivSpecials, ivPlus, ivContactButton, ivNotes, ivXButton;
	private TextView tvTitle, tvAdditional, tvInfo;
	private FrameLayout flSpacer;

	/**
	 * Relative image paths for the shown vendor; ImagePagerAdapter prefixes each with path to form
	 * the URL.
	 */
	private List<String> vendorGalleryPics = new ArrayList<String>();
	
	// Data required to display exhibitor information
	private WholeEventPOJO wholeEvent;
	/**
	 * Starts as the id from the bundle but is overwritten in displayVendorInfo with the id of the
	 * vendor actually shown. Notes, pins, My Exhibitors, products and specials all key off it.
	 */
	private String vendorId;
	private String eventId;
	private String categoryId;
	private String searchFilter;
	private int indexOfVendor = -1; // Default value means there was no index.  A specific index points to a position in the filtered vendor list.
	private VendorDTO vendorDTO;
	/**
	 * Built once by loadAndFilterVendors; an index from the bundle and the arrow handlers both
	 * point into this list.
	 */
	private List<VendorDTO> vendorList; // current list of vendors.
	private String vendorName;
	private String vendorEmail;
	private String vendorDescription;

	private VendorHelper vendorHelper;
	/**
	 * Base URL that each gallery path is appended to.
	 */
	private String path = WebApiHelper.BASE_URL;

	// Note: When this activity is used for search screenshot purposes, we can populate a single "fake" 
	// vendor with the necessary information as the data instead of reading it from somewhere else.
	// This is the mode this is activity is put into.
	private boolean screenshotMode = false;
	/**
	 * Title bar text in screenshot mode; extractBundle turns a null value into an empty string.
	 */
	private String screenshotEventName = "";

    ArrayList<NotesPOJO> vendor_notes = new ArrayList<NotesPOJO>();
	
	/**
	 * True while a spacer tap has hidden the info panel; onBackPressed then restores the panel
	 * instead of leaving.
	 */
	private boolean isDisplayHidden = false;
	/**
	 * Toggled by tapping the description; picks between the expanded 350dp height and the small
	 * dimension resource.
	 */
	boolean isDetailsExpanded = false;

    /**
     * Mode flags from the bundle; each one that is true narrows vendorList in
     * loadAndFilterVendors.
     */
    private boolean inMyExhibitorMode = false;
	private boolean inExclusiveExhibitorMode = false;

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Notes are stored per subject id, here vendorId. onPause saves them through this manager.
	 */
	private NotesManager exhibitorNotesManager;
	
	/**
	 * Fluent builder whose setters each return this. Fields not set keep null, false, or -1 for
	 * the index.
	 */
	public static class BundleBuilder {

		private String eventId;
		private String exhibitorId;
		private int exhibitorListIndex = -1; // Default value means there was no index
		private boolean inScreenshotMode = false;
		private String screenshotModeEventName;
		private String searchFilter;
		private boolean inMyExhibitorMode = false;
		private boolean inExclusiveExhibitorMode = false;
		private String categoryId;
		
		public BundleBuilder withEventId(String eventId) {
			this.eventId = eventId;
			return this;
		}
		
		public BundleBuilder withExhibitorId(String exhibitorId) {
			this.exhibitorId = exhibitorId;
			return this;
		}
		
		public BundleBuilder withExhibitorListIndex(int exhibitorListIndex) {
			this.exhibitorListIndex = exhibitorListIndex;
			return this;
		}
		
		public BundleBuilder inScreenshotMode(boolean inScreenshotMode) {
			this.inScreenshotMode = inScreenshotMode;
			return this;
		}
		
		public BundleBuilder withScreenshotModeEventName(String screenshotModeEventName) {
			this.screenshotModeEventName = screenshotModeEventName;
			return this;
		}
		
		public BundleBuilder withSearchFilter(String searchFilter) {
			this.searchFilter = searchFilter;
			return this;
		}
		
		public BundleBuilder inMyExhibitorMode(boolean inMyExhibitorMode) {
			this.inMyExhibitorMode = inMyExhibitorMode;
			return this;
		}
		
		public BundleBuilder inExclusiveExhibitorMode(boolean inExclusiveExhibitorMode) {
			this.inExclusiveExhibitorMode = inExclusiveExhibitorMode;
			return this;
		}
		
		public BundleBuilder withCategoryId(String categoryId) {
			this.categoryId = categoryId;
			return this;
		}
		
		/**
		 * Writes all nine values, including nulls, under the same keys BundleExtractor reads, so a
		 * receiver always finds every key present.
		 */
		public Bundle build() {
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_EVENT_ID, eventId);
			bundle.putString(BUNDLE_KEY_EXHIBITOR_ID, exhibitorId);
			bundle.putInt(BUNDLE_KEY_EXHIBITOR_LIST_INDEX, exhibitorListIndex);
			bundle.putBoolean(BUNDLE_KEY_IN_SCREENSHOT_MODE, inScreenshotMode);
			bundle.putString(BUNDLE_KEY_SCREENSHOT_MODE_EVENT_NAME, screenshotModeEventName);
			bundle.putString(BUNDLE_KEY_SEARCH_FILTER, searchFilter);
			bundle.putBoolean(BUNDLE_KEY_IN_MY_EXHIBITOR_MODE, inMyExhibitorMode);
			bundle.putBoolean(BUNDLE_KEY_IN_EXCLUSIVE_EXHIBITOR_MODE, inExclusiveExhibitorMode);
			bundle.putString(BUNDLE_KEY_CATEGORY_ID, categoryId);
			return bundle;
		}
	}
	
	/**
	 * Read side of BundleBuilder. A null bundle is replaced by an empty one, so the getters return
	 * null, false or 0 rather than throwing.
	 */
	public static class BundleExtractor {
		
		private Bundle bundle;

		public BundleExtractor(Bundle bundle) {
			this.bundle = bundle != null ? bundle : new Bundle();
		}
		
		public String getEventId() {
			return bundle.getString(BUNDLE_KEY_EVENT_ID);
		}
		
		public String getExhibitorId() {
			return bundle.getString(BUNDLE_KEY_EXHIBITOR_ID);
		}
		
		public int getExhibitorListIndex() {
			// getInt is called without an explicit default, so an absent key reads as 0; bundles
			// made by BundleBuilder.build always carry the key, holding -1 when no index was set.
			return bundle.getInt(BUNDLE_KEY_EXHIBITOR_LIST_INDEX);
		}
		
		public boolean getInScreenshotMode() {
			return bundle.getBoolean(BUNDLE_KEY_IN_SCREENSHOT_MODE, false);
		}
		
		public String getScreenshotModeEventName() {
			return bundle.getString(BUNDLE_KEY_SCREENSHOT_MODE_EVENT_NAME);
		}
		
		public String getSearchFilter() {
			return bundle.getString(BUNDLE_KEY_SEARCH_FILTER);
		}
		
		public boolean getInMyExhibitorMode() {
			return bundle.getBoolean(BUNDLE_KEY_IN_MY_EXHIBITOR_MODE, false);
		}
		
		public boolean getInExclusiveExhibitorMode() {
			return bundle.getBoolean(BUNDLE_KEY_IN_EXCLUSIVE_EXHIBITOR_MODE, false);
		}
		
		public String getCategoryId() {
			return bundle.getString(BUNDLE_KEY_CATEGORY_ID);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The exhibitor layout is placed inside the drawer's content area.
		mMenuDrawer.setContentView(R.layout.activity_event_exhibitor_info);
		Constants.logClassName(getClass());
		
		vendorHelper = VendorHelper.newInstanceWithActivity(this);
		exhibitorNotesManager = AllNotes.getInstance().getExhibitorsNotesManager();
		
		// Order matters. extractBundle sets eventId and the mode flags before setEvent loads the
		// event. findViews uses screenshotMode and eventId for the title. loadAndFilterVendors
		// must fill vendorList before displayVendorInfo picks a vendor from it by index.
		extractBundle();
		setEvent();
		
		findViews();
		loadAndFilterVendors();
		displayVendorInfo();
	}
	
	/**
	 * When the intent has no extras, every field keeps its default: index -1, flags false, ids
	 * null.
	 */
	private void extractBundle() {
	    Intent myLocalIntent = getIntent();
	    
	    Bundle myBundle = myLocalIntent.getExtras();
	    if (myBundle != null) {
	    	BundleExtractor bundleExtractor = new BundleExtractor(myBundle);
	    	
	    	screenshotMode = bundleExtractor.getInScreenshotMode();
			vendorId = bundleExtractor.getExhibitorId();
			eventId = bundleExtractor.getEventId();
			indexOfVendor = bundleExtractor.getExhibitorListIndex();
			inMyExhibitorMode = bundleExtractor.getInMyExhibitorMode();
			inExclusiveExhibitorMode = bundleExtractor.getInExclusiveExhibitorMode();
			searchFilter = bundleExtractor.getSearchFilter();
			categoryId = bundleExtractor.getCategoryId();
			
			screenshotEventName = bundleExtractor.getScreenshotModeEventName();
			if (screenshotEventName == null) {
				screenshotEventName = "";
			}
	    }
	    
	    // The activity's intent is replaced by a bare one with no extras, so any later getIntent()
	    // no longer sees the launch parameters.
	    Intent intent = new Intent(this, ActivityEventExhibitorInfo.class);
	    setIntent(intent);
	}
	
	/**
	 * A missing eventId falls back to the current event; the loaded whole event supplies the
	 * vendors and maps used for lookup, filtering and pins.
	 */
	private void setEvent() {
		if (eventId == null) {
			eventId = EventHelper.newInstance().getCurrentEventId();
		}
		
		wholeEvent = EventHelper.newInstanceWithActivity(this).getWholeEventById(eventId);
	}

	/**
	 * Picks the vendor three ways: the screenshot vendor in screenshot mode, an id lookup when the
	 * index is -1, or otherwise vendorList at the index. It then fills every view for that vendor.
	 * Runs once from onCreate and again after each arrow step.
	 */
	private void displayVendorInfo() {
		
		if (screenshotMode) {
			vendorDTO = vendorHelper.createScreenshotVendor();
		} else if (indexOfVendor == -1) { // We were not passed an index of which vendor we were displaying from a list of vendors.  Just pick the one exhibitorId matches
			vendorDTO = CommonLogic.findVendorDTO(wholeEvent.getVendors(), vendorId);
		} else {
			// Index provided.  Just pick the exhibitor off the vendor list at that index.
			vendorDTO = vendorList.get(indexOfVendor);
		}
		
		// A vendor with a parent is replaced by whatever wrapSublineInParentInfo returns for this
		// event before anything is displayed.
		if (vendorDTO.hasParent()) {
			vendorDTO = vendorHelper.wrapSublineInParentInfo(vendorDTO, eventId);
		}
		
		// Keep vendorId in sync with the vendor actually displayed
		vendorId = vendorDTO.getId(); 
		
		// Runs after vendorId is updated, so the note icon reflects the vendor now shown rather
		// than the previous one.
		updateNoteIconUI();
		
		vendorName = vendorDTO.getName();
		vendorDescription = vendorDTO.getDescription();
		vendorEmail = vendorDTO.getEmail();
		vendorGalleryPics = vendorDTO.getGallery();
		
		tvTitle.setText(vendorName);
		// The description is parsed as HTML, then Linkify.ALL turns web addresses, email
		// addresses, phone numbers and map addresses in it into tappable links.
		tvInfo.setText(Html.fromHtml(vendorDescription));
		Linkify.addLinks(tvInfo, Linkify.ALL);

		// The label is cleared when there is no booth number, so paging to another vendor does not
		// leave the previous vendor's booth shown.
		if (vendorDTO.getCustomFields() != null && vendorDTO.getCustomFields().getBoothNumber() != null) {
			tvAdditional.setText("Booth " + vendorDTO.getCustomFields().getBoothNumber());
		} else {
			tvAdditional.setText("");
		}
		
		// The adapter is replaced only for a non-null gallery; ImagePagerAdapter copies the list
		// it is given.
		if (vendorGalleryPics != null) {
			vpImage.setAdapter(new ImagePagerAdapter(vendorGalleryPics));
		}
		
		highlightIfPinExists();
		highlightIfVendorIsInUserList();
		
		updateLeftRightArrowsUi();
	}
	
	/**
	 * Arrows are shown for a non-negative index into a non-empty list, and always in screenshot
	 * mode. For example, a single-vendor bundle with index -1 outside screenshot mode hides both.
	 */
	private void updateLeftRightArrowsUi() {
		
		if (indexOfVendor < 0 || vendorList == null || vendorList.size() < 1) {
			if (screenshotMode) {
				// Screenshot mode with a single exhibitor - the arrows stay visible
				ivLeft.setVisibility(View.VISIBLE);
				ivRight.setVisibility(View.VISIBLE);
			} else {
				// No exhibitor list to page through
				ivLeft.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			}
			return;	
		}
		
		ivLeft.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.VISIBLE);
	}

	private void findViews() {
		vpImage = (ViewPagerCustomDuration) findViewById(R.id.pvImage);
        vpImage.setScrollDurationFactor(6);
		
		llDisplayInfoHolder = (LinearLayout) findViewById(R.id.llDisplayInfoHolder);
		llDetailsContainer = (LinearLayout) findViewById(R.id.llDetailsContainer);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivHome = (ImageView) findViewById(R.id.ivHome);
		ivLeft = (ImageView) findViewById(R.id.ivLeftScroll);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvAdditional = (TextView) findViewById(R.id.tvAdditional);
		ivRight = (ImageView) findViewById(R.id.ivRightScroll);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		ivLocateBoothWords = (ImageView) findViewById(R.id.ivLocateBoothWords);
		ivLocateBoothIcon = (ImageView) findViewById(R.id.ivLocateBoothIcon);
		ivProducts = (ImageView) findViewById(R.id.ivProducts);
		ivSpecials = (ImageView) findViewById(R.id.ivSpecials);
		ivPlus = (ImageView) findViewById(R.id.ivPlus);
		ivContactButton = (ImageView) findViewById(R.id.ivContact);
		ivNotes = (ImageView) findViewById(R.id.ivFile);
		// At this point vendorId is still the bundle value; displayVendorInfo refreshes the icon
		// again after resolving the vendor.
		updateNoteIconUI();
		ivXButton = (ImageView) findViewById(R.id.ivXButton);
		flSpacer = (FrameLayout) findViewById(R.id.flSpacer);
		titleBar = (TextView) findViewById(R.id.titlebar);
		// Screenshot mode shows the name passed in the bundle instead of looking up the event's
		// name.
		if(screenshotMode) { 
			titleBar.setText(screenshotEventName);
		} else {
			titleBar.setText(EventHelper.newInstance().getEventNameById(eventId));
		}
		
		// Every clickable view routes to this activity's onClick, which compares the view against
		// each field.
		ivLeft.setOnClickListener(this);
		flSpacer.setOnClickListener(this);
		ivPlus.setOnClickListener(this);
		ivContactButton.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivHome.setOnClickListener(this);
		ivXButton.setOnClickListener(this);
		ivLocateBoothWords.setOnClickListener(this);
		ivLocateBoothIcon.setOnClickListener(this);
		ivProducts.setOnClickListener(this);
		ivSpecials.setOnClickListener(this);
		tvInfo.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		ivNotes.setOnClickListener(this);
		
		// Loads the banner ad fragment for this event into the flFragBannerAd container.
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId); 
		fragLoader.loadFragment();
	}

	@Override
	public void onClick(View v) {
		// The base class handles every click before the branches below.
		super.onClick(v);
		
		// Hiding the info panel reveals the X button and stops the gallery auto-advance; the X
		// branch reverses all three steps and restarts the advance.
		if (v == flSpacer) {
			llDisplayInfoHolder.setVisibility(View.GONE);
			ivXButton.setVisibility(View.VISIBLE);
			isDisplayHidden = true;
            removeViewPagerTransition();
		} else if (v == ivLeft) {
			displayPrevVendor();
		} else if (v == ivRight) {
			displayNextVendor();
		} else if (v == ivPlus) {
			toggleVendorInUserList();
		} else if (v == ivContactButton) {
            onContactButtonClick();
		} else if (v == ivBack) {
			onBackPressed();
		} else if (v == ivHome) {
			Intent intent = new Intent(this, ActivityEventHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (v == ivXButton) {
			llDisplayInfoHolder.setVisibility(View.VISIBLE);
			ivXButton.setVisibility(View.GONE);
			isDisplayHidden = false;
            startViewPagerTransition();
		} else if (v == ivLocateBoothWords) {
			addPinOfVendorToMap();
		} else if (v == ivLocateBoothIcon) { 
			addPinOfVendorToMap();
		} else if (v == ivProducts) {
			showVendorProducts();
		} else if (v == ivSpecials) {
			showVendorSpecials();
		} else if (v == tvInfo) {
			// Flips the expanded state. Expanded height is 350dp converted by screen density, e.g.
			// density 2.0 gives 700 pixels. The collapsed height comes from a dimension resource
			// that getDimension already returns in pixels.
			isDetailsExpanded = isDetailsExpanded ? false : true;
			
			if (isDetailsExpanded) {
				ViewGroup.LayoutParams layoutParams = llDetailsContainer.getLayoutParams();
				float expandedHeightDp = 350;
				float expandedHeightPixels = expandedHeightDp * getResources().getDisplayMetrics().density;
				layoutParams.height = (int)expandedHeightPixels;
				llDetailsContainer.setLayoutParams(layoutParams);
		        llDetailsContainer.invalidate();
			} else {
				ViewGroup.LayoutParams layoutParams = llDetailsContainer.getLayoutParams();
				float smallHeightPixels =  getResources().getDimension(R.dimen.exhibitor_info_description_small_height);
				layoutParams.height = (int)smallHeightPixels;
				llDetailsContainer.setLayoutParams(layoutParams);
		        llDetailsContainer.invalidate();
			}
		} else if (v == ivNotes) {
			openNoteOverlay();
		}
	}
	
	private void showVendorSpecials() {
		Intent intent = new Intent(this, ActivityEventExhibitorSpecials.class);
		// Passes vendorId, which displayVendorInfo keeps equal to the vendor on screen.
		intent.putExtras(ActivityEventExhibitorSpecials.createBundleForVendor(vendorId));
		startActivity(intent);
	}
	
	private void showVendorProducts() {
		Intent intent = new Intent(this, ActivityEventExhibitorProducts.class);
		// Same as specials: the products screen receives the id of the vendor currently shown.
		intent.putExtras(ActivityEventExhibitorProducts.createBundleForVendor(vendorId));
		startActivity(intent);
	}

    //This method is for user clicks on left arrow
	private void displayPrevVendor() {
		// Steps back one place and, with looping on, wraps from -1 to the last index, e.g. size 4
		// gives 3. Redraws only if the index changed: in a one-vendor list it wraps back to
		// itself, so nothing is redrawn.
		int originalIndex = indexOfVendor;
		boolean hasVendors = vendorList != null && vendorList.size() > 0; 
		if (!hasVendors) {
			return;
		}
		
		indexOfVendor--;
		if (VENDOR_LIST_ARROWS_SHOULD_LOOP) {
			if (indexOfVendor < 0) {
				indexOfVendor = vendorList.size() - 1;
			}
		}
		
		if (indexOfVendor != originalIndex) {
			displayVendorInfo();
		}
	}
	
	/**
	 * Steps forward one place and wraps to 0 once the index reaches the size, e.g. index 3 in a
	 * list of 4 becomes 0; as with the left arrow, an unchanged index skips the redraw.
	 */
	private void displayNextVendor() {
		int originalIndex = indexOfVendor;
		boolean hasVendors = vendorList != null && vendorList.size() > 0; 
		if (!hasVendors) {
			return;
		}
		
		indexOfVendor++;
		if (VENDOR_LIST_ARROWS_SHOULD_LOOP) {
			if (indexOfVendor >= vendorList.size()) {
				indexOfVendor = 0;
			}
		}

		if (indexOfVendor != originalIndex) {
			displayVendorInfo();
		}
	}
	
	/**
	 * The dialog opens pre-filled with the stored note text, and its completion callback writes
	 * the edited text back.
	 */
	private void openNoteOverlay() {
		DialogNotes dialogNotes = new DialogNotes();
		dialogNotes.create(this, getNoteTextForVendor(), new DialogNotes.OnCompletionListener() {
			
			@Override
			public void onComplete(String noteText) {
				updateVendorNote(noteText);
			}
		});
	}
	
	/**
	 * Builds a NoteDTO from the new text plus the vendor's name, eventId and vendorId, hands it to
	 * the manager, then refreshes the icon so it matches the stored state.
	 */
	private void updateVendorNote(String newNoteText) {
		NoteDTO note = createNoteWithText(newNoteText);
		exhibitorNotesManager.updateNote(note);
		updateNoteIconUI();
	}
	
	private NoteDTO createNoteWithText(String text) {
		return new NoteDTO(text, vendorDTO.getName(), eventId, vendorId);
	}
	
	/**
	 * The icon is chosen from what the notes manager holds for vendorId, not from any local copy.
	 */
	private void updateNoteIconUI() {
		if (exhibitorHasNote()) {
			setNoteIconSelected();
		} else {
			setNoteIconUnselected();
		}
	}
	
	private void setNoteIconSelected() {
		ivNotes.setImageResource(R.drawable.notes_highlighted_btn);
		setNoteIconPadding(7);
	}
	
	private void setNoteIconUnselected() {
		ivNotes.setImageResource(R.drawable.file);
		setNoteIconPadding(2);
	}
	
	/**
	 * Converts the padding from dp to pixels; e.g. 7 at density 3.0 gives 21 pixels, and the cast
	 * truncates any fraction.
	 */
	private void setNoteIconPadding(int newPadding) {
		int dipPadding = (int)(newPadding * getResources().getDisplayMetrics().density);
		ivNotes.setPadding(dipPadding, dipPadding, dipPadding, dipPadding);
	}
	
	/**
	 * Looks up the stored note by vendorId and returns its text to pre-fill the note dialog.
	 */
	private String getNoteTextForVendor() {
		NoteDTO note = exhibitorNotesManager.getNoteForSubjectId(vendorId);
		return note.getNoteText();
	}

    private boolean exhibitorHasNote() {
        return exhibitorNotesManager.hasNoteForSubjectId(vendorId);
    }

	/**
	 * Screenshot mode uses a one-item list holding the screenshot vendor and returns early.
	 * Otherwise the event's vendors pass through the filters in a fixed order: My Exhibitors,
	 * exclusive, category, then search text. Each filter takes the previous result, so they
	 * combine. A null or empty category or search string skips that filter.
	 */
	private void loadAndFilterVendors() {
		vendorList = null;
		vendorList = new ArrayList<VendorDTO>();
		
		boolean useFauxList = screenshotMode;
		if (useFauxList) {
			VendorDTO screenshotVendor = vendorHelper.createScreenshotVendor();
			vendorList.add(screenshotVendor);
			return; 
		} 
		
		vendorList = wholeEvent.getVendors();
		
		if (this.inMyExhibitorMode) {
			vendorList = vendorHelper.filterVendorsByInMyShow(vendorList, eventId);
		}
		if (this.inExclusiveExhibitorMode) {
			vendorList = vendorHelper.filterVendorsByExclusive(vendorList);
		}
		if (this.categoryId != null && this.categoryId.length() > 0) { 
			vendorList = vendorHelper.filterVendorsByCategoryId(vendorList, categoryId, eventId);
		}
		if (this.searchFilter != null && this.searchFilter.length() > 0) {
			vendorList = vendorHelper.filterVendorsBySearchText(vendorList, searchFilter);
		}
	}

	/**
	 * Membership is checked with vendorDTO, while add and remove take vendorId and eventId. A
	 * toast reports the change, then the plus icon is refreshed.
	 */
	private void toggleVendorInUserList() {
		if (vendorHelper.isVendorInMyShow(vendorDTO, eventId)) {
			vendorHelper.removeVendorFromMyShow(vendorId, eventId);
			Toast.makeText(getApplicationContext(), "Exhibitor removed from My Exhibitors List.", Toast.LENGTH_SHORT).show();
		} else {
			vendorHelper.addVendorToMyShow(vendorId, eventId);
			Toast.makeText(getApplicationContext(), "Exhibitor added to My Exhibitors List.", Toast.LENGTH_SHORT).show();
		}
		highlightIfVendorIsInUserList();
	}

	private void highlightIfVendorIsInUserList() {
		if (vendorHelper.isVendorInMyShow(vendorDTO, eventId)) {
			ivPlus.setImageResource(R.drawable.add_state2);
		} else {
			ivPlus.setImageResource(R.drawable.add);
		}
	}

    /**
     * While the info panel is hidden, Back acts like tapping X and restores the panel instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (!isDisplayHidden) {
            super.onBackPressed();
        } else {
            onClick(ivXButton);
        }
    }

    /**
     * Toggles a user pin for the vendor. It needs a non-empty map id, x and y, plus a map in the
     * event with that id. An existing location for this vendor is removed; otherwise one is added.
     * Both paths save the whole event asynchronously and refresh the locate icons.
     */
    private void addPinOfVendorToMap() {
		// Screenshot vendors cannot provide map pin data
		if (screenshotMode) {
			return;
		}
		
		// All three of map id, x and y must be non-null and non-empty, otherwise the user gets a
		// toast and nothing changes.
		boolean hasValidLocationData = 
			vendorDTO.getMap_id() != null &&
			vendorDTO.getMap_x() != null &&
			vendorDTO.getMap_y() != null &&
			vendorDTO.getMap_id().length() > 0 &&
			vendorDTO.getMap_x().length() > 0 &&
			vendorDTO.getMap_y().length() > 0;
		
		if (!hasValidLocationData) {
			Toast.makeText(getApplicationContext(), "Vendor could not be located on map.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		MapsDTO targetMap = null;
		for (MapsDTO map : wholeEvent.getMaps()) {
			if (map.getId().equals(vendorDTO.getMap_id())) {
				targetMap = map;
				break;
			}
		}
		
		// Map not found
		if (targetMap == null) {
			Toast.makeText(getApplicationContext(), "Vendor could not be located on map.", Toast.LENGTH_SHORT).show();
			return;
		}

		// After checking list existence, loop through looking for vendor id match
		if (targetMap.getUserVendorLocations() == null) {
			targetMap.setUserVendorLocations(new ArrayList<MapLocationDTO>());
		}
		
		List<MapLocationDTO> mapLocations = targetMap.getUserVendorLocations();
		// Loops by index so the match can be removed by position; the method returns straight
		// after the removal, so the loop never continues over the changed list.
		for (int i = 0; i < mapLocations.size(); i++) {
			MapLocationDTO location = mapLocations.get(i); 
			if (location.getVendor_id().equals(vendorDTO.getId())) {
				// Found match. Remove the pin and un-highlight the button
				Toast.makeText(getApplicationContext(), "Removed Pin From Map", Toast.LENGTH_SHORT).show();
				targetMap.getUserVendorLocations().remove(i);
				// Persist the event without the pin
				ExpotecSession.getInstance().AsyncSaveEvent(this, wholeEvent, true);
				highlightIfPinExists();
				return;
			}
		}
		
		// Not found and map exist to add to
		MapLocationDTO location = new MapLocationDTO(
			"",
			UUID.randomUUID().toString(),
			vendorDTO.getName(),
			"",
			vendorDTO.getId(),
			vendorDTO.getMap_x(),
			vendorDTO.getMap_y()
		);
		// The new location gets a random UUID plus the vendor's name, id and map coordinates; once
		// appended, highlightIfPinExists finds it on the next check.
		targetMap.getUserVendorLocations().add(location);
		
		// Persist the event with the new pin
		ExpotecSession.getInstance().AsyncSaveEvent(this, wholeEvent, true);
		
		Toast.makeText(getApplicationContext(), "Pin Added to Map", Toast.LENGTH_SHORT).show();
		
		highlightIfPinExists();
		return;
	}
	
	/**
	 * Looks in the map whose id equals the vendor's map id for a location with the vendor's id. On
	 * a match both locate images are highlighted; otherwise both reset. In screenshot mode the
	 * images are left as they are.
	 */
	private void highlightIfPinExists() {
		// Screenshot vendors cannot provide map pin data
		if (screenshotMode) {
			return;
		}
		
		for (MapsDTO map : wholeEvent.getMaps()) {
			if (map.getId().equals(vendorDTO.getMap_id()) && map.getUserVendorLocations() != null) {
				for (MapLocationDTO location : map.getUserVendorLocations()) {
					if (location.getVendor_id().equals(vendorDTO.getId())) {
						ivLocateBoothWords.setImageResource(R.drawable.locatebooth_state2);
						ivLocateBoothIcon.setImageResource(R.drawable.locatebooth_icon_state2);
						return;
					}
				}
			}
		}

		// Unhighlight pin
		ivLocateBoothWords.setImageResource(R.drawable.locatebooth);
		ivLocateBoothIcon.setImageResource(R.drawable.locatebooth_icon);
	}
	
	/**
	 * Creates one zoomable image view per gallery path, filling the pager. The first view is for
	 * position 0 and holds the image loaded from the base URL plus that path.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		List<String> images;
		
		public ImagePagerAdapter(List<String> images) {
			// Copies the list, so later changes to vendorGalleryPics do not affect an adapter
			// already set.
			this.images = new ArrayList<String>(images);
		}
		@Override
		public int getCount() {
			return images == null ? 0: images.size();
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page view is added to the pager and also returned as the page key;
			// isViewFromObject compares by identity, and destroyItem removes that same view.
			TouchImageView tiView = new TouchImageView(collection.getContext());
	          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                  RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	          params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	          params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	          tiView.setLayoutParams(params);
			((ViewPager)collection).addView(tiView);
			// The stored path is appended directly to the base URL, with no separator added.
			String url = path + images.get(position) ;
			ImageLoader.getInstance().displayImage(url, tiView);
			return tiView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==(object);
		}
	}
	
	//Starts the gallery auto-advance when the activity comes to the foreground
    @Override
    protected void onResume() {
        // startViewPagerTransition posts only if the pager already has an adapter with pages,
        // which displayVendorInfo sets during onCreate.
        startViewPagerTransition();
        super.onResume();
    }

    //Stops the gallery auto-advance and saves notes when the activity leaves the foreground
    @Override
    protected void onPause() {
        removeViewPagerTransition();
        // Notes edited through the dialog are written out here whenever the activity leaves the
        // foreground.
        exhibitorNotesManager.saveNotes();
        super.onPause();
    }
    
    /**
     * Keys shared by BundleBuilder and BundleExtractor; a change here applies to both sides.
     */
    public static final String BUNDLE_KEY_EVENT_ID = "eventId";
	public static final String BUNDLE_KEY_EXHIBITOR_ID = "id";
	public static final String BUNDLE_KEY_EXHIBITOR_LIST_INDEX = "index";
	public static final String BUNDLE_KEY_IN_SCREENSHOT_MODE = "inScreenshotMode";
	public static final String BUNDLE_KEY_SCREENSHOT_MODE_EVENT_NAME = "screenshotModeEventName";
	public static final String BUNDLE_KEY_SEARCH_FILTER = "searchFilter";
	public static final String BUNDLE_KEY_IN_MY_EXHIBITOR_MODE = "inMyExhibitorMode";
	public static final String BUNDLE_KEY_IN_EXCLUSIVE_EXHIBITOR_MODE = "inExclusiveExhibitorMode";
	public static final String BUNDLE_KEY_CATEGORY_ID = "categoryId";
    
    //Advances the gallery pager every 3 seconds, wrapping back to the first image
    Handler viewPagerTransitionHandler = new Handler();
    /**
     * Moves to the next page or wraps to 0, then reposts itself. For example, with 3 pages and
     * current page 2, the pre-increment gives 3, which is not below 3, so it returns to page 0.
     * Any exception skips the repost and ends the chain.
     */
    Runnable viewPagerTransitionRunnable = new Runnable() {
        @Override
        public void run() {
        	int pageCount = 0;

        	try {
	        	pageCount = vpImage.getAdapter().getCount();
	            int currentPage = vpImage.getCurrentItem();
                if (++currentPage < pageCount) {
                    vpImage.setCurrentItem(currentPage, true);
                } else {
                    vpImage.setCurrentItem(0, true);
                }
                //Transition time between images
                viewPagerTransitionHandler.postDelayed(this, 3000);
            } catch (Exception e) {
            	// On failure the auto-advance simply stops
        	}
        }
    };
    
    //This is called to begin the transitions between images
    public void startViewPagerTransition() {
        // Posts the first step only when the pager has an adapter with at least one page; each
        // later step is reposted by the runnable itself.
        if(vpImage != null && vpImage.getAdapter() != null && vpImage.getAdapter().getCount() > 0) {
            viewPagerTransitionHandler.postDelayed(viewPagerTransitionRunnable, 3000);
        }
    }

    /**
     * Removing pending posts before starting leaves a single chain running instead of stacking a
     * second one.
     */
    public void restartViewPagerTransition() {
        viewPagerTransitionHandler.removeCallbacks(viewPagerTransitionRunnable);
        startViewPagerTransition();
    }

    public void removeViewPagerTransition() {
        viewPagerTransitionHandler.removeCallbacks(viewPagerTransitionRunnable);
    }
    
    /**
     * Kept parallel with contactOptionsContactCommands: the name at index i is the label for the
     * command at index i, and the dialog's tap index relies on this.
     */
    private List<String> contactOptionsNames; //Values of options that will be shown to the user for Contact Us
	private List<ContactCommand> contactOptionsContactCommands; //Values of commands that will be executed for Contact Us

    //Makes the options the user can choose from
    public void generateContactOptionsNamesAndCommands() throws Exception {
        contactOptionsNames = new ArrayList<String>();
        contactOptionsContactCommands = new ArrayList<ContactCommand>();

        if (vendorDTO.getCustomFields() != null && vendorDTO.getCustomFields().getPhone() != null && vendorDTO.getCustomFields().getPhone().length() > 0) {            contactOptionsNames.add("Phone");
            contactOptionsContactCommands.add(new PhoneContactCommand(this, vendorDTO.getCustomFields().getPhone()));
        }
        
        if (vendorDTO.getEmail() != null && vendorDTO.getEmail().length() > 0) {
            contactOptionsNames.add("Email");
            contactOptionsContactCommands.add(new EmailContactCommand(this, vendorDTO.getEmail()));
        }
        
        if (vendorDTO.getWebsite() != null && vendorDTO.getWebsite().length() > 0) {
            contactOptionsNames.add("Website");
            contactOptionsContactCommands.add(new WebsiteContactCommand(this, vendorDTO.getWebsite()));
        }
        
        if(vendorDTO.getFacebook() != null && vendorDTO.getFacebook().length() > 0) {
            contactOptionsNames.add("Facebook");
            contactOptionsContactCommands.add(new WebsiteContactCommand(this, vendorDTO.getFacebook()));
        }
        
        if(vendorDTO.getPinterest() != null && vendorDTO.getPinterest().length() > 0) {
            contactOptionsNames.add("Pinterest");
            contactOptionsContactCommands.add(new WebsiteContactCommand(this, vendorDTO.getPinterest()));
        }
        
        if(vendorDTO.getTwitter() != null && vendorDTO.getTwitter().length() > 0) {
            contactOptionsNames.add("Twitter");
            contactOptionsContactCommands.add(new WebsiteContactCommand(this, vendorDTO.getTwitter()));
        }
        
        if(vendorDTO.getLinkedin() != null && vendorDTO.getLinkedin().length() > 0) {
            contactOptionsNames.add("LinkedIn");
            contactOptionsContactCommands.add(new WebsiteContactCommand(this, vendorDTO.getLinkedin()));
        }

        if (contactOptionsNames.size() < 1) {
            contactOptionsNames.add("No Info To Select From");
        }
    }

    //This method is called when the user clicks inside the Contact Us box
	public void onContactButtonClick() {
        try {
            generateContactOptionsNamesAndCommands();
            showContactOptionsAlertDialog();
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
    }

    //Creates popup dialog box for Contact Us options
    private void showContactOptionsAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setItems takes an array, so the names are copied into one of the same length.
        CharSequence[] items = contactOptionsNames.toArray(new CharSequence[contactOptionsNames.size()]);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContactCommand alertDialogChosenCommand = getChosenContactCommand(which);
                if (alertDialogChosenCommand != null) { // No "info" command to exit on
                    alertDialogChosenCommand.execute();
                }
            }
            
            // Returns null for a tap outside the command list, e.g. the placeholder at index 0
            // when the list is empty, so that tap does nothing.
            private ContactCommand getChosenContactCommand(int which) {
            	return (contactOptionsContactCommands != null
            			&& which < contactOptionsContactCommands.size() 
            			&& which >= 0)
            			? contactOptionsContactCommands.get(which) 
            					: null;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
