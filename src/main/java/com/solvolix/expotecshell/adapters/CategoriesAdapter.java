/*
 * Binds categories to rows that show each name, plus a letter separator where the next category
 * starts with a different letter. Views are looked up once per inflated row and cached in a holder
 * kept in the row's tag.
 */
package com.solvolix.expotecshell.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.R;

import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<CategoryDTO> {

	Context context;
	List<CategoryDTO> data = null;

	public CategoriesAdapter(Context context, List<CategoryDTO> data) {
		super(context, R.layout.item_simplerow3, R.id.rowTextView, data);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VendorViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_simplerow3, null);
			holder = new VendorViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VendorViewHolder) convertView.getTag();
		}

		holder.tvName.setText(getItem(position).getName());

		// Hidden first because a recycled row may still be showing a separator from its earlier
		// position.
		holder.tvAlphaSeparator.setVisibility(View.GONE);
		// The separator sits in the row before a letter change and shows the upcoming letter; e.g.
		// "Audio" followed by "Books" shows "B" in the Audio row. The last row never has one. An
		// empty name would throw from substring(0,1).
		if(position + 1 < getCount()) {

			CategoryDTO nextCategory = getItem(position + 1);
			if (nextCategory != null && !getItem(position).getName().substring(0,1).toUpperCase().equals(nextCategory.getName().substring(0,1).toUpperCase())) {
				holder.tvAlphaSeparator.setVisibility(View.VISIBLE);
				holder.tvAlphaSeparator.setText(nextCategory.getName().substring(0,1).toUpperCase());
			}
		}

		return convertView;
	}

	static class VendorViewHolder {
		private TextView  tvName;
		private TextView  tvAlphaSeparator;
		private View root;

		public VendorViewHolder(View root) {
			this.root = root;

			tvName = (TextView) root.findViewById(R.id.rowTextView);
			tvAlphaSeparator = (TextView) root.findViewById(R.id.tvAlphaSeperator);
		}
	}
}
