/*
 * Renders an array of alerts as rows showing creation time, alert text and a rough "ago" phrase
 * measured against the current clock. getView reuses a row the list passes back, taking its three
 * text views from a holder in the row's tag, and inflates and looks up views only for a new row.
 * getDeltaPeriodText builds the phrase from the largest nonzero unit of the period. Every row is
 * reported as disabled.
 */
package com.solvolix.expotecshell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.AlertsDTO;
import com.solvolix.expotecshell.R;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class AlertsAdapter extends ArrayAdapter<AlertsDTO> {

	int layoutResourceId;
	Context context;
	AlertsDTO[] data = null;

	public AlertsAdapter(Context context, int layoutResourceId,
			AlertsDTO[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AlertsHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new AlertsHolder();
			holder.tvTime = (TextView) row.findViewById(R.id.tvItemAlertsTime);
			holder.tvInfo = (TextView) row.findViewById(R.id.tvItemAlertsInfo);
			holder.tvDelta = (TextView) row
					.findViewById(R.id.tvItemAlertsDelta);

			row.setTag(holder);
		} else {
			holder = (AlertsHolder) row.getTag();
		}

		AlertsDTO alert = data[position];
		// The stored value is a string of whole seconds since the epoch, so it is parsed and
		// multiplied by 1000 to get the milliseconds DateTime expects; e.g. "1400000000" becomes
		// 1400000000000. A non-numeric string throws NumberFormatException.
		DateTime date = new DateTime(Long.parseLong(alert.getCreatedDateInMilis()) * 1000);
		// hh is the 12-hour clock and aa the AM/PM marker, in the default time zone.
		holder.tvTime.setText(date.toString("MM/dd/yyyy - hh:mm aa"));
		holder.tvInfo.setText(alert.getText());
		DateTime now = DateTime.now();
		// The period is measured only when the row is bound, so the phrase refreshes only when the
		// row is redrawn.
		Period period = new Period(date, now);
		holder.tvDelta.setText(getDeltaPeriodText(period));
		return row;
	}

	/**
	 * Checks years, months, weeks, days, hours, then minutes, and uses the first one that is
	 * nonzero. A standard period splits 10 days into 1 week and 3 days, so 10 days gives "about 1
	 * week ago". Anything under a minute falls through to "a few seconds ago".
	 */
	public String getDeltaPeriodText(Period period)
	{
		String deltaPeriod;
		if (period.getYears() == 1)
		{
			deltaPeriod = "about 1 year ago";
		}
		else if (period.getYears() > 1)
		{
			deltaPeriod = "about " + period.getYears() + " years ago";
		}
		else if (period.getMonths() == 1)
		{
			deltaPeriod = "about 1 month ago";
		}
		else if (period.getMonths() > 1)
		{
			deltaPeriod = "about " + period.getMonths() + " months ago";	
		}
		else if (period.getWeeks() == 1)
		{
			deltaPeriod = "about 1 week ago";
		}
		else if (period.getWeeks() > 1)
		{
			deltaPeriod = "about " + period.getWeeks() + " weeks ago";
		}
		else if (period.getDays() == 1)
		{
			deltaPeriod = "about 1 day ago";
		}
		else if (period.getDays() > 1)
		{
			deltaPeriod = "about " + period.getDays() + " days ago";
		}
		else if (period.getHours() == 1)
		{
			deltaPeriod = "about 1 hour ago";
		}

		else if (period.getHours() > 1)
		{
			deltaPeriod = "about " + period.getHours() + " hours ago";
		}
		
		else if (period.getMinutes() == 1) 
		{
			deltaPeriod = "about 1 minute ago";
		}
		else if (period.getMinutes() > 1) 
		{
			deltaPeriod = "about " + period.getMinutes() + " minutes ago";
		}
		else
		{
			deltaPeriod = "a few seconds ago";
		}
		
		return deltaPeriod;
	}
	
	static class AlertsHolder {
		TextView tvTime;
		TextView tvInfo;
		TextView tvDelta;
	}

	/**
	 * Returning false for every position keeps alert rows from being selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
