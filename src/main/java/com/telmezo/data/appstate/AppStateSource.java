package com.telmezo.data.appstate;

/**
 * Represents a source of app state
 * 
 */
public abstract class AppStateSource {
	/**
	 * Stays null until onAttached, and while it is null state changes are not reported.
	 */
	private AppStateManager _manager;
	
	/**
	 * This method is invoked when the manager is attached to
	 * this source.
	 * 
	 * When this method is invoked any initialization of the
	 * source can be performed.
	 * 
	 */
	public void onAttached(AppStateManager manager) {
		// The manager is set before _onAttached, so a source that notifies during its own
		// initialization already reaches it.
		_manager = manager;
		_onAttached();
	}
	
	/**
	 * Check if the source is active
	 * 
	 * @return boolean
	 */
	public abstract boolean isSourceActive();
	
	/**
	 * This method is invoked when the source is attached
	 * to a manager.
	 * 
	 */
	protected abstract void _onAttached();
	
	/**
	 * This method must be invoked by sources when they
	 * change their state to active/not active, so that
	 * the attached AppStateManager can update its state.
	 * 
	 */
	protected void notifySourceStateChanged() {
		// If no manager is associated, return immediately
		if(_manager == null) {
			return;
		}
		
		// Notify the AppStateManager
		_manager.updateState();		
	}
}
