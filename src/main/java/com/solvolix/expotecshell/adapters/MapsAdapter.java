/*
 * Implements ListAdapter directly over a list of maps, showing each as a row with name, pin count
 * and description, and passing row taps to a listener given at construction. getView inflates or
 * reuses a row, rebinds its MapItemViewHolder to the current position and map, stores the holder
 * in the row's tag, and has it fill the text views. The tap handler reads the map back from that
 * tag when the tap happens. Data set observers are ignored, so changes to the list are not
 * announced to the attached view.
 */
package com.solvolix.expotecshell.adapters;

import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.R;

import java.util.List;

public class MapsAdapter implements ListAdapter  {

	LayoutInflater layoutInflater;
	List<MapsDTO> mapList;
	MapAdapterOnClickListener clickListener;
	
	/**
	 * Receives the map of the tapped row; with a null listener, taps do nothing.
	 */
	public interface MapAdapterOnClickListener {
				
		abstract void onClick(MapsDTO map);
		
	}
	
	public class MapItemViewHolder {
		public int position;
		public View root;
		public TextView tvMapItemName;
		public TextView tvMapItemPinCount;
		public TextView tvMapItemDescription;
		public MapsDTO mapDTO;
		
		
		/**
		 * Runs on every bind, including recycled rows, so it finds the three text views and
		 * installs a new click listener each time.
		 */
		public void setHolder(View root, int position, MapsDTO mapDTO) {
			this.position = position;
			this.root = root;
			this.mapDTO = mapDTO;
			tvMapItemName = (TextView) root.findViewById(R.id.tvMapItemName);
			tvMapItemPinCount = (TextView) root.findViewById(R.id.tvMapItemPinCount);
			tvMapItemDescription = (TextView) root.findViewById(R.id.tvMapItemDescription);
			this.root.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// The map is read from the tag when the tap happens rather than captured,
						// so a recycled row reports the map it currently shows.
						final MapsDTO data = ((MapItemViewHolder) (v.getTag())).mapDTO;
						clickListener.onClick(data);	
					}
				}
						
			});
		}
		
		public void populateInformation() {
			// Pin count is custom locations plus vendor locations; e.g. 2 custom and 3 vendor pins
			// show "(5 pins)". Both lists must be non-null.
			int pinCount = mapDTO.getUserCustomLocations().size() + mapDTO.getUserVendorLocations().size();
			// These checks only log which views and fields are null; they do not prevent the
			// setText calls below.
			if (tvMapItemName == null) {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemName is NULL");
			} else {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemName is not NULL");
			}
			if (tvMapItemPinCount == null) {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemPinCount is NULL");
			} else {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemPinCount is not NULL");
			}
			if (tvMapItemDescription == null) {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemDescription is NULL");
			} else {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> tvMapItemDescription is not NULL");
			}
			if (mapDTO == null) {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> mapDTO is NULL");
			} else {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> mapDTO is not NULL");
			}
			if (mapDTO.getName() == null) {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> mapDTO.getName() is NULL");
			} else {
				Log.d("LOGGING", this.getClass().getSimpleName() + " -> populateInformation -> mapDTO.getName() is not NULL");
			}
			tvMapItemName.setText(mapDTO.getName());
			tvMapItemPinCount.setText("(" + pinCount + " pins)");
			tvMapItemDescription.setText(mapDTO.getDescription());
		}
	}
	

	public MapsAdapter(LayoutInflater layoutInflater, List<MapsDTO> mapList, MapAdapterOnClickListener clickListener) {
		this.layoutInflater = layoutInflater;
		this.clickListener = clickListener;
		this.mapList = mapList;
	}
	

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Do nothing
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Do nothing
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, in getItem and in isEmpty.
		return mapList != null ? mapList.size() : 0;
	}

	@Override
	public MapsDTO getItem(int position) {
		// A position past the end gives null instead of throwing; negative positions are not
		// checked.
		return mapList != null && position < mapList.size() ? mapList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapItemViewHolder viewHolder;
 		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_map, null);
			viewHolder = new MapItemViewHolder();
			viewHolder.setHolder(convertView, position, getItem(position));
		} else {
			viewHolder = (MapItemViewHolder) convertView.getTag();
			// A recycled row is rebound to the new position and map, which is what the click
			// handler later reads from the tag.
			viewHolder.setHolder(convertView, position, getItem(position));
		}
		// Setting the tag after binding lets both view recycling and the click handler find this
		// holder.
		convertView.setTag(viewHolder);
		viewHolder.populateInformation();
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return mapList != null ? mapList.isEmpty() : true;
	}
	
}
