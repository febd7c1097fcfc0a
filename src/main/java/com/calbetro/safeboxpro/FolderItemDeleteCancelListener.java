/*
 * Cancel callback for the delete confirmation dialog; cancelling does nothing, so no entry is
 * deleted.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FolderItemDeleteCancelListener implements CancelCallback {

	final FolderItemMenuListener owner;
	FolderItemDeleteCancelListener(FolderItemMenuListener owner){
		this.owner = owner;
	}
	
	
	@Override
	public void onCancel() {
		
	}

}
