/*
 * Holds paging state for a list (the 1-based current page, the total element count and the page
 * size) and derives the page count and first element index from them. It is Serializable and
 * Cloneable so it can be kept in component state.
 */
package pl.ralsalio.dynx.jsf.components.paginator;

import java.io.Serializable;

public class PaginatorModel implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    
    private int currentPageNo;
    private int elementsCount;
    private int elementsPerPage;
    
    public PaginatorModel() {
        reset();
    }
    
    public int getCurrentPageNo() {
        return currentPageNo;
    }
    
    public void setCurrentPageNo(int pageNo) {
        // Valid pages run from 1 to getPagesCount(), so elementsCount and elementsPerPage must be
        // set first; with zero elements every page number is rejected.
        if (pageNo < 1 || pageNo > getPagesCount()) {
            throw new RuntimeException("Page number must be from [0," + getPagesCount() + "]");
        }
        
        currentPageNo = pageNo;
    }
    
    public int getElementsCount() {
        return elementsCount;
    }
    
    public void setElementsCount(int count) {
        if (count < 0) {
            throw new RuntimeException("Page number must be greater than 0");
        }
        
        elementsCount = count;
    }

    public int getElementsPerPage() {
        return elementsPerPage;
    }

    public void setElementsPerPage(int elementsPerPage) {
        if (elementsPerPage < 1) {
            throw new RuntimeException("elementsPerPage must be one or more elemnts.");
        }
        
        this.elementsPerPage = elementsPerPage;
    }
    
    public int getFirstElementIndex() {
        // Zero-based index: page 3 at 10 per page starts at element 20.
        return elementsPerPage * (currentPageNo - 1);
    }
    
    public int getPagesCount() {
        // Rounds up, so 25 elements at 10 per page give 3 pages, and 0 elements give 0 pages.
        return (int) Math.ceil((double)elementsCount / (double)elementsPerPage);
    }
    
    /**
     * elementsPerPage starts at 1, the smallest value its setter accepts.
     */
    public void reset() {
        currentPageNo = 1;
        elementsCount = 0;
        elementsPerPage = 1;
    }
    
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
