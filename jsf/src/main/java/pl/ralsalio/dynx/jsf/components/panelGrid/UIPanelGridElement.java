/*
 * Contract each generated element view must meet for UIPanelGrid.
 */
package pl.ralsalio.dynx.jsf.components.panelGrid;

import java.util.Map;

public interface UIPanelGridElement {
    void setDataSource(Object dataSource);
    void setParameters(Map<String,Object> parameters);
}
