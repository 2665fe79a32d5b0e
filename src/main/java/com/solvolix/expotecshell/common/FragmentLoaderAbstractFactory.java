package com.solvolix.expotecshell.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Abstract Factory Pattern (GoF)
 * Abstracts the creation of a fragment so that the client doesn't know how
 * the fragment was created.
 */
public abstract class FragmentLoaderAbstractFactory implements FragmentLoader {
	
	/**
	 * activity - The activity in which the fragment will be created.
	 */
	protected FragmentActivity activity;
	/**
	 * argsBundle - The optional arguments that will be given to the fragment currently 
	 * 		      being created.
	 */
	protected Bundle argsBundle;
	/**
	 * fragmentHostResourceId - The resource id in which the fragment will reside.
	 */
	protected int fragmentHostResourceId;
	
	/**
	 * @param activity - the activity in which the fragment will be loaded in
	 * @param fragmentHostResourceId - the id of the view (defined in the activity) 
	 *        that will host the fragment
	 * @param argsBundle - the arguments that will be passed to the fragment
	 */
	public FragmentLoaderAbstractFactory(FragmentActivity activity, int fragmentHostResourceId, Bundle argsBundle) {
		setActivity(activity);
		setFragmentHostResourceId(fragmentHostResourceId);
		setArgsBundle(argsBundle);
	}
	
	/**
	 * To be implemented by its extending class and must return an instance of the specific 
	 * fragment.
	 * @return The fragment that should be loaded on to the FragmentHostResource using the activities fragment transaction manager.
	 */
	protected abstract Fragment createFragmentInstance();
	@Override
	public final Fragment loadFragment() {
		Fragment frag = createFragmentInstance();
		// The same Bundle instance is handed to every fragment this factory creates. It may be
		// null.
		frag.setArguments(getArgsBundle());
		FragmentTransaction ft = createFragmentTransaction();
		// Clearing runs before the new transaction is committed, so the new entry is not removed
		// by it.
		if(shouldClearBackStack()){
			clearBackStack();
		}
		if(shouldAddToBackStack()){
			ft.addToBackStack(null);
		}
		// commit() throws once the activity state is saved, for example after onSaveInstanceState.
		ft.replace(getFragmentHostResourceId(), frag).commit();
		return frag;
	}

	/**
	 * @return The fragment manager used for loading the fragment created by
	 *  {@link #createFragmentInstance()}.
	 */
	protected FragmentManager createFragmentManager(){
		return getActivity().getSupportFragmentManager();
	}
	/**
	 * @return A new transaction from {@link #createFragmentManager()}.
	 */
	protected FragmentTransaction createFragmentTransaction(){
		return createFragmentManager().beginTransaction();
	}
	/**
	 * The method determines whether the back stack should be cleared prior
	 * to loading the specific fragment.
	 * @return true if the back stack should be cleared, false if it should not be cleared. By default it will return false.
	 */
	protected boolean shouldClearBackStack(){
		return false;
	}
	/**
	 * The method determines whether the back stack should add the replaced
	 * fragment into the back stack.
	 * @return true if the transaction should be added to the back stack, false otherwise. By default it will return true.
	 */
	protected boolean shouldAddToBackStack(){
		return true;
	}
	
	/**
	 * Clears the back stack.
	 */
	private void clearBackStack(){
		FragmentManager fm = createFragmentManager();
		// popBackStack is asynchronous, so the count does not drop during the loop. One pop is
		// queued per entry.
		for(int i = 0; i<fm.getBackStackEntryCount(); i++){
			fm.popBackStack();
		}
	}
	
	/**
	 * @return the argsBundle
	 */
	protected Bundle getArgsBundle() {
		return argsBundle;
	}
	/**
	 * @param argsBundle the argsBundle to set
	 */
	protected void setArgsBundle(Bundle argsBundle) {
		this.argsBundle = argsBundle;
	}
	/**
	 * @return the fragmentHostResourceId
	 */
	protected int getFragmentHostResourceId() {
		return fragmentHostResourceId;
	}
	/**
	 * @param fragmentHostResourceId the fragmentHostResourceId to set
	 */
	protected void setFragmentHostResourceId(int fragmentHostResourceId) {
		this.fragmentHostResourceId = fragmentHostResourceId;
	}
	/**
	 * @return the activity
	 */
	public FragmentActivity getActivity() {
		return activity;
	}
	/**
	 * @param activity the activity to set
	 */
	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

}
