package com.solvolix.expotecshell.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.solvolix.expotecshell.POJO.WholeEventPOJO;

/**
 * A process-wide holder for the currently selected event. It is not synchronized, so it should be
 * used from the main thread.
 */
public class ExpotecSession {
	
	private static ExpotecSession singleInstance = null;

	public static ExpotecSession getInstance() {
		if (singleInstance == null) {
			singleInstance = new ExpotecSession();
		}
		return singleInstance;
	}

	private WholeEventPOJO wholeEvent;

	/**
	 * Returns the holder of current event whole information.
	 */
	public WholeEventPOJO getWholeEvent() {
		return wholeEvent;
	}

	/**
	 * Returns the current whole event, looking it up by eventId when none is held yet
	 * or, if forceCheckId is set, when the held event's id doesn't match eventId.
	 * @see WholeEventPOJO
	 */
	public WholeEventPOJO getWholeEvent(Activity activity, String eventId, boolean forceCheckId) {
		// Without forceCheckId, a held event is returned even when its id differs from eventId.
		if(!forceCheckId){
			if(this.wholeEvent == null){
				this.wholeEvent = CommonLogic.findWholeEvent(activity, eventId);
			}
			return this.wholeEvent;
		}else{
			// This assumes a held event always has a non-null event object and id. Otherwise the
			// comparison throws.
			if (this.wholeEvent == null || !this.wholeEvent.getEvent().getId().equals(eventId)) {
				this.wholeEvent = CommonLogic.findWholeEvent(activity, eventId);
			}
			return this.wholeEvent;
		}
	}

	/**
	 * Changes the holder of current event whole information.
	 * @param wholeEvent
	 * @see WholeEventPOJO
	 */
	public void setWholeEvent(WholeEventPOJO wholeEvent) {
		this.wholeEvent = wholeEvent;
	}

	/**
	 * Asynchronously save a whole event to its tables.
	 * @param activity the activity context.
	 * @param wEvent the whole event to be saved.
	 */
	public void AsyncSaveEvent(Activity activity, WholeEventPOJO wEvent, boolean updateIfExists) {
		AsyncSaveWholeEvent asw = new AsyncSaveWholeEvent(activity, wEvent, updateIfExists);
		asw.execute();
	}
	
	
	/**
	 * An inner class, so every task holds a reference to the session and to the activity until the
	 * save ends.
	 */
	public class AsyncSaveWholeEvent extends AsyncTask<Void, Void, Void>{

		private WholeEventPOJO wholeEvent;

		private Activity activity;
		
		private boolean updateIfExists;
		
		public AsyncSaveWholeEvent(Activity activity, WholeEventPOJO wholeEvent, boolean updateIfExists) {
			this.activity = activity;
			this.wholeEvent = wholeEvent;
			this.updateIfExists = updateIfExists;
		}
		
		@Override
		protected void onPreExecute() {
		    // Set this event as the wholeEvent for the current session.
		    ExpotecSession.getInstance().setWholeEvent(wholeEvent);
		    super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void ... voids) {
		    // Save all information struct into the data base.
		    CommonLogic.saveWholeEvent(activity, wholeEvent, updateIfExists);
			return null;
		}
	}
	
}
