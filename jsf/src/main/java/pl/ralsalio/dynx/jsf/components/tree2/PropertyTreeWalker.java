/*
 * Walks a PropertyTreeModel depth first in pre-order, using a stack of child iterators. Each
 * visited node's iterator is pushed only when the node is expanded or state checking is off, and
 * an exhausted iterator is popped so the walk resumes with the parent's remaining siblings. next
 * moves the tree component to each node through setNodeId, while nextNode returns the nodes. Both
 * advance the same walk state, reset restarts it from the root, and setTree must come first
 * because expansion checks always consult the component's model.
 */
package pl.ralsalio.dynx.jsf.components.tree2;

import java.util.Iterator;
import java.util.Stack;

import org.apache.myfaces.custom.tree2.Tree;
import org.apache.myfaces.custom.tree2.TreeWalker;

/**
 * Walks a tree based on a PropertyTreeModel
 */
public class PropertyTreeWalker implements TreeWalker {
	/** Used to indicate that we are doing a state walk. **/
	private boolean isCheckState = true;

	/** Component this walker is associated to **/
	private Tree treeComponent;

	/** Current iterator stack **/
	private Stack<Iterator<PropertyTreeNode>> states;

	/** Current node id **/
	private String currentNodeId = null;

	/** Current node **/
	private PropertyTreeNode currentNode = null;

	/** Current data model **/
	private PropertyTreeModel treeModel;

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#getRootNodeId()
	 */
	public String getRootNodeId() {
		throw new RuntimeException("I have no idea.");
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#isCheckState()
	 */
	public boolean isCheckState() {
		return isCheckState;
	}

	/**
	 * Moves to the next node and sets it as the tree component's current node.
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#next()
	 */
	public boolean next() {
		// A null currentNodeId marks a walk not yet started, which is the state after construction
		// and after reset.
		if (currentNodeId == null) {
			states = new Stack();

			currentNodeId = getDataModel().getRootNodeId();

			currentNode = (PropertyTreeNode) getDataModel().getNodeById(currentNodeId);

			treeComponent.setNodeId(currentNodeId);

			// With state checking on, a collapsed node contributes no iterator, so its subtree is
			// skipped. For an expanded root with children a and b, where a is collapsed,
			// successive calls visit root, a, b and then return false.
			if (!isCheckState || treeComponent.getDataModel().getTreeState().isNodeExpanded(currentNodeId)) {
				states.push(currentNode.getChildren().iterator());
			}

			return true;

		} else if (states.empty()) {
			return false;
		} else {
			// The iterator is pushed back before descending so that, once the child's subtree is
			// exhausted, the walk continues with the child's next sibling.
			Iterator<PropertyTreeNode> it = states.pop();
			if (it.hasNext()) {
				states.push(it);

				currentNode = it.next();
				currentNodeId = currentNode.getIdentifier();
				treeComponent.setNodeId(currentNodeId);

				if (!isCheckState || treeComponent.getDataModel().getTreeState().isNodeExpanded(currentNodeId)) {
					states.push(currentNode.getChildren().iterator());
				}

				return true;
			} else {
				// The exhausted iterator is already popped, so the recursive call resumes one
				// level up; each call removes one level, so the recursion depth is bounded by the
				// tree's height.
				return next();
			}
		}
	}

	/**
	 * Returns the next node of the walk, or null when the walk is done.
	 */
	public PropertyTreeNode nextNode() {
		if (currentNodeId == null) {
			states = new Stack<Iterator<PropertyTreeNode>>();

			currentNodeId = getDataModel().getRootNodeId();
			currentNode = (PropertyTreeNode) getDataModel().getNodeById(currentNodeId);

			if (!isCheckState || treeComponent.getDataModel().getTreeState().isNodeExpanded(currentNodeId)) {
				states.push(currentNode.getChildren().iterator());
			}

			return currentNode;
		} else if (states.empty()) {
			return null;
		} else {
			Iterator<PropertyTreeNode> it = states.pop();

			if (it.hasNext()) {
				states.push(it);

				currentNode = it.next();
				currentNodeId = currentNode.getIdentifier();

				if (!isCheckState || treeComponent.getDataModel().getTreeState().isNodeExpanded(currentNodeId)) {
					states.push(currentNode.getChildren().iterator());
				}

				return currentNode;
			} else {
				return nextNode();
			}
		}
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#reset()
	 */
	public void reset() {
		currentNodeId = null;
		currentNode = null;

		states = null;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#setCheckState(boolean)
	 */
	public void setCheckState(boolean isCheckState) {
		this.isCheckState = isCheckState;
	}

	/**
	 * 
	 * @see org.apache.myfaces.custom.tree2.TreeWalker#setTree(org.apache.myfaces.custom.tree2.Tree)
	 */
	public void setTree(Tree tree) {
		this.treeComponent = tree;
	}

	/**
	 * Returns the explicitly set model, or else the tree component's model.
	 */
	public PropertyTreeModel getDataModel() {
		// An explicitly set model takes precedence over the component's model, which must be a
		// PropertyTreeModel or the cast fails.
		if (treeModel != null) {
			return treeModel;
		}

		return (PropertyTreeModel) treeComponent.getDataModel();
	}

	/**
	 * Set treeModel
	 */
	public void setDataModel(PropertyTreeModel someTreeModel) {
		treeModel = someTreeModel;
	}
}
