/*
 * Finds the vCard's X-ABLabel extended property whose group equals a given property's group and
 * returns its text. All such labels are fetched once, in the constructor.
 */
package com.calbetro.safeboxpro.utils;

import ezvcard.VCard;
import ezvcard.property.RawProperty;
import ezvcard.property.VCardProperty;

import java.util.Iterator;
import java.util.List;

public class VCardLabelReader
{
    private VCard card;
    private List labels;

    public VCardLabelReader(VCard card) {
        this.card = card;
        
        labels = this.card.getExtendedProperties("X-ABLabel");
    }

    /**
     * Returns null when the property has no group or no label shares it; when several share it,
     * the first in the card's order wins.
     */
    public String getLabel(VCardProperty prop) {
        String group = prop.getGroup();

        if (group != null) {
            Iterator i = labels.iterator();
            while (i.hasNext()) {
                RawProperty l = (RawProperty) i.next();
                if (group.equals(l.getGroup())) {
                    return l.getValue();
                }
            }
        }

        return null;
    }
}
