/*
 * Stand-in for the RichFaces 3.3 LocaleAware, written from what dynx-jsf's ModifiableDataModel
 * implements: the stand-in tables give such a model the view's locale (used to compare strings).
 */
package org.richfaces.model;

import java.util.Locale;

public interface LocaleAware {

    Locale getLocale();

    void setLocale(Locale locale);
}
