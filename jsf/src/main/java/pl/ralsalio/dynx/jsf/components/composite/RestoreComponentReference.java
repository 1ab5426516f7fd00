package pl.ralsalio.dynx.jsf.components.composite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotacja oznaczająca pole klasy UIComponent zawierające odwołanie do innego UIComponent. Odwołanie to zostanie 
 * zapamiętane podczas zapisu stanu komponentu i ustawione podczas jego przywracania
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RestoreComponentReference {
}
