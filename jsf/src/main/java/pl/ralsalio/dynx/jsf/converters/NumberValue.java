/*
 * Number backed by its text form, keeping exactly what was entered plus an emptyValue that stands
 * for blank input. The numeric accessors parse the text, or parse emptyValue when the text is
 * blank or equal to it, so blank input reads as 0 by default. Equality and hashCode use the text,
 * not numeric values.
 */
package pl.ralsalio.dynx.jsf.converters;

import java.math.BigDecimal;

import pl.ralsalio.dynx.beanutils.BeanCompareUtils;

public class NumberValue extends Number {

  private static final long serialVersionUID = 5832193034336661640L;

  /**
   * Never null, because the constructors map null to the empty string.
   */
  private String value;

  /**
   * Defaults to "0"; setEmptyValue accepts only text that parses as a number.
   */
  private String emptyValue = "0";

  public NumberValue() {
    this("");
  }

  public NumberValue(String value) {
    // Validation uses Double parsing, so text such as "2.5" is accepted; intValue and longValue
    // truncate it.
    if (value != null && !value.isEmpty() && !isNumber(value)) {
      throw new NumberFormatException(value + " is not a valid number");
    } else {
      this.value = (value == null) ? "" : value;
    }
  }

  public NumberValue(Double value) {
    this(value != null ? value.toString() : null);
  }

  public NumberValue(Float value) {
    this(value != null ? value.toString() : null);
  }

  public NumberValue(Integer value) {
    this(value != null ? value.toString() : null);
  }

  public NumberValue(Long value) {
    this(value != null ? value.toString() : null);
  }

  /**
   * Copy constructor; a null argument throws NullPointerException when niv.value is read.
   */
  public NumberValue(NumberValue niv) {
    value = new String(niv.value);
    emptyValue = new String(niv.emptyValue);
  }

  @Override
  public double doubleValue() {
    // Example: value "" with emptyValue "0" returns 0.0, and value "7" returns 7.0.
    if (!isEmpty()) {
      return Double.parseDouble(value);
    } else if (isEmptyValueSet()) {
      return Double.parseDouble(emptyValue);
    } else {
      throw new IllegalStateException("emptyValue is not set");
    }
  }

  @Override
  public float floatValue() {
    if (!isEmpty()) {
      return Float.parseFloat(value);
    } else if (isEmptyValueSet()) {
      return Float.parseFloat(emptyValue);
    } else {
      throw new IllegalStateException("emptyValue is not set");
    }
  }

  @Override
  public int intValue() {
    if (!isEmpty()) {
      return (int) Double.parseDouble(value);
    } else if (isEmptyValueSet()) {
      return (int) Double.parseDouble(emptyValue);
    } else {
      throw new IllegalStateException("emptyValue is not set");
    }
  }

  @Override
  public long longValue() {
    if (!isEmpty()) {
      return new BigDecimal(value.trim()).longValue();
    } else if (isEmptyValueSet()) {
      return new BigDecimal(emptyValue.trim()).longValue();
    } else {
      throw new IllegalStateException("emptyValue is not set");
    }
  }

  @Override
  public String toString() {
    return value;
  }

  public boolean isEmpty() {
    // Text equal to emptyValue counts as empty, so "0" is empty by default but "0.0" is not.
    return value.isEmpty() || value.equals(emptyValue);
  }

  public void setEmptyValue(double value) {
    // Double.toString gives e.g. "5.0", so after setEmptyValue(5.0) the text "5.0" is empty but
    // "5" is not.
    setEmptyValue(Double.valueOf(value).toString());
  }

  public void setEmptyValue(float value) {
    setEmptyValue(Float.valueOf(value).toString());
  }

  public void setEmptyValue(int value) {
    setEmptyValue(Integer.valueOf(value).toString());
  }

  public void setEmptyValue(long value) {
    setEmptyValue(Long.valueOf(value).toString());
  }

  public void setEmptyValue(String value) {
    if (isNumber(value)) {
      emptyValue = value;
    } else {
      throw new NumberFormatException(value + " is not a valid number");
    }
  }

  public boolean isEmptyValueSet() {
    return emptyValue != null;
  }

  private boolean isNumber(String value) {
    try {
      Double.parseDouble(value);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // A blank NumberValue equals null.
    if (value.isEmpty() && obj == null) {
      return true;
    }
    if (obj instanceof NumberValue) {
      NumberValue niv = (NumberValue) obj;
      // Compares raw text through BeanCompareUtils, not parsed numbers.
      return BeanCompareUtils.compare(this.value, niv.value);
    } else if (obj instanceof String) {
      return BeanCompareUtils.compare(toString(), obj);
    } else if (obj instanceof Number) {
      // Other Numbers are compared by their toString text, e.g. Integer 5 against the text "5".
      return BeanCompareUtils.compare(toString(), obj.toString());
    } else {
      return super.equals(obj);
    }
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
