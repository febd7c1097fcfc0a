/*
 * Holds one labelled choice in an OptionsPanel list, with the label serving as its display text.
 */
package com.calbetro.safeboxpro.chooser;

class ListItem {
	
	final OptionsPanel owner;
    public String label;
    public int id;
    
    public ListItem(OptionsPanel owner, String label, int id) {
		this.owner = owner;
		this.label = label;
		this.id = id;
	}
    
    @Override
    public String toString() {
        return label;
    }
    
    private OptionsPanel getOwner() {
    	return owner;
    }

	/**
	 * Two items are equal when they have the same owner and the same id, whatever their labels;
	 * owner must not be null, because it is called on directly.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ListItem))
			return false;
		ListItem other = (ListItem) obj;
		if (!getOwner().equals(other.getOwner()))
			return false;
		if (id != other.id)
			return false;
		return true;
	}    
}
