/*
 * Marker annotation with no elements, kept at runtime so reflection can detect it.
 */
package pl.ralsalio.dynx.dto.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface DoNotExtract {
}
