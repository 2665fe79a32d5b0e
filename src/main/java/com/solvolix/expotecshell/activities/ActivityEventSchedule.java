/*
 * Shows one event's calendar as a row of day tabs above a list of that day's schedule entries, and
 * opens a detail screen when an entry is tapped. On each resume it reloads the event whose id is
 * stored in default preferences and takes its first calendar. It then binds the views and builds
 * one tab per day, and shows the first day's entries. Each tab carries a TabHolder in its tag, and
 * selecting a tab records its day in currentDayDTO. The list click handler needs that day's date
 * to turn an entry's clock times into epoch milliseconds.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.solvolix.expotecshell.common.AppStyle;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;


public class ActivityEventSchedule extends ActivityWindowSample
{
	/**
	 * Simple class name, kept as a tag for log output.
	 */
	private final String LOG_TAG = getClass().getSimpleName();

	private LinearLayout llTabContainer;
	private ListView lvCalendarContent;

	private TextView tvCalendarTitle;
	private ImageButton ibBackButton;
	private ImageButton ibHomeButton;
	private String eventId;
	private WholeEventPOJO wholeEvent;
	private ScheduleDayDTO currentDayDTO;
	private CalendarDTO calendarDTO;
	/**
	 * Not assigned in this class; setupScheduleForDayAdapter takes its adapter as a parameter of
	 * the same name.
	 */
	ScheduleAdapter scheduleListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_event_schedule);

		Constants.logClassName(getClass());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Must run before findViews, which reads wholeEvent for the title and eventId for the
		// banner ad.
		getWholeEvent();

		findViews();

		// Null when the event has no readable calendar; the screen then keeps its header and ad
		// but shows no tabs or entries.
		if (calendarDTO != null)
		{
			setupTabs();
			// Shows the same day that setupTabs has just selected, so currentDayDTO and the
			// visible list agree.
			setupCalendarInfo(calendarDTO.getDays().get(0));
		}
	}

	/**
	 * Installs the adapter on the list and sets the click handler that opens
	 * ActivityEventScheduleDetails with the tapped entry's fields.
	 */
	private void setupScheduleForDayAdapter(final ScheduleAdapter scheduleListAdapter)
	{
		lvCalendarContent.setAdapter(scheduleListAdapter);
		lvCalendarContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				try
				{
					// The adapter given to this method, so a later call with a new adapter also
					// swaps the click source.
					ScheduleEventDTO schedEventDTO = scheduleListAdapter.getItem(position);
					Intent intent = new Intent(view.getContext(), ActivityEventScheduleDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("schedule_id", schedEventDTO.getId());
					bundle.putString("startTime", schedEventDTO.getStart_time());
					bundle.putString("endTime", schedEventDTO.getEnd_time());
					bundle.putString("what", schedEventDTO.getName());
					bundle.putString("where", schedEventDTO.getLocation());
					bundle.putString("desc", schedEventDTO.getDescription());
					// Works out here whether the entry is in the user's own schedule, so the
					// detail screen can show the right add-button icon without looking it up
					// again.
					boolean isInMySchedule = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(schedEventDTO, eventId, null);
					bundle.putBoolean("isInMySchedule", isInMySchedule);
					DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm aa");
					// Joins the selected day's date with the entry's time, for example a time of
					// "09:30 AM" after the date, and parses it with the pattern above into an
					// instant in the default time zone.
					DateTime dt1 = formatter.parseDateTime(currentDayDTO.getDate() + " " + schedEventDTO.getStart_time());
					// Passed as a decimal string, not a long, so the receiver reads it with
					// getString.
					bundle.putString("milliStart",""+dt1.getMillis());
					formatter = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm aa");
					DateTime dt2 = formatter.parseDateTime(currentDayDTO.getDate() + " " + schedEventDTO.getEnd_time());
					bundle.putString("milliEnd",""+dt2.getMillis());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				catch (Exception e)
				{
					// A parse failure or any other error shows the exception message and the
					// detail screen is not opened.
					Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

		lvCalendarContent.setBackgroundColor(Color.TRANSPARENT);

		lvCalendarContent.invalidate();
	}

	private void findViews()
	{
		llTabContainer = (LinearLayout) findViewById(R.id.llTabContainer);
		lvCalendarContent = (ListView) findViewById(R.id.lvCalendarContent);

		tvCalendarTitle = (TextView) findViewById(R.id.tvCalendarTitle);

		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
		DateTime date = formatter.parseDateTime(wholeEvent.getEvent().getStart_date());
		// The start date is read as "yyyy-MM-dd" and shown as the full month name and year.
		tvCalendarTitle.setText(date.toString("MMMM yyyy"));

		ibBackButton = (ImageButton) findViewById(R.id.ibBackButton);
		ibBackButton.setOnTouchListener(new ButtonHighlightListener(ibBackButton));
		ibBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		ibHomeButton = (ImageButton) findViewById(R.id.ibHomeButton);
		ibHomeButton.setOnTouchListener(new ButtonHighlightListener(ibHomeButton));
		ibHomeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onHomeButtonPressed();
			}
		});
		// Insert Ad Fragment
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
	}

	private void onHomeButtonPressed()
	{
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing home activity in the task is brought forward
		// and the activities above it are removed.
		Intent intent = new Intent(getBaseContext(), ActivityEventHome.class);
		setResult(RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void setupCalendarInfo(ScheduleDayDTO dayDTO)
	{
		ScheduleAdapter adapter = new ScheduleAdapter(this, R.layout.item_schedule_event, dayDTO.getEvents(), false);
		setupScheduleForDayAdapter(adapter);
	}

	private void getWholeEvent()
	{
		// Falls back to the fixed default "10" when no event id has been stored.
		eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID", "10");

		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId, true);

		try
		{
			// Any failure, such as a missing or empty calendar list, is caught and leaves
			// calendarDTO null.
			calendarDTO = wholeEvent.getCalendars().get(0);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			calendarDTO = null;
		}
	}

	/**
	 * Click handler for a tab: it restyles every tab so only the tapped one is selected, then
	 * loads that day's entries.
	 */
	public void switchTabView(View v)
	{
		int selectedPosition = ((TabHolder) v.getTag()).position;
		Log.d("Debug", "switchTabView position = " + selectedPosition);
		for (int i = 0; i < tabViews.size(); i++)
		{
			if (((TabHolder) tabViews.get(i).getTag()).position != selectedPosition)
			{
				((TabHolder) tabViews.get(i).getTag()).unselectView();
			}
			else
			{
				((TabHolder) tabViews.get(i).getTag()).selectView();
			}
		}

		// Indexing tabViews by the holder's position works because setupTabs adds tab i at index
		// i.
		setupCalendarInfo(((TabHolder) tabViews.get(selectedPosition).getTag()).dayDTO);
	}

	/**
	 * Tab views in day order; it is null until setupTabs first runs.
	 */
	List<View> tabViews;

	private void setupTabs()
	{
		// Removing old tabs matters because onResume rebuilds them each time the screen comes
		// back.
		llTabContainer.removeAllViews();
		tabViews = new ArrayList<>();

		for (int i = 0; i < calendarDTO.getDays().size(); i++)
		{
			View tab = createTabView(calendarDTO.getDays().get(i), i);
			llTabContainer.addView(tab);
			tabViews.add(tab);
		}
		if (tabViews.size() > 0)
		{
			((TabHolder) tabViews.get(0).getTag()).selectView();
		}
	}

	private View createTabView(ScheduleDayDTO dayDTO, int position)
	{
		// Inflate and add the tabView
		View tab = getLayoutInflater().inflate(R.layout.item_calendar_tab, null);
		// Tabs start 80dp wide, converted to pixels for the current screen density.
		tab.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));

		// Configure the tab return the view
		TabHolder tabHolder = new TabHolder();
		tabHolder.tvDayName = (TextView) tab.findViewById(R.id.tvDayName);
		tabHolder.tvDayNumber = (TextView) tab.findViewById(R.id.tvDayNumber);
		tabHolder.position = position;
		tabHolder.dayDTO = dayDTO;
		tabHolder.tabView = tab;
		tabHolder.setView();
		// Every tab starts unselected; setupTabs then selects the first one.
		tabHolder.unselectView();

		tab.setTag(tabHolder);
		tab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("Debug", "clicked");
				switchTabView(v);
			}
		});
		return tab;
	}

	/**
	 * An inner class, so selectView can write the activity's currentDayDTO and read its resources.
	 */
	public class TabHolder
	{
		public TextView tvDayName;

		public TextView tvDayNumber;

		public int position = -1;

		public ScheduleDayDTO dayDTO;

		public View tabView;

		public void setView()
		{
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			// Day dates come as "MM/dd/yyyy"; "EE" gives the short weekday name and "dd" the
			// two-digit day of the month.
			DateTime dt = formatter.parseDateTime(dayDTO.getDate());
			tvDayName.setText(dt.toString("EE"));
			tvDayNumber.setText(dt.toString("dd"));
		}

		public void selectView()
		{
			// Show full day name and enlarged day number for the selected day
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			DateTime dt = formatter.parseDateTime(dayDTO.getDate());
			tvDayName.setText(dt.toString("EEEE"));
			tvDayName.setTextColor(Color.parseColor("#000000"));
			tvDayNumber.setText(dt.toString("dd"));
			int appMainFontColor = AppStyle.getInstance().getAppMainTextColor();
			tvDayNumber.setTextColor(appMainFontColor);
			tvDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
			// Selected tabs are 80dp wide and unselected ones 60dp, so the selected tab stands
			// out.
			tabView.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));
			// The item click handler reads this date, so the list and the parsed times follow the
			// last selected tab.
			currentDayDTO = dayDTO;
			tabView.invalidate();
		}

		public void unselectView()
		{
			// Grey out label and shrink day number for unselected days
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			DateTime dt = formatter.parseDateTime(dayDTO.getDate());
			tvDayName.setText(dt.toString("EE"));
			tvDayName.setTextColor(Color.parseColor("#444444"));
			tvDayNumber.setText(dt.toString("dd"));
			tvDayNumber.setTextColor(Color.parseColor("#959595"));
			tvDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			tabView.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));
			tabView.invalidate();
		}
	}
}
