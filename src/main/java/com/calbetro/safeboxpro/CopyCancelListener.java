/*
 * Cancel callback for the copy confirmation dialog; cancelling does nothing and leaves the
 * clipboard as it was.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CopyCancelListener  implements CancelCallback {
	final FolderItemMenuListener owner;
	CopyCancelListener(FolderItemMenuListener owner){
		this.owner = owner;
	}
	
	
	@Override
	public void onCancel() {
		
	}

}
