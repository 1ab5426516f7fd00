/*
 * Equality test for filters: a null filter, an empty string or an empty NumberValue matches every
 * value, and otherwise only an equal non-null value matches.
 */
package pl.ralsalio.dynx.jsf.functions;

import pl.ralsalio.dynx.jsf.converters.NumberValue;

public class EqualsFilterFunction {
	public static Boolean equalsFilter(Object value, Object filterValue){
		if (filterValue == null && value == null){
			return true;
		}
		if (filterValue != null && (!(filterValue instanceof String) || !((String)filterValue).isEmpty())) {
			if(filterValue instanceof NumberValue) {
				NumberValue numberValue = (NumberValue) filterValue;
				if(numberValue.isEmpty()) {
					return true;
				}
			}	
			if (value != null && filterValue != null){					
				// equals is called on the filter value, so the filter's type decides how the
				// comparison is made.
				return filterValue.equals(value);
			}
			return false;
		}
		return true;		
	}
}
