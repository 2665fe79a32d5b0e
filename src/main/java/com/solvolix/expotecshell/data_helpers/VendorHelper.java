package com.solvolix.expotecshell.data_helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.CustomFieldsDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorInfo;
import com.solvolix.expotecshell.common.collections_filters.Filter;
import com.solvolix.expotecshell.common.collections_filters.ListFilterUtility;
import com.solvolix.expotecshell.common.collections_filters.VendorCategoryIdFilter;
import com.solvolix.expotecshell.common.collections_filters.VendorExclusiveFilter;
import com.solvolix.expotecshell.common.collections_filters.VendorIsInMyShowFilter;
import com.solvolix.expotecshell.common.collections_filters.VendorSearchTextFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class that provides helper methods for interacting with VendorDTO objects.
 *
 */
public class VendorHelper {
	
	// PRIVATE PROPERTIES
	private Activity activity;
	
	// CONSTRUCTORS
	
	/**
	 * Creates new instance of VendorHelper
	 * @return instance of VendorHelper
	 */
	public static VendorHelper newInstance() {
		// The instance has no Activity; EventHelper is then created with a null activity.
		return newInstanceWithActivity(null);
	}
	
	/**
	 * Creates new instance of VendorHelper, passing in a reference to an Activity to enable internal managers
	 * to be used.
	 * @param activity activity calling this class's methods
	 * @return instance of VendorHelper
	 */
	public static VendorHelper newInstanceWithActivity(Activity activity) {
		VendorHelper instance = new VendorHelper();
		instance.setActivity(activity);
		return instance;
	}
	
	// PUBLIC PROPERTY METHODS
	
	/**
	 * Gets reference to Activity object
	 * @return reference to Activity object
	 */
	public Activity getActivity() { return activity; }
	
	/**
	 * Sets reference to Activity object
	 * @param activity activity calling this class's methods
	 */
	public void setActivity(Activity activity) { this.activity = activity; }
	
	// PUBLIC METHODS
	
	public boolean isVendorInEvent(String vendorId, String eventId) {
		return (getVendorById(vendorId, eventId) != null);
	}
	
	/**
	 * Gets a single VendorDTO object with the specified vendor id and event id.
	 * @param vendorId id of vendor
	 * @param eventId id of event
	 * @return VendorDTO object
	 */
	public VendorDTO getVendorById(String vendorId, String eventId) {
		// Loads the whole event on every call; for repeated lookups in one event, fetch it once
		// and use getVendorByIdInWholeEvent.
		WholeEventPOJO wholeEvent = EventHelper.newInstanceWithActivity(activity).getWholeEventById(eventId);
		return getVendorByIdInWholeEvent(vendorId, wholeEvent);
	}
	
	public VendorDTO getVendorByIdInWholeEvent(String vendorId, WholeEventPOJO wholeEvent) {
		VendorDTO vendor;
		
		// Null for an unknown event, the same as for an unknown vendor, so callers can't tell the
		// two apart.
		if (wholeEvent == null) {
			return null;
		}
		
		// Assumes getVendors() is non-null once the event itself was found.
		List<VendorDTO> vendors = wholeEvent.getVendors();
		// Linear scan in list order; the first vendor whose id matches ignoring case wins, so
		// duplicate ids resolve to the earlier entry.
		for (Iterator<VendorDTO> iterator = vendors.iterator(); iterator.hasNext();) {
			vendor = iterator.next();
			
			String thisVendorId = vendor.getId();
			// Throws NullPointerException if any vendor before the match has a null id; a null
			// vendorId never matches and gives null.
			if (thisVendorId.equalsIgnoreCase(vendorId)) {
				return vendor;
			}
		}
		
		vendor = null;
		return vendor;
	}
	
	/**
	 * gets all vendors for the specified event id
	 * @param eventId id of event
	 * @return List of VendorDTO objects
	 */
	public List<VendorDTO> getAllVendorsForEventId(String eventId) {
		WholeEventPOJO wholeEvent = EventHelper.newInstanceWithActivity(activity).getWholeEventById(eventId);
		// Null, not an empty list, when the event is missing; callers pass this straight into the
		// filters.
		return (wholeEvent != null) ? wholeEvent.getVendors() : null;
	}
	
	/**
	 * Gets all vendors for the specified event id that are in My Show
	 * @param eventId id of event
	 * @return List of VendorDTO objects
	 */
	public List<VendorDTO> getVendorsInMyShowForEventId(String eventId) {
		List<VendorDTO> unfilteredVendors = getAllVendorsForEventId(eventId);
		List<VendorDTO> filteredVendors = filterVendorsByInMyShow(unfilteredVendors, eventId);
		return filteredVendors;
	}
	
	/**
	 * Gets all vendors for the specified event id that match the search text.
	 * @param searchText text to search vendors by
	 * @param eventId id of event
	 * @return List of VendorDTO objects
	 */
	public List<VendorDTO> getVendorsMatchingSearchTextForEventId(String searchText, String eventId) {
		List<VendorDTO> unfilteredVendors = getAllVendorsForEventId(eventId);
		List<VendorDTO> filteredVendors = filterVendorsBySearchText(unfilteredVendors, searchText);
		return filteredVendors;
	}
	
	/**
	 * Takes a list of vendor objects and applies the specified filter to it.
	 * @param originalVendors original list of {@link VendorDTO} objects
	 * @param filter filter to apply to data
	 * @return list of {@link VendorDTO} objects
	 */
	private List<VendorDTO> filterVendors(List<VendorDTO> originalVendors, Filter<VendorDTO> filter) {
		ListFilterUtility<VendorDTO> listFilterUtility = new ListFilterUtility<VendorDTO>(originalVendors, filter);
		return listFilterUtility.getFilteredList();
	}

	/**
	 * Filters a list of {@link VendorDTO} objects such that they are exclusive
	 * @param originalVendors original list of {@link VendorDTO} objects
	 * @return list of {@link VendorDTO} objects
	 */
	public List<VendorDTO> filterVendorsByExclusive(List<VendorDTO> originalVendors) {
		return filterVendors(originalVendors, new VendorExclusiveFilter());
	}
	/**
	 * Filters a list of {@link VendorDTO} objects such that they are in My Show
	 * @param originalVendors original list of {@link VendorDTO} objects
	 * @param eventId unique event identifier
	 * @return list of {@link VendorDTO} objects
	 */
	public List<VendorDTO> filterVendorsByInMyShow(List<VendorDTO> originalVendors, String eventId) {
		return filterVendors(originalVendors, new VendorIsInMyShowFilter(eventId));
	}
	
	/**
	 * Filters a list of {@link VendorDTO} objects such that they have the specified category id
	 * @param originalVendors original list of {@link VendorDTO} objects
	 * @param categoryId unique category identifier
	 * @param eventId unique event identifier
	 * @return list of {@link VendorDTO} objects
	 */
	public List<VendorDTO> filterVendorsByCategoryId(List<VendorDTO> originalVendors, String categoryId, String eventId) {
		return filterVendors(originalVendors, new VendorCategoryIdFilter(categoryId, eventId));
	}
	public boolean vendorHasCategoryWithId(VendorDTO vendor, String categoryId, String eventId) {
		List<String> vendorIdsForCategory = getVendorIdsForCategory(categoryId, eventId);
		return vendorsIdIsInListOfVendorIds(vendor, vendorIdsForCategory);
	}
	private List<String> getVendorIdsForCategory(String categoryId, String eventId) {
		CategoryDTO category = CategoriesManager.newInstanceWithEventId(eventId).getById(categoryId);
		List<String> vendorIdsForCategory = new ArrayList<String>();
		// A missing category or a category with no vendor id list both give an empty list, so the
		// vendor is reported as not in the category rather than throwing.
		if (category != null && category.getVendor_ids() != null) {
			vendorIdsForCategory = category.getVendor_ids();
		}
		
		return vendorIdsForCategory;
	}
	public boolean vendorsIdIsInListOfVendorIds(VendorDTO vendor, List<String> listOfVendorIds) {
		// listOfVendorIds must be non-null; the match is exact and case-sensitive, unlike the
		// case-insensitive lookup in getVendorByIdInWholeEvent.
		return (vendor != null && vendor.getId() != null && listOfVendorIds.contains(vendor.getId()));
	}
	
	/**
	 * Filters a list of {@link VendorDTO} objects such that they match the specified search text
	 * @param originalVendors original list of {@link VendorDTO} objects
	 * @param searchText text to search {@link VendorDTO} objects for
	 * @return list of {@link VendorDTO} objects
	 */
	public List<VendorDTO> filterVendorsBySearchText(List<VendorDTO> originalVendors, String searchText) {
		return filterVendors(originalVendors, new VendorSearchTextFilter(searchText));
	}
	
	/**
	 * If the parent vendor is found, returns a copy of the parent vendor object with the id, name and
	 * parent id of the subline. Otherwise passes vendor object back unchanged.
	 * @param vendorDTO a vendor object
	 * @param eventId the unique event identifier to check for parent in
	 * @return wrapped parent vendor or the original, unchanged vendor
	 */
	public VendorDTO wrapSublineInParentInfo(VendorDTO vendorDTO, String eventId) {
		// wrappedVendor is never used or returned.
		VendorDTO wrappedVendor = new VendorDTO();
		
		Log.i("vendorParent", "wrap in parent info");
		
		String parentId = vendorDTO.getParent_id();
		Log.i("vendorParent", "child id = " + vendorDTO.getId());
		
		// foundChild is only logged; the parent lookup runs whether or not the subline itself is
		// in the event.
		boolean foundChild = isVendorInEvent(vendorDTO.getId(), eventId);
		Log.i("vendorParent", "found child vendor? " + ((foundChild) ? "yes" : "no"));
		
		Log.i("vendorParent", "parent id = " + parentId);
		VendorDTO parentVendor = getVendorById(parentId, eventId);
		
		Log.i("vendorParent", "found parent vendor? " + ((parentVendor != null) ? "yes" : "no"));
		
		if (parentVendor != null) {
			// Works on a copy so the cached parent stays unmodified when the id, name and
			// parent_id are overwritten.
			VendorDTO wrappedOriginalVendor = parentVendor.copy();
			wrappedOriginalVendor.setId(vendorDTO.getId());
			wrappedOriginalVendor.setName(vendorDTO.getName());
			wrappedOriginalVendor.setParent_id(vendorDTO.getParent_id());
			vendorDTO = wrappedOriginalVendor;
		}
			
		return vendorDTO;
	}
	
	public boolean isVendorInMyShow(String vendorId, String eventId) {
		Log.i("myShow", "BEGIN: isVendorInMyShow ---");
		
		// A null id is replaced by the literal text "null" so the manager is built and queried
		// with a non-null key; a null vendor id and a vendor whose id is the text "null" therefore
		// match the same entry.
		String defaultString = "null";
		if (vendorId == null) { vendorId = defaultString; }
		if (eventId == null) { eventId = defaultString; }
		
		MyShowExhibitorsManager mgr = new MyShowExhibitorsManager(eventId);
		boolean isVendorInMyShow = mgr.containsById(vendorId);
		
		Log.i("myShow", "num Vendors in My Show: " + mgr.count());
		Log.i("myShow", "vendorId: " + vendorId);
		Log.i("myShow", "eventID: " + eventId);
		Log.i("myShow", "isVendorInMyShow ? " + (isVendorInMyShow ? "yes" : "no"));
		
		Log.i("myShow", "END: isVendorInMyShow ---");
		// Returns a fresh containsById lookup rather than the logged isVendorInMyShow value; both
		// read the same manager, so the result is the same unless the store changes between the
		// two calls.
		return mgr.containsById(vendorId);
	}
	public boolean isVendorInMyShow(VendorDTO vendor, String eventId) {
		return (vendor != null) ? isVendorInMyShow(vendor.getId(), eventId) : false;
	}
	public void addVendorToMyShow(String vendorId, String eventId) {
		Log.i("myShow", "BEGIN: addVendorToMyShow ---");
		
		// Same null-to-"null" substitution as isVendorInMyShow, so add, remove and lookup all use
		// the same key for a missing id.
		String defaultString = "null";
		if (vendorId == null) { vendorId = defaultString; }
		if (eventId == null) { eventId = defaultString; }
		
		Log.i("myShow", "vendorId: " + vendorId);
		Log.i("myShow", "eventId: " + eventId);
		
		WholeEventPOJO wholeEvent = EventHelper.newInstanceWithActivity(activity).getWholeEventById(eventId);
		VendorDTO vendor = getVendorByIdInWholeEvent(vendorId, wholeEvent);
		
		MyShowExhibitorsManager mgr = new MyShowExhibitorsManager(eventId);
		Log.i("myShow", "num Vendors in My Show BEFORE adding: " + mgr.count());
		
		// vendor is null when the event or the vendor id is not found in local storage; that null
		// goes to save unchecked.
		mgr.save(vendor);
		Log.i("myShow", "num Vendors in My Show AFTER adding: " + mgr.count());
		
		// save only changes the manager's in-memory copy; this call is what writes it out, so
		// leaving it out loses the addition when the manager is next rebuilt.
		mgr.saveFromMemory();
		Log.i("myShow", "num Vendors in My Show AFTER SAVING from memory: " + mgr.count());
		
		Log.i("myShow", "END: addVendorToMyShow ---");
	}
	public void removeVendorFromMyShow(String vendorId, String eventId) {
		Log.i("myShow", "BEGIN: removeVendorFromMyShow ---");
		
		String defaultString = "null";
		if (vendorId == null) { vendorId = defaultString; }
		if (eventId == null) { eventId = defaultString; }
		
		Log.i("myShow", "vendorId: " + vendorId);
		Log.i("myShow", "eventId: " + eventId);
		
		
		MyShowExhibitorsManager mgr = new MyShowExhibitorsManager(eventId);
		mgr.deleteById(vendorId);
		// Writes the deletion out; without it the removal lives only in this short-lived manager
		// and is lost.
		mgr.saveFromMemory();
		
		Log.i("myShow", "END: removeVendorFromMyShow ---");
	}
	
	/**
	 * Builds a fixed placeholder vendor with no id or parent id; its description is produced by
	 * the same HTML builder as real vendors.
	 */
	public VendorDTO createScreenshotVendor() {
		VendorDTO screenshotVendor = new VendorDTO();
		
		screenshotVendor.setEmail("contact@sample-exhibitor.example");
		screenshotVendor.setWebsite("www.sample-exhibitor.example");
		screenshotVendor.setName("Sample Exhibitor");
		
		CustomFieldsDTO customFields = new CustomFieldsDTO();
		customFields.setBoothNumber("111");
		customFields.setAddress("100 Sample Street");
		customFields.setCity("Sampletown");
		customFields.setState("Samplestate");
		customFields.setZip("00000");
		customFields.setPhone("555-0100");
		customFields.setFirstName("Jane");
		customFields.setLastName("Doe");
		
		screenshotVendor.setCustomFields(customFields);
		screenshotVendor.setDescription(createDescriptionForVendor(screenshotVendor));
		
		return screenshotVendor;
	}
	
	/**
	 * Pieces together a String of HTML that can be used to display information on an
	 * exhibitor's information screen.
	 *
	 * @param vendor An object containing information about an exhibitor..
	 * @return String of HTML
	 */
	private String createDescriptionForVendor(VendorDTO vendor) {
		String booth = "";
		String address = "";
		String city = "";
		String state = "";
		String zip = "";
		String phone = "";
		String email = "";
		String website = "";
		String firstName = "";
		String lastName = "";
		
		if (vendor != null) {
			if (vendor.getCustomFields() != null) {
				CustomFieldsDTO cf = vendor.getCustomFields();
				
				booth = valueOrEmptyString(cf.getBoothNumber());
				address = valueOrEmptyString(cf.getAddress());
				city = valueOrEmptyString(cf.getCity());
				state = valueOrEmptyString(cf.getState());
				zip = valueOrEmptyString(cf.getZip());
				phone = valueOrEmptyString(cf.getPhone());
				firstName = valueOrEmptyString(cf.getFirstName());
				lastName = valueOrEmptyString(cf.getLastName());
			}
			
			email = valueOrEmptyString(vendor.getEmail());
			website = valueOrEmptyString(vendor.getWebsite());
		}
		
		return createDescriptionForVendor(booth, address, city, state, zip, phone, email, website, firstName, lastName);
	}
	/**
	 * Fields are concatenated into HTML as given, with no escaping. With all fields empty the
	 * address line renders as ", " followed by a space.
	 */
	private String createDescriptionForVendor(String booth, String address, String city, String state, String zip, String phone, String email, String website, String firstName, String lastName) {
		// booth is unused right now
		booth = valueOrEmptyString(booth);
		
		String description = "<p><strong>Address:</strong><br />";
		description += valueOrEmptyString(address) + "<br />";
		description += valueOrEmptyString(city) + ", " + valueOrEmptyString(state) + " " + valueOrEmptyString(zip);
		description += "</p>";
		
		description += "<p><strong>Phone:</strong> " + valueOrEmptyString(phone) + "</p>";
		description += "<p><strong>Email:</strong> " + valueOrEmptyString(email) + "</p>";
		description += "<p><strong>Website:</strong> " + valueOrEmptyString(website) + "</p>";
		description += "<p><strong>Contact:</strong> " + valueOrEmptyString(firstName) + " " + valueOrEmptyString(lastName) + "</p>";
		
		return description;
	}
	
	private String valueOrEmptyString(String str) {
		return (str != null) ? str : "";
	}
	
	/**
	 * True only when the URL contains "/<currentEventId>/vendors/", e.g. ".../42/vendors/17" for
	 * current event 42. A null current event id makes the pattern "/null/vendors/".
	 */
	public boolean urlIsForExhibitorInfoScreen(String url) {
		boolean result = false;
		
		if (url != null) {
			String eventId = EventHelper.newInstance().getCurrentEventId();
			String matchingString = "/" + eventId + "/vendors/";
			result = url.contains(matchingString);
		}
		
		return result;
	}
	/**
	 * Returns the path segment after the first "/vendors/", without any later path, query or
	 * fragment; e.g. ".../vendors/17/?x=1" gives "17". Null when the URL is not for the exhibitor
	 * screen.
	 */
	public String getVendorIdFromUrl(String url) {
		String vendorId = null;
		
		if (urlIsForExhibitorInfoScreen(url)) {
			String matchingString = "/vendors/";
			vendorId = StringUtils.substringAfter(url, matchingString).split("[/?#]")[0];
		}
		
		return vendorId;
	}
	/**
	 * Does nothing for URLs that don't match the current event. A matching URL whose vendor is not
	 * stored locally shows a toast instead of opening the screen.
	 */
	public void goToVendorInfoScreenByParsingUrl(Context context, String url) {
		if (urlIsForExhibitorInfoScreen(url)) {
			String vendorId = getVendorIdFromUrl(url);
			boolean vendorIsInLocalStorage = isVendorInEvent(vendorId, EventHelper.newInstance().getCurrentEventId());
			
			if (!vendorIsInLocalStorage) {
				Toast.makeText(context, "Sorry, we are unable to locate this vendor.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context, ActivityEventExhibitorInfo.class);
				intent.putExtras(ActivityEventExhibitorInfo.createBundleForSingleVendor(vendorId));
				context.startActivity(intent);
			}
		}
	}
}
