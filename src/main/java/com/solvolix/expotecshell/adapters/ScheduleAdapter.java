/*
 * Binds schedule events to rows showing start time, name, the note saved for the event, and a
 * clock icon. getView caches a row's views in a holder kept in the tag and looks up each event's
 * note through AllNotes by the event id. Which icon state is shown depends on listIsMySchedule: in
 * a general list the icon marks events already in the user's show for the current event, while in
 * the user's own schedule it is always hidden.
 */
package com.solvolix.expotecshell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;

import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<ScheduleEventDTO> {

	int layoutResourceId;
	Context context;
	List<ScheduleEventDTO> data = null;
	/**
	 * True when the list shows the user's own schedule, in which case the clock icon is never
	 * displayed.
	 */
	boolean listIsMySchedule = false;

	public ScheduleAdapter(Context context, int layoutResourceId, List<ScheduleEventDTO> data, boolean listIsMySchedule) 
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.listIsMySchedule = listIsMySchedule;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		ScheduleHolder holder = null;

		if(row == null) 
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ScheduleHolder();
			holder.tvScheduleEventItemTime = (TextView)row
					.findViewById(R.id.tvScheduleEventItemTime);
			holder.tvScheduleEventItemTitle = (TextView)row
					.findViewById(R.id.tvScheduleEventItemTitle);
			holder.tvScheduleEventItemNotes = (TextView)row
					.findViewById(R.id.tvScheduleEventItemNotes);
			holder.ivScheduleEventItemClock = (ImageView)row
					.findViewById(R.id.ivScheduleEventItemClock);

			row.setTag(holder);
		}
		else {
			holder = (ScheduleHolder)row.getTag();
		}

		ScheduleEventDTO scheduleDTO = data.get(position);
		// getNoteText is called on whatever the notes manager returns, so this relies on a note
		// object existing for every event id.
		String note = this.getNoteForScheduleId(scheduleDTO.getId());

		holder.tvScheduleEventItemTime.setText(scheduleDTO.getStart_time());
		holder.tvScheduleEventItemTitle.setText(scheduleDTO.getName());
		holder.tvScheduleEventItemNotes.setText(note);

		if(!listIsMySchedule)
		{
			// The membership test uses the current event id from EventHelper, with null passed as
			// the third argument.
			if(ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(scheduleDTO, EventHelper.newInstance().getCurrentEventId(), null))
			{
				holder.ivScheduleEventItemClock.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same
				// with or without the icon.
				holder.ivScheduleEventItemClock.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			holder.ivScheduleEventItemClock.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	private String getNoteForScheduleId(String scheduleId)
	{
		// Notes are looked up by subject id, and the event's own id is passed as that subject id.
		NoteDTO note = AllNotes.getInstance().getCalendarItemsNotesManager().getNoteForSubjectId(scheduleId);
		return note.getNoteText();
	}

	static class ScheduleHolder 
	{
		TextView tvScheduleEventItemTime;
		TextView tvScheduleEventItemTitle;
		TextView tvScheduleEventItemNotes;
		ImageView ivScheduleEventItemClock;
	}
}
