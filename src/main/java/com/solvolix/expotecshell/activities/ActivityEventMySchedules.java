package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.CalendarDTO;
import com.solvolix.expotecshell.DTO.ScheduleDayDTO;
import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.ScheduleAdapter;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 
 * Activity to display/manage my schedules.  Similar to activity to manage full schedule
 * but this time pared down to just the sessions that a user has added to my schedules
 *
 */
public class ActivityEventMySchedules extends ActivityWindowSample implements View.OnClickListener {
	/**
	 * Shows only the sessions the user added to their schedule, as one tab per day that holds at
	 * least one such session.
	 */
	private final String LOG_TAG = getClass().getSimpleName();

	private String eventId;
	
	// layout
	private LinearLayout llTabContainer;
	private ListView lvCalendarContent;
	private TextView tvCalendarTitle;
	private CalendarDTO calendarDTO;
	private ScheduleDayDTO currentDayDTO;
	// tabs
	List<View> tabViews;
	
	// top bar
	private ImageButton ibBackButton;
	private ImageButton ibHomeButton;
	
	// list adapters
	ScheduleAdapter scheduleListAdapter;
	
	private WholeEventPOJO wholeEvent;
	
	/**
	 * Per-tab state kept in the tab view's tag; position is the index into tabViews and
	 * calendarDTO's days and stays -1 until createTabView sets it.
	 */
	public class TabHolder {
		public int position = -1;
		public TextView tvDayName;
		public TextView tvDayNumber;
		public ScheduleDayDTO dayDTO;
		public View tabView;
		
		public void setView() {
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			// Day dates must be in "MM/dd/yyyy" form; any other form makes parseDateTime throw.
			DateTime dt = formatter.parseDateTime(this.dayDTO.getDate());
			
			this.tvDayName.setText(dt.toString("EE"));
			this.tvDayNumber.setText(dt.toString("dd"));
		}
		
		public void selectView() {
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			DateTime dt = formatter.parseDateTime(this.dayDTO.getDate());
			
			this.tvDayName.setText(dt.toString("EEEE"));
			this.tvDayName.setTextColor(Color.parseColor("#000000"));
			this.tvDayNumber.setText(dt.toString("dd"));
			this.tvDayNumber.setTextColor(Color.parseColor("#008fc5"));
			this.tvDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

			final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
			tabView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Selecting a tab also sets currentDayDTO, whose date the list click handler joins to
			// a session's times.
			currentDayDTO = this.dayDTO;
			this.tabView.invalidate();
		}
		
		public void unselectView() {
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			DateTime dt = formatter.parseDateTime(this.dayDTO.getDate());
			
			this.tvDayName.setText(dt.toString("EE"));
			this.tvDayName.setTextColor(Color.parseColor("#444444"));
			this.tvDayNumber.setText(dt.toString("dd"));
			this.tvDayNumber.setTextColor(Color.parseColor("#959595"));
			this.tvDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

			// An unselected tab is 60dp wide and a selected one 80dp, so selecting changes the
			// width of the tab row.
			final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
			tabView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.tabView.invalidate();			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_event_schedule);
		Constants.logClassName(getClass());

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Order matters: findViews reads wholeEvent and setupTabs reads calendarDTO, and both are
		// filled in here.
		getWholeEvent();

		findViews();
		
		setupTabs();
		
		// load the first tab
		if ((calendarDTO != null) && (calendarDTO.getDays() != null) && (calendarDTO.getDays().size() > 0)) {
			// The first day is passed through copyMyDay again; once the calendar is filtered this
			// copy holds the same events, but it is a new object, not the one in the first tab.
			setupCalendarInfo(copyMyDay(calendarDTO.getDays().get(0)));
		} else {
			// No day is left once the last session is taken out, so the list shown before is cleared.
			lvCalendarContent.setAdapter(null);
		}
	}
	
	/**
	 * Setup a schedule for a single day adapter
	 * @param scheduleListAdapter
	 */
	private void setupScheduleForDayAdapter(final ScheduleAdapter scheduleListAdapter) {
		// hook up the filtered calendar list to its list view
		this.lvCalendarContent.setAdapter(scheduleListAdapter);
		this.lvCalendarContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					ScheduleEventDTO schedEventDTO = scheduleListAdapter.getItem(position);
					Intent intent = new Intent(view.getContext(), ActivityEventScheduleDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("schedule_id", schedEventDTO.getId());
					bundle.putString("startTime", schedEventDTO.getStart_time());
					bundle.putString("endTime", schedEventDTO.getEnd_time());
					bundle.putString("what", schedEventDTO.getName());
					bundle.putString("where", schedEventDTO.getLocation());
					bundle.putString("desc", schedEventDTO.getDescription());
					// The last argument is null, the same as in every other call to this check in
					// this class.
					boolean isInMySchedule = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(schedEventDTO, eventId, null);
					bundle.putBoolean("isInMySchedule", isInMySchedule);
					
					DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm aa");
					// Start and end are joined to the current day's date, e.g. "03/14/2015" + " "
					// + "09:30 AM", so times must be in "hh:mm aa" form; a parse failure lands in
					// the catch below and shows its message as a toast.
					DateTime dt = formatter.parseDateTime(currentDayDTO.getDate() + " " + schedEventDTO.getStart_time());
					bundle.putString("milliStart", Long.toString(dt.getMillis()));
					formatter = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm aa");
					dt = formatter.parseDateTime(currentDayDTO.getDate() + " " + schedEventDTO.getEnd_time());
					bundle.putString("milliEnd", Long.toString(dt.getMillis()));
				
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();	
				}
			}			
		});

		this.lvCalendarContent.setBackgroundColor(Color.TRANSPARENT);
		lvCalendarContent.invalidate();
	}
	
	private void findViews() {
		ibHomeButton = (ImageButton) findViewById(R.id.ibHomeButton);
		ibHomeButton.setOnTouchListener(new ButtonHighlightListener(ibHomeButton));
		ibHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHomeButtonPressed();				
			}			
		});
		llTabContainer = (LinearLayout) findViewById(R.id.llTabContainer);
		lvCalendarContent = (ListView) findViewById(R.id.lvCalendarContent);
		tvCalendarTitle = (TextView) findViewById(R.id.tvCalendarTitle);
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
		// The start date must be in "yyyy-MM-dd" form and wholeEvent must be non-null, or this
		// throws even though dt is never used.
		DateTime dt = formatter.parseDateTime(this.wholeEvent.getEvent().getStart_date());
		tvCalendarTitle.setText("My Schedule");
		
		// top bar
		ibBackButton = (ImageButton) findViewById(R.id.ibBackButton);
		ibBackButton.setOnTouchListener(new ButtonHighlightListener(ibBackButton));
		ibBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}			
		});

		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
	}
	
	private void onHomeButtonPressed() {
		Intent intent = new Intent(getBaseContext(), ActivityEventHome.class);
		// The result is set before startActivity; CLEAR_TOP brings back the home screen already on
		// the stack rather than opening a new one.
		this.setResult(RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		startActivity(intent);
	}
	
	/**
	 * Setup the calendar info for the current, selected tab
	 * @param dayDTO
	 */
	private void setupCalendarInfo(ScheduleDayDTO dayDTO) {
		ScheduleAdapter adapter = new ScheduleAdapter(this, R.layout.item_schedule_event, dayDTO.getEvents(), true);
		setupScheduleForDayAdapter(adapter);
	}
	
	private void getWholeEvent() {
		EventHelper eh = new EventHelper();

		this.eventId = eh.getCurrentEventId();
		this.wholeEvent = eh.getCurrentWholeEvent();	
		// The full calendar is loaded and then replaced by its filtered copy, so the tabs only
		// ever see days that hold my schedule sessions.
		this.calendarDTO = ScheduleHelper.getInstance().getCalendarForCurrentEvent();
		this.calendarDTO = filterCalendarByMySchedule(this.calendarDTO);
	}

	/**
	 * A tab has been clicked, switch to this day's schedule
	 * @param tabView
	 */
	public void switchTabView(View tabView) {
		TabHolder th = (TabHolder) tabView.getTag();
		int selectedPosition = th.position;
		
		Log.d("Debug", "switchTabView position = " + selectedPosition);
		
		// update styles for all tabs
		for (int i = 0; i < tabViews.size(); ++i) {
			if (((TabHolder) tabViews.get(i).getTag()).position != selectedPosition) {
				((TabHolder) tabViews.get(i).getTag()).unselectView();
			} else {
				((TabHolder) tabViews.get(i).getTag()).selectView();				
			}
		}
		
		// now make calendar switch
		TabHolder selectedTabViewHolder = (TabHolder) tabViews.get(selectedPosition).getTag();
		setupCalendarInfo(selectedTabViewHolder.dayDTO);   
	}
	
	/**
	 * Setup the 'tabs', one tab for each day
	 */
	private void setupTabs() {
		// clear the current tabs
		Log.i("schedTabs", "setupTabs, # days: " + this.calendarDTO.getDays().size());
		// Clearing first stops tabs from being added twice, since onResume runs this on every
		// return to the screen.
		llTabContainer.removeAllViews();
		tabViews = new ArrayList<View>();
		
		// now create tabs
		for (int i = 0; i < calendarDTO.getDays().size(); ++i) {
			ScheduleDayDTO origDay = calendarDTO.getDays().get(i);
			ScheduleDayDTO myDay = copyMyDay(origDay);
			View v = createTabView(myDay, i);
			llTabContainer.addView(v);
			tabViews.add(v);
		}
		
		// highlight the first tab
		if (tabViews.size() > 0) {
			((TabHolder) tabViews.get(0).getTag()).selectView();
		}
	}
	
	/**
	 * Pare down the calendar to only my schedule events
	 * @param originalCalendar
	 * @return a copy of the calendar holding only the days that have my schedule events
	 */
	private CalendarDTO filterCalendarByMySchedule(CalendarDTO originalCalendar) {
	
		Log.i("schedTabs", "filter calendar, # days original: " + originalCalendar.getDays().size());
		// calendarDTO.copy() keeps the calendar's other fields, and its day list is then replaced
		// by the filtered days.
		CalendarDTO filteredCalendar = originalCalendar.copy();
		List<ScheduleDayDTO> filteredDays = new ArrayList<ScheduleDayDTO>();
		for (ScheduleDayDTO originalDay : originalCalendar.getDays()) {
			int numMyScheduleEventsInDay = getCountMyScheduleEventsInDay(originalDay);
			// Days with zero matching sessions are left out entirely, so no empty tab is made for
			// them.
			if (numMyScheduleEventsInDay > 0) {
				ScheduleDayDTO filteredDay = filterDayByMySchedule(originalDay);
				filteredDays.add(filteredDay);
			}
		}
		
		filteredCalendar.setDays(filteredDays);
		Log.i("schedTabs", "filter calendar, # days filtered: " + filteredCalendar.getDays().size());
		
		return filteredCalendar;
	}
	
	/**
	 * Count the events of the day that are in my schedule
	 * @param originalDay
	 * @return number of my schedule events in the day
	 */
	private int getCountMyScheduleEventsInDay(ScheduleDayDTO originalDay) {
		int totalEventsInMySchedule = 0;
		
		for (ScheduleEventDTO schedEventDTO : originalDay.getEvents()) {
			boolean inMySched = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(schedEventDTO, eventId, null);
			if (inMySched) {
				++totalEventsInMySchedule;
			}
		}
		
		return totalEventsInMySchedule;
	}
	
	/**
	 * Copy the day keeping only the events that are in my schedule
	 * @param originalDay
	 * @return the filtered copy of the day
	 */
	private ScheduleDayDTO filterDayByMySchedule(ScheduleDayDTO originalDay) {
		// The day is copied before its events are replaced, so originalDay's own event list is not
		// changed.
		ScheduleDayDTO filteredDay = originalDay.copy();
		List<ScheduleEventDTO> filteredEvents = new ArrayList<ScheduleEventDTO>();
		
		for (ScheduleEventDTO originalEvent : originalDay.getEvents()) {
			boolean inMySched = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(originalEvent, eventId, null);
			if (inMySched) {
				filteredEvents.add(originalEvent);
			}
		}
		
		filteredDay.setEvents(filteredEvents);
		
		return filteredDay;
	}
	
	/**
	 * Create all the data based on the original day copied down to just my schedule items
	 * @param origDay
	 * @return the new day holding only my schedule items
	 */
	private ScheduleDayDTO copyMyDay(ScheduleDayDTO origDay) {
		// The day's fields are set one at a time instead of using copy(), so any field not set
		// here is left empty in the result.
		ScheduleDayDTO myDay = new ScheduleDayDTO();
		myDay.setName(origDay.getName());
		myDay.setDate(origDay.getDate());
		myDay.setEvent_calendar_id(origDay.getEvent_calendar_id());
		myDay.setId(origDay.getId());
		
		myDay.setEvents(new ArrayList<ScheduleEventDTO>());
		for (ScheduleEventDTO origEvent : origDay.getEvents()) {
			boolean inMySchedule = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(origEvent, eventId, null);
			if (inMySchedule) {
				myDay.getEvents().add(origEvent);
			}
		}
		
		return myDay;
	}
	
	/**
	 * Create a tab view 
	 * @param dayDTO
	 * @param position where this day appears with respect to the other days in the schedule
	 */
	private View createTabView(ScheduleDayDTO dayDTO, int position) {
		View view = this.getLayoutInflater().inflate(R.layout.item_calendar_tab, null);

		// create a layout for view it will reside in
		final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(llp);
		
		TabHolder th = new TabHolder();
		th.tvDayName = (TextView) view.findViewById(R.id.tvDayName);
		th.tvDayNumber = (TextView) view.findViewById(R.id.tvDayNumber);
		th.position = position;
		th.dayDTO = dayDTO;
		th.tabView = view;
		
		th.setView();
		// setView is followed by unselectView, which sets the text again plus the colours, size
		// and width; selectView in setupTabs then highlights the first tab.
		th.unselectView();
		view.setTag(th);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Debug", "clicked");
				switchTabView(v);
			}
		});
		
		return view;
	}
}
