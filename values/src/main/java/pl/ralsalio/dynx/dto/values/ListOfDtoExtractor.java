/*
 * Runtime-retained annotation naming an element class plus an optional source path.
 */
package pl.ralsalio.dynx.dto.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface ListOfDtoExtractor {
    /**
     * Required, because it has no default value.
     */
    public abstract Class<?> dtoClass();

    /**
     * When omitted, this reads back as the empty string.
     */
    public abstract String srcPath() default "";
}
