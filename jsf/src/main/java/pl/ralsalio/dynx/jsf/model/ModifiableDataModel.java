/*
 * Adapts a DataProvider to the RichFaces modifiable data model so that a table can filter and sort
 * rows by id. modify pulls every item, filters and sorts it, and keeps only the ids in rowKeys.
 * walk then hands those keys to the visitor for the requested page, and getRowData resolves the
 * current key through a cache before falling back to the provider. The current row key is shared
 * state: the filter and sort wrappers set it for each object before they read row data.
 * getRowCount runs an unfiltered, unsorted modify when no modify has run yet.
 */
package pl.ralsalio.dynx.jsf.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;

import org.ajax4jsf.model.DataVisitor;
import org.ajax4jsf.model.Range;
import org.ajax4jsf.model.SequenceRange;
import org.ajax4jsf.model.SerializableDataModel;
import org.richfaces.model.Field;
import org.richfaces.model.FilterField;
import org.richfaces.model.LocaleAware;
import org.richfaces.model.Modifiable;
import org.richfaces.model.Ordering;
import org.richfaces.model.SortField2;
import org.richfaces.model.impl.expressive.JavaBeanWrapper;
import org.richfaces.model.impl.expressive.ObjectWrapperFactory;
import org.richfaces.model.impl.expressive.WrappedBeanComparator2;
import org.richfaces.model.impl.expressive.WrappedBeanFilter;

public class ModifiableDataModel<T> extends SerializableDataModel implements Modifiable, LocaleAware {
    private static final long serialVersionUID = -9036769704842384727L;
    private DataProvider<T> dataProvider;
    /**
     * Name of the row variable used in filter and sort expressions; it is also stripped from sort
     * paths passed to a SortableDataProvider.
     */
    private String var;
    private transient Serializable currentPk;
    /**
     * Cache of rows fetched by id. It is transient, so it is null after deserialization, and
     * getWrappedItems creates it lazily.
     */
    private transient Map<Serializable, T> wrappedItems;
    /**
     * Ids in filtered and sorted order, rebuilt by each modify; walk indexes into this list by row
     * position.
     */
    private List<Serializable> rowKeys;
    private Locale locale = null;
    /**
     * Stays null until the first modify, and getRowCount uses that null as the trigger to build
     * rowKeys.
     */
    private Integer rowCount;

    public ModifiableDataModel(DataProvider<T> dataProvider, String var) {
        this.dataProvider = dataProvider;
        this.var = var;
    }
    
    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override    
    public Object getRowKey() {
        return currentPk;
    }

    @Override
    public void setRowKey(Object key) {
        currentPk = (Serializable) key;
    }

    @Override
    public boolean isRowAvailable() {
        if(currentPk != null) {
            // Availability is asked of the provider each time, not of the cache.
            return dataProvider.getItemById(currentPk) != null;
        }
        return false;
    }

    @Override
    public Object getRowData() {
        T rowData = null;
        if(currentPk != null) {
            rowData = getWrappedItems().get(currentPk);
            // A cached null looks the same as a miss, so an id the provider cannot find is looked
            // up again on every call.
            if(rowData == null) {
                rowData = dataProvider.getItemById(currentPk);
                getWrappedItems().put(currentPk, rowData);
            }
        }
        return rowData;
    }

    @Override
    public int getRowCount() {
        if(rowCount == null) {
            modify(Collections.<FilterField>emptyList(), Collections.<SortField2>emptyList());
        }
        return rowCount;
    }   
    
    @Override
    public void walk(FacesContext ctx, DataVisitor visitor, Range range, Object argument) throws IOException {
        // The cast requires the table to pass a SequenceRange; any other Range type throws
        // ClassCastException.
        SequenceRange seqRange = (SequenceRange) range;
        int rowCount = getRowCount();
        int rows = seqRange.getRows();
        int currentRow = seqRange.getFirstRow();
        // rows becomes an exclusive end index: first row 20, 10 rows and 25 in total give min(30,
        // 25) = 25, so positions 20 to 24 are visited; zero or fewer rows means all rows.
        if(rows > 0) {
            rows = Math.min(currentRow + rows, rowCount); 
        } else {
            rows = rowCount;
        }
        
        while(currentRow < rows) {
            // rowKeys is certain to exist here because the getRowCount call above runs modify when
            // needed.
            Serializable rowKey = rowKeys.get(currentRow);
            visitor.process(ctx, rowKey, argument);
            currentRow++;
        }
    }
    
    @Override
    public void modify(List<FilterField> filterFields, List<SortField2> sortFields) {
        // The provider's list is copied so that filtering and the in-place sort never change it.
        List<Object> rowObjects = new ArrayList<Object>(dataProvider.getItems());   
        rowObjects = filter(rowObjects, filterFields);
        sort(rowObjects, sortFields);
        
        // Only ids are kept; row objects are fetched again through getRowData when they are
        // rendered.
        rowKeys = new ArrayList<Serializable>();
        for(Object obj : rowObjects) {
            @SuppressWarnings("unchecked")
            T t = (T) obj;
            rowKeys.add(dataProvider.getId(t));
        }
        rowCount = rowKeys.size();
    }
    
    @Override
    public void update() {
    }   
    
    @Override
    public SerializableDataModel getSerializableModel(Range range) {
        // Returns the model itself; the transient cache and current key are not saved with it.
        return this;
    }
    
    @Override
    public int getRowIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRowIndex(int rowIndex) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Object getWrappedData() {
        throw new UnsupportedOperationException();
    }   
    
    @Override
    public void setWrappedData(Object data) {
        throw new UnsupportedOperationException();
    }
    
    protected Map<Serializable, T> getWrappedItems() {
        if(wrappedItems == null) {
            wrappedItems = new HashMap<Serializable, T>();
        }
        return wrappedItems;
    }    
    
    protected List<Object> filter(List<Object> data, List<FilterField> filterFields) {
        if (filterFields != null && !filterFields.isEmpty()) {
            FacesContext context = FacesContext.getCurrentInstance();
            List<Object> filteredCollection = new ArrayList<Object>();
            // This factory sends each object through RowKeyWrapperFactory.wrapObject, which sets
            // the current row key before the object is wrapped for expression evaluation.
            ObjectWrapperFactory wrapperFactory = new RowKeyWrapperFactory(context, var, filterFields);
            WrappedBeanFilter wrappedBeanFilter = new WrappedBeanFilter(
                    filterFields, getLocale());

            // wrapList replaces the list's elements in place with JavaBeanWrapper objects, which
            // is why the loop casts each element and unwrapList turns the kept ones back into row
            // objects.
            wrapperFactory.wrapList(data);

            for (Object object : data) {
                if (wrappedBeanFilter.accept((JavaBeanWrapper) object)) {
                    filteredCollection.add(object);
                }
            }

            wrapperFactory.unwrapList(filteredCollection);

            return filteredCollection;
        }
        return data;
    }

    protected void sort(List<Object> data, List<SortField2> sortFields) {
        if (sortFields != null && !sortFields.isEmpty()) {
            // Without a SortableDataProvider, rows are sorted in memory by evaluating the sort
            // expressions on wrapped beans; otherwise the sorting is handed to the provider.
            if (!(dataProvider instanceof SortableDataProvider)) {
                FacesContext context = FacesContext.getCurrentInstance();
                ObjectWrapperFactory wrapperFactory = new RowKeyWrapperFactory(
                        context, var, sortFields);
                WrappedBeanComparator2 wrappedBeanComparator = new WrappedBeanComparator2(
                        sortFields, getLocale());

                wrapperFactory.wrapList(data);

                // Sorts the wrapped elements, then unwrapList puts row objects back in the new
                // order in the same list, which is the list modify reads afterwards.
                Collections.sort(data, wrappedBeanComparator);

                wrapperFactory.unwrapList(data);
            } else {
                @SuppressWarnings("unchecked")
                SortableDataProvider<T> sortableDataProvider = (SortableDataProvider<T>) dataProvider;
                List<SortProperty> sortProperties = new ArrayList<>();
                for (SortField2 sortField : sortFields) {
                    String sortExp = sortField.getExpression()
                            .getExpressionString();
                    // Strip the EL delimiters and the row variable to get the property path
                    Pattern pattern = Pattern.compile("^#\\{(.*)\\}$");
                    Matcher matcher = pattern.matcher(sortExp);
                    if (matcher.matches()) {
                        sortExp = matcher.group(1);
                    }

                    // With var set to row, #{row.address.city} becomes address.city: the pattern
                    // strips the delimiters and this removes only the leading "row.".
                    sortExp = sortExp.replaceFirst("^" + Pattern.quote(var + "."), "");

                    // Any ordering other than ascending or descending adds no property, so that
                    // field is not passed to the provider.
                    if (sortField.getOrdering().equals(Ordering.ASCENDING)) {
                        sortProperties
                                .add(new SortProperty(sortExp, Order.ASCENDING));
                    } else if (sortField.getOrdering().equals(
                            Ordering.DESCENDING)) {
                        sortProperties
                                .add(new SortProperty(sortExp, Order.DESCENDING));
                    }
                }

                // The provider must sort data in place, because sortData returns nothing and
                // modify reads the same list afterwards.
                sortableDataProvider.sortData((List<T>) data, sortProperties);
            }
        }
    }
   
    /**
     * Wrapper factory that reaches each row object through the model's own key and cache instead
     * of wrapping the object it is given.
     */
    protected class RowKeyWrapperFactory extends ObjectWrapperFactory {
        public RowKeyWrapperFactory(FacesContext context, String var, List<? extends Field> fields) {
            super(context, var, fields);
        }

        @SuppressWarnings("unchecked")
        @Override
        public JavaBeanWrapper wrapObject(Object obj) {
            T rowObj = (T) obj;
            Serializable objId = dataProvider.getId(rowObj);
            // Sets the shared current key, so after filtering or sorting the model's current row
            // is left at the last object wrapped.
            ModifiableDataModel.this.setRowKey(objId);
            // Wraps the cached or freshly fetched row for that id, which may be a different
            // instance from the list element.
            return super.wrapObject(getRowData());
        }        
    }
}
