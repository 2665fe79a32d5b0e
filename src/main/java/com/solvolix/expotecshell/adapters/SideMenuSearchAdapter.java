/*
 * Shows each row's vendor name, keeping the row's TextView in a holder stored as the view's tag so
 * that recycled rows skip the lookup. The context must be an Activity, because getView casts it to
 * take its layout inflater.
 */
package com.solvolix.expotecshell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;

import java.util.List;

/**
 * Lists the vendors found by the side menu search, one name a row.
 */
public class SideMenuSearchAdapter extends ArrayAdapter<VendorDTO> {

	Context context;
	int rowLayout;

	public SideMenuSearchAdapter(Context context, int rowLayout, List<VendorDTO> data) {
		// The row layout must contain R.id.rowTextView, as both the superclass and
		// VendorViewHolder look that id up in it.
		super(context, rowLayout, R.id.rowTextView, data);
		this.context = context;
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VendorViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(rowLayout, null);
			holder = new VendorViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VendorViewHolder) convertView.getTag();
		}

		// The text is reset on every call because a recycled row still shows its previous vendor's
		// name.
		holder.tvName.setText(getItem(position).getName());

		return convertView;
	}

	static class VendorViewHolder {
		private TextView tvName;

		public VendorViewHolder(View root) {
			tvName = (TextView) root.findViewById(R.id.rowTextView);
		}
	}
}
