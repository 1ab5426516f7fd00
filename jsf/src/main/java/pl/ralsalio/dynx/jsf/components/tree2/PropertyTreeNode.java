/*
 * Wraps one bean as a tree2 node, reading its id, child list and child count through bean
 * properties whose names are passed in and handed unchanged to every child. Children are built
 * lazily on the first getChildren call, optionally sorted by the comparator, and then cached, so
 * later changes to the bean's child list are not seen by an existing node. Description, identifier
 * and leaf cannot be set; only the facet type and last-child flag are writable.
 */
package pl.ralsalio.dynx.jsf.components.tree2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.myfaces.custom.tree2.TreeNode;

/**
 * Implementation of the TreeNode interface reading its data from bean properties.
 */
public class PropertyTreeNode implements TreeNode {
	private static final long serialVersionUID = 4505317711963023951L;

	/** Node's value **/
	private Object nodeValue;

	/** List of children associated with this node (as instances of PropertyTreeNode) **/
	private List<PropertyTreeNode> children;

	/** Node's category **/
	private String facetType;

	/** Weither node is a last child of its parent **/
	private boolean lastChild;

	/** Children comparator **/
	private Comparator nodeComparator;
	
	/** Used to make access to node's identifier when reading properties **/
	String idProperty;
	
	/** Used to make access to node's child list when reading properties **/
	String childrenProperty;
	
	/** Used to make access to node's children membership count when reading properties **/
	String childCountProperty;

	/**
	 * Constructs a tree node. Will be used as part of a {@link PropertyTreeModel}. Will lazily load children
	 * 
	 * @throws NullPointerException in case nodeValue is null
	 */
	PropertyTreeNode(Object nodeValue, boolean isLastChild, String idProperty, String childrenProperty, String childCountProperty, Comparator nodeComparator) {
		if (nodeValue == null) {
			throw new NullPointerException("nodeValue must not be null.");
		}
		
		this.idProperty = idProperty;
		this.childrenProperty = childrenProperty;
		this.childCountProperty = childCountProperty;
		
		this.nodeValue = nodeValue;
		lastChild = isLastChild;
		this.nodeComparator = nodeComparator;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		try {
			// The property must hold an Integer. A missing property, a value of another type, or a
			// null value (which fails on unboxing inside the try) all surface as a
			// RuntimeException naming the property.
			return (Integer)PropertyUtils.getProperty(nodeValue, childCountProperty);
		} catch (Exception e) {
			throw new RuntimeException("An error occured when access to " + childCountProperty, e);
		}
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#getChildren()
	 */
	public List getChildren() {
		if (children == null) {
			// The count property only sizes the list; the number of children actually created
			// follows the child list property.
			children = new ArrayList<PropertyTreeNode>(getChildCount());
			List items;
			try {
				items = (List)PropertyUtils.getProperty(nodeValue, childrenProperty);
			} catch (Exception e) {
				throw new RuntimeException("An error occured when access to " + childrenProperty, e);
			}
			
			if (nodeComparator != null) {
				// Sorting a copy leaves the bean's own list untouched.
				items = new ArrayList(items);
				Collections.sort(items, nodeComparator);
			}
			
			Iterator it = items.iterator();
			while (it.hasNext()) {
				Object nodeValue = it.next();
				
				// !it.hasNext() is true only for the final item after sorting, so exactly one
				// child of a non-empty list is flagged last; items x, y, z give false, false,
				// true.
				children.add(new PropertyTreeNode(nodeValue, 
												  !it.hasNext(), 
												  idProperty,
												  childrenProperty,
												  childCountProperty,
												  nodeComparator));
			}
		}

		return children;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#getIdentifier()
	 */
	public String getIdentifier() {
		try {
			// toString is applied to whatever the id property holds, so non-string ids work; a
			// null value throws inside the try and is wrapped like any other access failure.
			return PropertyUtils.getProperty(nodeValue, idProperty).toString();
		} catch (Exception e) {
			throw new RuntimeException("An error occured when access to " + idProperty, e);
		}
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		// Leaf status comes from the count property, not from loading children, so a node whose
		// count and list disagree can show as a leaf yet still have children.
		return this.getChildCount() == 0;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#getType()
	 */
	public String getType() {
		if (this.facetType == null) {
			// Nodes never given a type report "default"; PropertyTreeModel's constructor types
			// only the root.
			return "default";
		}
		return this.facetType;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#setType(String)
	 */
	public void setType(String facetType) {
		this.facetType = facetType;
	}

	/**
	 * Retrieves the flag indicating that this node is the last child of a parent.
	 */
	public boolean isLastChild() {
		return lastChild;
	}

	/**
	 * Sets the flag indicating that this node is the last child of a parent. Used behind the scenes by a tree node.
	 * 
	 * @param isLastChild if this node is the last sibling
	 */
	public void setLastChild(boolean isLastChild) {
		this.lastChild = isLastChild;
	}

	/**
	 * Gets a node's value.
	 */
	public Object getNodeValue() {
		return nodeValue;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#getDescription()
	 */
	public String getDescription() {
		return "";
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#setDescription(String)
	 */
	public void setDescription(String description) {
		throw new UnsupportedOperationException("Cannot explicitly set description on node.");
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#setIdentifier(String)
	 */
	public void setIdentifier(String identifier) {
		throw new UnsupportedOperationException("Cannot explicitly set identifier on node.");
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeNode#setLeaf(boolean)
	 */
	public void setLeaf(boolean isLeaf) {
		throw new UnsupportedOperationException("Cannot explicitly set leaf property on node.");
	}
}
