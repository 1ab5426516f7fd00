/*
 * Groups child components under a naming container so their client ids are scoped by this
 * component's id; beyond that it only reports its component family.
 */
package pl.ralsalio.dynx.jsf.components.namingGroup;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

public class UINamingGroup extends UIComponentBase implements NamingContainer {
    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.namingGroup.UINamingGroup";
    public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.namingGroup.UINamingGroup";
    
    public UINamingGroup() {
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
