/*
 * Lists the events stored in shared preferences and lets the user open one or delete several.
 * onResume rebuilds the event list each time the screen shows and wraps that one list in two
 * ExpoEventsArrayAdapter instances: a plain one, and an edit one with checkboxes. The Edit/Done
 * toggle swaps the ListView between the two adapters. While editing, each checkbox writes into its
 * EventDTO's isChecked flag, and doneButtonAction reads those flags to delete the checked events
 * from storage and from the list before switching back.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.POJO.SavedEventsPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityExpotecMainView extends Activity
{
	/**
	 * Set to this activity in onCreate, so it refers to the most recently created instance.
	 */
	static Context				context;
	private	ArrayAdapter<EventDTO> 	listAdapter,
									listEditAdapter;
	private final String 	LOG_TAG = getClass().getSimpleName();
	private ListView		lvMainListview;
	private TextView 		tvMainEdit, 
							tvMainInfo, 
							tvMainDownloadEvent;
	private ImageView 		ivDownload;
	/**
	 * True while the list shows the checkbox adapter; the item click listener reads it to ignore
	 * taps, and onResume reads it to pick which adapter to attach.
	 */
	private boolean 		editMode 					= false;
	static double			previousAccuracy = 500;

	
	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opened here is closed in onStop, so it spans the time the screen is
		// visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expotec_main_view);
		
		Constants.logClassName(getClass());
		context = this;
		findViews();

		// edit events button action
		tvMainEdit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (editMode)
				{	// done modifying events
					doneButtonAction();
				}
				else
				{	// edit mode on
					editEventsButtonAction();
				}
			}
		});
		editMode = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Rebuilt on every resume, so events added on the download screen appear when the user
		// returns. If nothing is saved, or the saved object has no events, the list stays empty.
		List<EventDTO> eventList = new ArrayList<EventDTO>();

		SavedEventsPOJO savedEvents = SharedPreferenceHelper.getInstance(this).getClass(
				SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class);
		if (savedEvents != null && savedEvents.getWholeEvents() != null)
		{
			for (WholeEventPOJO wholeEvent : savedEvents.getWholeEvents())
			{
				eventList.add(wholeEvent.getEvent());
			}
		}

		// Both adapters wrap the same eventList, so a removal made through one is seen by the
		// other.
		listAdapter = new ExpoEventsArrayAdapter(false, this, eventList);
		listEditAdapter = new ExpoEventsArrayAdapter(true, this, eventList);

		lvMainListview = (ListView) findViewById(R.id.main_listview);

		// editMode survives a pause, so resuming in the middle of an edit keeps the checkbox
		// adapter.
		lvMainListview.setAdapter(editMode ? listEditAdapter : listAdapter);
		lvMainListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// Taps are ignored in edit mode so that selecting rows for deletion does not open
				// an event.
				if (!editMode)
				{

					EventDTO item = (EventDTO) lvMainListview.getItemAtPosition(position);
					String eventId = item.getId();
					Log.d(LOG_TAG, "line clicked... eventId = " + eventId);

					// Rows whose id is "0" open nothing; any other id is passed to
					// ActivityEventSplash under the key eventId.
					if (!eventId.equals("0"))
					{
						Intent intent = new Intent(view.getContext(), ActivityEventSplash.class);
						Bundle myData = new Bundle();

						myData.putString("eventId", eventId);
						intent.putExtras(myData);
						startActivity(intent); // call event screen
					}
				}
			}
		});
	}

	private void findViews()
	{
		ivDownload = (ImageView) findViewById(R.id.ivDownload);
		tvMainDownloadEvent = (TextView) findViewById(R.id.tvMainDownloadEvent);
		lvMainListview = (ListView) findViewById(R.id.main_listview);
		tvMainEdit = (TextView) findViewById(R.id.tvMainEdit);
		tvMainInfo = (TextView) findViewById(R.id.tvMainInfo);

		ivDownload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				downloadEventButtonAction(v);
			}
		});

		tvMainInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showInfo(v);
			}
		});

		tvMainDownloadEvent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				downloadEventButtonAction(v);
			}
		});
	}

	private static final boolean SHOW_SCREENSHOT_EXHIBITOR_AT_LAUNCH = false;

	/***
	 * called when user touches download button
	 */
	public void downloadEventButtonAction(View view)
	{
		Intent myintent = new Intent(view.getContext(), ActivityExpotecDownloadEvent.class);
		startActivity(myintent);
	}

	/***
	 * called when user touches info button
	 */
	public void showInfo(View view)
	{
		Intent myintent = new Intent(view.getContext(), ActivityExpotecInfoView.class);
		startActivity(myintent);
	}

	/**
	 * Edit button action
	 */
	public void editEventsButtonAction()
	{
		// The same text view now reads Done, and its next tap runs doneButtonAction instead.
		tvMainEdit.setText("Done");
		editMode = true;
		lvMainListview.setAdapter(listEditAdapter);
		Toast.makeText(getBaseContext(), "Select item(s) to delete.", Toast.LENGTH_LONG).show();
	}

	/** 
	 * called when user is done modifying events list
	 */
	public void doneButtonAction()
	{
		tvMainEdit.setText("Edit");
		editMode = false;
		// Deleted events also leave the list that both adapters share, so the rows go at once.
		for (int i = listEditAdapter.getCount() - 1; i >= 0; i--)
		{
			// The loop runs from the last index down so that a removal does not shift the indexes
			// still to visit: with three events where 0 and 2 are checked, index 2 is removed, 1
			// is kept, then 0 is removed.
			EventDTO event = listEditAdapter.getItem(i);
			if (event.isChecked == true)
			{
				// The stored event is deleted through CommonLogic first, then dropped from the
				// adapter and its shared list.
				removeEvent(event);
				listEditAdapter.remove(event);
			}
		}
		lvMainListview.setAdapter(listAdapter);
	}

	private void removeEvent(EventDTO event)
	{
		// Only removes the stored data for this event id; the displayed list is updated by the
		// caller.
		CommonLogic.deleteWholeEvent(this, event.getId());
	}

	static class ExpoEventsArrayAdapter extends ArrayAdapter<EventDTO>
	{
		private LayoutInflater	inflater;
		private boolean			editMode;

		/**
		 * The edit flag is fixed at construction and decides whether rows show the checkbox or the
		 * arrow image.
		 */
		public ExpoEventsArrayAdapter(boolean edit, Context context, List<EventDTO> theList)
		{
			super(context, R.layout.item_event_main, R.id.rowTextView, theList);
			inflater = LayoutInflater.from(context);
			editMode = edit;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Get the event we are working with
			EventDTO event = getItem(position);

			TextView textView;
			CheckBox checkBox;

			// Checkbox and arrow visibility and the checkbox listener are set only when a row is
			// inflated; recycled rows keep them and get their views back from the holder in the
			// tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_event_main, null);

				// Initialize the views in the Viewholder
				textView = (TextView) convertView.findViewById(R.id.rowTextView);
				checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);

				ImageView iv = (ImageView) convertView.findViewById(R.id.ivRightScrollGry);

				if (!editMode)
				{
					checkBox.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
				}
				else
				{
					checkBox.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
				}

				convertView.setTag(new ExpoEventsViewHolder(textView, checkBox));

				// Event checkbox click listener
				checkBox.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The tag set below in edit mode names the event the row shows now, so a
						// recycled checkbox updates the right event.
						CheckBox cb = (CheckBox) v;
						EventDTO event = (EventDTO) cb.getTag();
						event.isChecked = cb.isChecked();
					}
				});
			}
			else
			{
				// Get the ViewHolder back to get fast access
				ExpoEventsViewHolder viewHolder = (ExpoEventsViewHolder) convertView.getTag();
				checkBox = viewHolder.getCheckBox();
				textView = viewHolder.getNameView();
			}

			// Only edit rows bind the checkbox to its event and restore its checked state; the
			// plain adapter leaves the hidden checkbox untouched.
			if (this.editMode)
			{
				checkBox.setTag(event);
				checkBox.setChecked(event.isChecked);
			}

			textView.setText(event.getName());

			return convertView;
		}
	}

	/**
	 * Caches a row's name view and checkbox so recycled rows skip the findViewById lookups.
	 */
	private static class ExpoEventsViewHolder
	{
		private CheckBox	checkBox;
		private TextView	venueView;
		private TextView	datesView;
		private TextView	nameView;

		public ExpoEventsViewHolder(TextView textView, CheckBox checkBox)
		{
			this.nameView = textView;
			this.checkBox = checkBox;
		}

		public TextView getNameView()
		{
			return nameView;
		}

		public CheckBox getCheckBox()
		{
			return checkBox;
		}
	}
}
