/*
 * Stand-in base of the RichFaces 3.3 data tables (HtmlDataTable, HtmlExtendedDataTable) and the
 * Ajax4jsf repeat (HtmlAjaxRepeat), written from what dynx-jsf's HtmlDataGrid, HtmlDataTable and
 * HtmlAjaxRepeat call: value, var, rows, first; the protected getDataModel(), whose model is kept
 * until resetComponent(context); beforeRenderResponse(context), called before the render phase by
 * DataIteratorPhaseListener; keepSaved(context).
 *
 * walk visits the rows of the model: an ExtendedDataModel row key by row key through its own
 * walk (SequenceRange(first, rows)), any other DataModel row by row; the row's data is in the
 * request under var. Before its first walk a Modifiable model gets modify with a FilterField for
 * each UIColumn child's filterExpression and a SortField2 for each sortBy with a sortOrder
 * (ASCENDING, DESCENDING or UNSORTED), a LocaleAware one the view's locale. The children (of the
 * UIColumn children, for a table) are decoded, validated, updated and rendered once per row,
 * with the row number in their client ids; the state of their inputs is kept per row in
 * childState, and their events are broadcast with their row set again. An ExtendedDataModel's
 * serializable model is saved with the view, so a postback is decoded over the rows rendered.
 */
package org.richfaces.component;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;
import javax.faces.model.ArrayDataModel;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.faces.model.ScalarDataModel;

import org.ajax4jsf.model.DataVisitor;
import org.ajax4jsf.model.ExtendedDataModel;
import org.ajax4jsf.model.SequenceRange;
import org.ajax4jsf.model.SerializableDataModel;
import org.richfaces.model.FilterField;
import org.richfaces.model.LocaleAware;
import org.richfaces.model.Modifiable;
import org.richfaces.model.Ordering;
import org.richfaces.model.SortField2;

public abstract class DataIteratorBase extends UIComponentBase implements NamingContainer {

    private Object value;
    private String var;
    private Integer rows;
    private Integer first;

    /** The model getDataModel() gave, kept until resetComponent (an ExtendedDataModel across a postback). */
    private transient DataModel dataModel;
    /** Row number of the current row (first + position in the walk), -1 outside the rows. */
    private transient int rowIndex = -1;
    /** State of the inputs below the rows (submitted value, local value, set, valid), by client id. */
    private Map<String, Object[]> childState;
    /** Set once the update model values phase has run over the rows. */
    private transient boolean updated;

    public Object getValue() {
        if (value != null) {
            return value;
        }
        ValueExpression ve = getValueExpression("value");
        return ve != null ? ve.getValue(getFacesContext().getELContext()) : null;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public int getRows() {
        return intProperty(rows, "rows");
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getFirst() {
        return intProperty(first, "first");
    }

    public void setFirst(int first) {
        this.first = first;
    }

    private int intProperty(Integer field, String name) {
        if (field != null) {
            return field;
        }
        ValueExpression ve = getValueExpression(name);
        Object result = ve != null ? ve.getValue(getFacesContext().getELContext()) : null;
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    /**
     * The model over the value: a DataModel itself, a List, a Collection, an array, or any other
     * object as its one row; no rows for null.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected DataModel getDataModel() {
        Object current = getValue();
        if (current == null) {
            return new ListDataModel(Collections.EMPTY_LIST);
        } else if (current instanceof DataModel) {
            return (DataModel) current;
        } else if (current instanceof List) {
            return new ListDataModel((List) current);
        } else if (current instanceof Collection) {
            return new ListDataModel(new ArrayList((Collection) current));
        } else if (current instanceof Object[]) {
            return new ArrayDataModel((Object[]) current);
        }
        return new ScalarDataModel(current);
    }

    /**
     * Drops the kept model, so that the next walk asks getDataModel() again.
     */
    public void resetComponent(FacesContext context) {
        dataModel = null;
    }

    /**
     * Before the render phase: the rows are read again from the value, and the inputs' row state
     * is dropped unless keepSaved.
     */
    public void beforeRenderResponse(FacesContext context) {
        resetComponent(context);
        if (!keepSaved(context)) {
            childState = null;
        }
    }

    /**
     * Whether the inputs' row state is kept for rendering: not after an update model values
     * phase that ended without error messages.
     */
    public boolean keepSaved(FacesContext context) {
        if (!updated) {
            return true;
        }
        FacesMessage.Severity max = context.getMaximumSeverity();
        return max != null && max.compareTo(FacesMessage.SEVERITY_ERROR) >= 0;
    }

    private DataModel getModel(FacesContext context) {
        if (dataModel == null) {
            DataModel model = getDataModel();
            if (model instanceof LocaleAware && context.getViewRoot() != null) {
                ((LocaleAware) model).setLocale(context.getViewRoot().getLocale());
            }
            if (model instanceof Modifiable) {
                List<FilterField> filterFields = new ArrayList<FilterField>();
                List<SortField2> sortFields = new ArrayList<SortField2>();
                for (UIComponent child : getChildren()) {
                    if (child instanceof UIColumn) {
                        addFields(child, filterFields, sortFields);
                    }
                }
                ((Modifiable) model).modify(filterFields, sortFields);
            }
            dataModel = model;
        }
        return dataModel;
    }

    private static void addFields(UIComponent column, List<FilterField> filterFields, List<SortField2> sortFields) {
        ValueExpression filterExpression = column.getValueExpression("filterExpression");
        if (filterExpression != null) {
            filterFields.add(new FilterField(filterExpression));
        }
        ValueExpression sortBy = column.getValueExpression("sortBy");
        Object sortOrder = column.getAttributes().get("sortOrder");
        if (sortBy != null && sortOrder != null) {
            Ordering ordering = sortOrder instanceof Ordering
                    ? (Ordering) sortOrder : Ordering.valueOf(sortOrder.toString().trim().toUpperCase(Locale.ENGLISH));
            sortFields.add(new SortField2(sortBy, ordering));
        }
    }

    /**
     * Visits the rows from first on (rows of them, all when rows is 0), each made the current
     * row while the visitor runs; afterwards no row is current.
     */
    public void walk(final FacesContext context, final DataVisitor visitor, final Object argument) throws IOException {
        DataModel model = getModel(context);
        final int firstRow = getFirst();
        int rowCount = getRows();
        try {
            if (model instanceof ExtendedDataModel) {
                final int[] position = { firstRow };
                ((ExtendedDataModel) model).walk(context, new DataVisitor() {
                    @Override
                    public void process(FacesContext ctx, Object rowKey, Object arg) throws IOException {
                        setRow(context, rowKey, position[0]++);
                        visitor.process(ctx, rowKey, arg);
                    }
                }, new SequenceRange(firstRow, rowCount), argument);
            } else {
                for (int i = firstRow; rowCount <= 0 || i < firstRow + rowCount; i++) {
                    model.setRowIndex(i);
                    if (!model.isRowAvailable()) {
                        break;
                    }
                    setRow(context, i, i);
                    visitor.process(context, i, argument);
                }
            }
        } finally {
            setRow(context, null, -1);
        }
    }

    private void setRow(FacesContext context, Object rowKey, int index) {
        DataModel model = getModel(context);
        saveRowState(context);
        rowIndex = index;
        if (model instanceof ExtendedDataModel) {
            ((ExtendedDataModel) model).setRowKey(rowKey);
        } else {
            model.setRowIndex(index);
        }
        if (var != null) {
            Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
            if (index >= 0) {
                requestMap.put(var, model.getRowData());
            } else {
                requestMap.remove(var);
            }
        }
        restoreRowState(context);
    }

    @Override
    public String getClientId(FacesContext context) {
        String clientId = super.getClientId(context);
        return rowIndex >= 0 ? clientId + NamingContainer.SEPARATOR_CHAR + rowIndex : clientId;
    }

    /** The components rendered once per row: the children, or for a UIColumn its children. */
    protected List<UIComponent> getRowComponents() {
        List<UIComponent> result = new ArrayList<UIComponent>();
        for (UIComponent child : getChildren()) {
            if (child instanceof UIColumn) {
                result.addAll(child.getChildren());
            } else {
                result.add(child);
            }
        }
        return result;
    }

    private void saveRowState(FacesContext context) {
        for (UIComponent component : getRowComponents()) {
            saveInputState(context, component);
        }
    }

    private void saveInputState(FacesContext context, UIComponent component) {
        if (component instanceof EditableValueHolder) {
            EditableValueHolder input = (EditableValueHolder) component;
            if (childState == null) {
                childState = new HashMap<String, Object[]>();
            }
            childState.put(component.getClientId(context), new Object[] { input.getSubmittedValue(),
                    input.getLocalValue(), input.isLocalValueSet(), input.isValid() });
        }
        for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
            saveInputState(context, it.next());
        }
    }

    private void restoreRowState(FacesContext context) {
        for (UIComponent component : getRowComponents()) {
            restoreInputState(context, component);
        }
    }

    private void restoreInputState(FacesContext context, UIComponent component) {
        // The client id is cached; setting the id again makes it include the new row.
        component.setId(component.getId());
        if (component instanceof EditableValueHolder) {
            EditableValueHolder input = (EditableValueHolder) component;
            Object[] state = childState != null ? childState.get(component.getClientId(context)) : null;
            input.setSubmittedValue(state != null ? state[0] : null);
            input.setValue(state != null ? state[1] : null);
            input.setLocalValueSet(state != null && (Boolean) state[2]);
            input.setValid(state == null || (Boolean) state[3]);
        }
        for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
            restoreInputState(context, it.next());
        }
    }

    @Override
    public void processDecodes(FacesContext context) {
        if (!isRendered()) {
            return;
        }
        processRows(context, PhaseId.APPLY_REQUEST_VALUES);
        decode(context);
    }

    @Override
    public void processValidators(FacesContext context) {
        if (!isRendered()) {
            return;
        }
        processRows(context, PhaseId.PROCESS_VALIDATIONS);
    }

    @Override
    public void processUpdates(FacesContext context) {
        if (!isRendered()) {
            return;
        }
        processRows(context, PhaseId.UPDATE_MODEL_VALUES);
        DataModel model = getModel(context);
        if (model instanceof SerializableDataModel) {
            ((SerializableDataModel) model).update();
        }
        updated = true;
    }

    /**
     * Runs the phase on the facets (this component's and its columns') once, then on the row
     * components once per row.
     */
    private void processRows(FacesContext context, final PhaseId phase) {
        List<UIComponent> once = new ArrayList<UIComponent>(getFacets().values());
        for (UIComponent child : getChildren()) {
            if (child instanceof UIColumn) {
                once.addAll(child.getFacets().values());
            }
        }
        for (UIComponent component : once) {
            processPhase(context, component, phase);
        }
        try {
            walk(context, new DataVisitor() {
                @Override
                public void process(FacesContext ctx, Object rowKey, Object argument) {
                    for (UIComponent component : getRowComponents()) {
                        processPhase(ctx, component, phase);
                    }
                }
            }, null);
        } catch (IOException e) {
            throw new FacesException(e);
        }
    }

    private static void processPhase(FacesContext context, UIComponent component, PhaseId phase) {
        if (phase == PhaseId.APPLY_REQUEST_VALUES) {
            component.processDecodes(context);
        } else if (phase == PhaseId.PROCESS_VALIDATIONS) {
            component.processValidators(context);
        } else {
            component.processUpdates(context);
        }
    }

    @Override
    public void queueEvent(FacesEvent event) {
        super.queueEvent(new RowEvent(this, event, getModel(getFacesContext()) instanceof ExtendedDataModel
                ? ((ExtendedDataModel) dataModel).getRowKey() : Integer.valueOf(rowIndex), rowIndex));
    }

    @Override
    public void broadcast(FacesEvent event) throws AbortProcessingException {
        if (!(event instanceof RowEvent)) {
            super.broadcast(event);
            return;
        }
        RowEvent rowEvent = (RowEvent) event;
        FacesContext context = getFacesContext();
        setRow(context, rowEvent.rowKey, rowEvent.index);
        try {
            rowEvent.event.getComponent().broadcast(rowEvent.event);
        } finally {
            setRow(context, null, -1);
        }
    }

    /**
     * Keeps, with the view, the serializable form of an ExtendedDataModel that was walked, so
     * that a postback decodes the rows that were rendered (until beforeRenderResponse drops it).
     */
    @Override
    public Object saveState(FacesContext context) {
        Object model = dataModel instanceof ExtendedDataModel
                ? ((ExtendedDataModel) dataModel).getSerializableModel(new SequenceRange(getFirst(), getRows())) : null;
        return new Object[] { super.saveState(context), value, var, rows, first, model };
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        value = values[1];
        var = (String) values[2];
        rows = (Integer) values[3];
        first = (Integer) values[4];
        dataModel = (DataModel) values[5];
    }

    /** An event of a row component, with the row it came from. */
    private static class RowEvent extends FacesEvent {
        private static final long serialVersionUID = 1L;
        private final FacesEvent event;
        private final Object rowKey;
        private final int index;

        RowEvent(UIComponent component, FacesEvent event, Object rowKey, int index) {
            super(component);
            this.event = event;
            this.rowKey = rowKey;
            this.index = index;
        }

        @Override
        public PhaseId getPhaseId() {
            return event.getPhaseId();
        }

        @Override
        public void setPhaseId(PhaseId phaseId) {
            event.setPhaseId(phaseId);
        }

        @Override
        public boolean isAppropriateListener(FacesListener listener) {
            return event.isAppropriateListener(listener);
        }

        @Override
        public void processListener(FacesListener listener) {
            event.processListener(listener);
        }
    }
}
