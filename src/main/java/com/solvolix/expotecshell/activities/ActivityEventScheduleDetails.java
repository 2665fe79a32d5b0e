/*
 * Shows one schedule entry passed in the launching intent's extras and lets the user add it to or
 * remove it from their own schedule and attach a note. The extras give its id, times, title,
 * location, HTML description and whether it is already in the user's schedule. The notes manager
 * is shared app-wide and kept in memory; edits made through the note dialog are written out in
 * onPause. The two icon-update methods must run after their buttons are bound, because they change
 * those buttons' images.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.DialogNotes;
import com.solvolix.expotecshell.POJO.NotesPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.AppStyle;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.XmlValuesHelper;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.NotesManager;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;

import java.util.ArrayList;

public class ActivityEventScheduleDetails extends ActivityWindowSample
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private String schedule_id;
	private String startTime;
	private String endTime;
	private String what;
	private String where;
	private String desc;
	private WebView wvScheduleDetailDescription;
	private String milliStart;
	private String milliEnd;
	private ImageView ivDescTopSeparator;
	private ImageView ivDescBotSeparator;
	private String eventId;

	private ImageButton noteBtn;

	/**
	 * Shared notes store for calendar items, obtained from AllNotes; notes are looked up by the
	 * entry's schedule_id.
	 */
	private NotesManager calendarItemNotesManager;

	ScrollView sv;

	/**
	 * Starts from the value sent by the list screen and is then replaced by each toggle result.
	 */
	private boolean isInMySchedule;

	private ImageButton ibAddToMySchedule;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mMenuDrawer.setContentView(R.layout.activity_event_schedule_details);
		
		Constants.logClassName(getClass());

		Intent myLocalIntent = getIntent(); // gets the previously created
		// intent
		final Bundle myBundle = myLocalIntent.getExtras();

		eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID", "10");
		calendarItemNotesManager = AllNotes.getInstance().getCalendarItemsNotesManager();
		// Replaces the field's initial value with a name suffixed by the current event id.
		fname = "schedule_notes" + eventId;

		sv = (ScrollView) findViewById(R.id.sd_scrollview);
		schedule_id = myBundle.getString("schedule_id");
		startTime = myBundle.getString("startTime");
		endTime = myBundle.getString("endTime");
		what = myBundle.getString("what");
		where = myBundle.getString("where");
		desc = myBundle.getString("desc");
		isInMySchedule = myBundle.getBoolean("isInMySchedule", false);
		milliStart = myBundle.getString("milliStart");
		milliEnd = myBundle.getString("milliEnd");

		TextView view1 = (TextView) findViewById(R.id.headertext);
		TextView tv = (TextView) findViewById(R.id.sd_what);
		tv.setText(what);

		TextView tv1 = (TextView) findViewById(R.id.sd_starttime);
		tv1.setText(startTime);

		TextView tv2 = (TextView) findViewById(R.id.sd_endtime);
		tv2.setText(endTime);

		// An empty location hides both the "where" label and its value.
		if (where.length() < 1)
		{
			TextView tv3 = (TextView) findViewById(R.id.sd_wheretitle);
			tv3.setVisibility(View.GONE);

			TextView tv4 = (TextView) findViewById(R.id.sd_where);
			tv4.setVisibility(View.GONE);
		}
		else
		{
			TextView tv3 = (TextView) findViewById(R.id.sd_where);
			tv3.setText(where);
		}

		ivDescTopSeparator = (ImageView) findViewById(R.id.ivDescTopSeparator);
		ivDescBotSeparator = (ImageView) findViewById(R.id.ivDescBotSeparator);

		// An empty description hides both separator images and leaves the web view unloaded, so
		// wvScheduleDetailDescription stays unset.
		if (desc.length() < 1)
		{
			ivDescTopSeparator.setVisibility(View.GONE);
			ivDescBotSeparator.setVisibility(View.GONE);
		}
		else
		{
			initDescWebView();
		}
		
		ibAddToMySchedule = (ImageButton) findViewById(R.id.ibAddToMySchedules);
		ibAddToMySchedule.setOnTouchListener(new ButtonHighlightListener(ibAddToMySchedule));
		ibAddToMySchedule.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				toggleScheduleItemToMyShow();
			}
		});
		// Sets the add button's first icon from the isInMySchedule value read above.
		updateAddButtonIconUI();
		
		noteBtn = (ImageButton) findViewById(R.id.ibNoteBtn);
		noteBtn.setOnTouchListener(new ButtonHighlightListener(noteBtn));
		noteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Open Overlay
				openNoteOverlay();
			}
		});
		updateNoteIconUI();
		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// Hands this intent back as the result and finishes, returning to the schedule
				// list below.
				Intent intent = new Intent(view.getContext(),
						ActivityEventSchedule.class);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		ImageButton home = (ImageButton) findViewById(R.id.HomeButton);
		home.setOnTouchListener(new ButtonHighlightListener(home));
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onHomeButtonPressed();
			}
		});
		
		// Insert Ad Fragment
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this,R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
		
	}
	private void initDescWebView()
	{
		wvScheduleDetailDescription = (WebView) findViewById(R.id.wvScheduleDetailDescription);
		wvScheduleDetailDescription.getSettings().setJavaScriptEnabled(true);
		
		// The description HTML is wrapped with the app's CSS by AppStyle, with 28.0 passed as its
		// numeric argument.
		String styledDesc = AppStyle.getInstance().wrapWithCss(desc, 28.0);

		// A null base URL and an explicit UTF-8 encoding for the HTML string.
		wvScheduleDetailDescription.loadDataWithBaseURL(null, styledDesc, "text/html", "utf-8", null);

		setWebviewBackgroundTransparent();
	}
	private void setWebviewBackgroundTransparent()
	{
		int transparent = XmlValuesHelper.getInstance().getColorFromXml(R.color.transparent);
		wvScheduleDetailDescription.setBackgroundColor(transparent);
		wvScheduleDetailDescription.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}

	private void onHomeButtonPressed()
	{
		Intent intent = new Intent(getBaseContext(), ActivityEventHome.class);
		setResult(RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override 
	protected void onPause()
	{
		super.onPause();
		// Writes out any note edits made on this screen whenever it leaves the foreground.
		calendarItemNotesManager.saveNotes();
	}
	 
	private void toggleScheduleItemToMyShow()
	{
		// The helper flips the entry's membership for this event and returns the new state, which
		// drives the toast and the icon.
		isInMySchedule = ScheduleHelper.getInstance().toggleScheduleEventDTOInMyShow(schedule_id,eventId,this);
		if(isInMySchedule)
		{
			Toast.makeText(getApplicationContext(), "Added to My Schedule", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Removed from My Schedule", Toast.LENGTH_SHORT).show();
		}
		updateAddButtonIconUI();	
	}
	
	private void openNoteOverlay()
	{
		DialogNotes dialogNotes = new DialogNotes();
		// Starts the dialog with the current note text; when the dialog completes, the returned
		// text is saved as this entry's note.
		dialogNotes.create(this, getNoteTextForCalendarItem(), new DialogNotes.OnCompletionListener() {
			@Override
			public void onComplete(String noteText) {
				updateCalendarItemNote(noteText);
			}
		});		
	}
	
	private String getNoteTextForCalendarItem()
	{
		// Reads the note stored under this entry's schedule_id and returns its text.
		NoteDTO note = calendarItemNotesManager.getNoteForSubjectId(schedule_id);
		return note.getNoteText();
	}
	
	private boolean calendarItemHasNote()
	{
		return calendarItemNotesManager.hasNoteForSubjectId(schedule_id);
	}

	private NoteDTO createNoteWithText(String noteText)
	{
		// A note holds its text, the entry's title, the event id and the schedule_id that it is
		// keyed by.
		return new NoteDTO(noteText,what,eventId,schedule_id);		
	}
	
	private void updateCalendarItemNote(String noteText)
	{
		NoteDTO note = createNoteWithText(noteText);		
		// Updates the note in memory only; onPause later saves the store.
		calendarItemNotesManager.updateNote(note);
		updateNoteIconUI();
		
	}
	
	private void updateNoteIconUI()
	{
		// Shows the highlighted notes icon only when a note exists for this schedule_id.
		if(calendarItemHasNote())
		{
			setNoteIconSelected();	
		}
		else
		{
			setNoteIconUnselected();
		}
	}
	private void setNoteIconSelected()
	{
		noteBtn.setImageResource(R.drawable.notes_highlighted_btn);
	}
	
	private void setNoteIconUnselected()
	{
		noteBtn.setImageResource(R.drawable.notes_btn);
	}
	private void updateAddButtonIconUI()
	{
		if(calendarItemIsInMyShow())
		{
			setAddButtonIconSelected();	
		}
		else
		{
			setAddButtonIconUnselected();
		}
	}
	
	private void setAddButtonIconSelected()
	{
		// The second add-calendar drawable marks an entry that is already in the user's schedule.
		ibAddToMySchedule.setImageResource(R.drawable.addcal_state2);
	}
	
	private void setAddButtonIconUnselected()
	{
		ibAddToMySchedule.setImageResource(R.drawable.addcal);
	}
	
	private boolean calendarItemIsInMyShow()
	{
		return isInMySchedule;
	}

	String fname = "schedule_notes";

	ArrayList<NotesPOJO> schedule_notes = new ArrayList<>();

	private void shareAction()
	{
		// Prepares a plain-text send intent with the entry's title in the subject line and two
		// empty recipients.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		String to[] =
		{ "", "" };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Notes for " + what);
		emailIntent.setType("text/plain");
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
		// This screen finishes right after the chooser is launched.
		finish();
	}


	/**
	 * An empty body; notes are saved through calendarItemNotesManager in onPause.
	 */
	@Deprecated
	private void saveNotes(){}

	@Deprecated
	private void loadNotes(){}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Scrolls back to the top whenever window focus changes, including the first time the
		// layout is shown.
		sv.scrollTo(0, 0);
	}

}
