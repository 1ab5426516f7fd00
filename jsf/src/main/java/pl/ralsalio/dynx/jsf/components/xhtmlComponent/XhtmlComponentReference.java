/*
 * Field annotation kept at runtime so reflection can read the one required id string.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XhtmlComponentReference {
  
  String id();

}
