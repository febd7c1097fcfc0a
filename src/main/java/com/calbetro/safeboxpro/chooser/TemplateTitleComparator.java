/*
 * Orders TemplateItem objects by title, ignoring case, so the picker list reads alphabetically;
 * for example, apple sorts before Banana.
 */
package com.calbetro.safeboxpro.chooser;

import java.util.Comparator;

class TemplateTitleComparator implements Comparator {
    final TemplateSelector owner;

    TemplateTitleComparator(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    public int compareTitles(TemplateItem first, TemplateItem second) {
        return first.getTitle().compareToIgnoreCase(second.getTitle());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTitles((TemplateItem) obj, (TemplateItem) obj2);
    }
}
