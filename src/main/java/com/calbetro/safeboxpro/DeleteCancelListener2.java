package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancelling the delete prompt changes nothing.
 */
class DeleteCancelListener2 implements CancelCallback {

	final FolderItemMenuListener owner;
	DeleteCancelListener2(FolderItemMenuListener owner){
		this.owner = owner;
	}
	
	
	@Override
	public void onCancel() {
		
	}

}
