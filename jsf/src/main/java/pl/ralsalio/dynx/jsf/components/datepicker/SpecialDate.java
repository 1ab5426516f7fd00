/*
 * A Date that holds the same instant plus a selectable flag, a CSS class and a title. equals,
 * hashCode and compareTo are inherited from Date, so two instances with the same time compare
 * equal whatever their extra fields hold.
 */
package pl.ralsalio.dynx.jsf.components.datepicker;

import java.io.Serializable;
import java.util.Date;

/**
 * Rozszerzona klasa date o flagę selectable, css oraz text dymka
 */
public class SpecialDate extends Date implements Serializable {

	private static final long serialVersionUID = -5999970402883554944L;
	
	private boolean selectable;
	private String cssClass;
	private String title;
	
	public SpecialDate(Date date) {
		// Only the millisecond time is copied; a null date throws NullPointerException, selectable
		// starts false, and cssClass and title start null.
		super(date.getTime());
	}	
	
	public SpecialDate(Date date, boolean selectable, String cssClass, String title) {
		super(date.getTime());
		this.cssClass = cssClass;
		this.selectable = selectable;
		this.title = title;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public String getCssClass() {
		// A null class, possible through either constructor, reads as an empty string, while
		// setCssClass rejects null.
		return cssClass != null ? cssClass : "";
	}

	public void setCssClass(String cssClass) {
		if (cssClass == null) {
			throw new NullPointerException("cssClass must not be null");
		}
		this.cssClass = cssClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}	 

}
