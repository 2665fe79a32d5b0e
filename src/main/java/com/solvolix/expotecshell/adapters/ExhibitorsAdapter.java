/*
 * Binds vendors to rows showing each name, icons for the highlighted and exclusive flags, and a
 * letter separator before a change of first letter. getView reuses a row's cached holder, then
 * explicitly sets every icon and the separator, because a recycled row still carries the state of
 * the vendor it showed before. shouldShowAlphaSeparator compares each vendor with the next one,
 * using firstLettersDiffer for a case-insensitive test of the first character.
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

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;

import java.util.List;

public class ExhibitorsAdapter extends ArrayAdapter<VendorDTO> {

	Context context;
	List<VendorDTO> data = null;

	public ExhibitorsAdapter(Context context, List<VendorDTO> data) {
		super(context, R.layout.item_simplerow3, R.id.rowTextView, data);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VendorDTO currentVendor = getItem(position);
		final VendorViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_simplerow3, null);
			holder = new VendorViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VendorViewHolder) convertView.getTag();
		}

		holder.tvName.setText(currentVendor.getName());

		// Set up icons.
		if (currentVendor.isHighlighted()) {
			holder.setHighlighted();
		} else {
			holder.setUnHighlighted();
		}
		if (currentVendor.isExclusive()) {
			holder.setExclusive();
		} else {
			holder.setUnExclusive();
		}

		// Potentially show the alpha separator.
		holder.tvAlphaSeparator.setVisibility(View.GONE);
		// The separator shows the next vendor's first letter in the current row.
		if (shouldShowAlphaSeparator(position)) {
			VendorDTO nextVendor = getItem(position + 1);
			holder.tvAlphaSeparator.setVisibility(View.VISIBLE);
			holder.tvAlphaSeparator.setText(nextVendor.getName().substring(0, 1).toUpperCase());
		}

		return convertView;
	}

	/**
	 * True only when a next item exists, both items are non-null, the next vendor is not
	 * exclusive, and the first letters differ; e.g. "Acme" then "Bolt" gives true, but gives false
	 * if Bolt is exclusive. The last position always gives false.
	 */
	private boolean shouldShowAlphaSeparator(final int position) {
		boolean result = false;

		if(position + 1 < getCount()) {
			VendorDTO currentVendor = getItem(position);
			VendorDTO nextVendor = getItem(position + 1);

			if (currentVendor != null && nextVendor != null) {
				boolean isNextVendorExclusive = nextVendor.isExclusive();

				result = isNextVendorExclusive == false && firstLettersDiffer(currentVendor.getName(), nextVendor.getName());
			}
		}

		return result;
	}

	/**
	 * An empty name throws StringIndexOutOfBoundsException and a null one NullPointerException.
	 */
	private boolean firstLettersDiffer(String firstName, String secondName) {
		return !firstName.substring(0, 1).toUpperCase().equals(secondName.substring(0, 1).toUpperCase());
	}

	static class VendorViewHolder {
		private TextView tvName;
		private TextView tvAlphaSeparator;
		private ImageView ivExclusiveExhibitorIcon;
        private ImageView ivHighlightRowEmphasis1;
        private ImageView ivHighlightRowEmphasis2;
		private View root;

		public VendorViewHolder(View root) {
			this.root = root;

			tvName = (TextView) root.findViewById(R.id.rowTextView);
			tvAlphaSeparator = (TextView) root.findViewById(R.id.tvAlphaSeperator);
			ivExclusiveExhibitorIcon = (ImageView)root.findViewById(R.id.ivExclusiveExhibitorIcon);
			ivHighlightRowEmphasis1 = (ImageView)root.findViewById(R.id.ivHighlightRowEmphasis1);
			ivHighlightRowEmphasis2 = (ImageView)root.findViewById(R.id.ivHighlightRowEmphasis2);

			ivExclusiveExhibitorIcon.setVisibility(View.GONE);
			ivHighlightRowEmphasis1.setVisibility(View.GONE);
			ivHighlightRowEmphasis2.setVisibility(View.GONE);
		}

		/**
		 * Exclusive vendors show the exclusive icon together with the first emphasis image, and
		 * highlighted vendors use the second, so a vendor that is both shows all three.
		 */
		private void setExclusive() {
			ivExclusiveExhibitorIcon.setVisibility(View.VISIBLE);
			ivHighlightRowEmphasis1.setVisibility(View.VISIBLE);
		}

		private void setHighlighted() {
			ivHighlightRowEmphasis2.setVisibility(View.VISIBLE);
		}

		private void setUnExclusive() {
			ivExclusiveExhibitorIcon.setVisibility(View.GONE);
			ivHighlightRowEmphasis1.setVisibility(View.GONE);
		}

		private void setUnHighlighted() {
			ivHighlightRowEmphasis2.setVisibility(View.GONE);
		}
	}

}
