/*
 * Presents a bean graph as a tree2 model. The constructor wraps the root bean in a
 * PropertyTreeNode, and every lookup walks down from that node through getChildren, which builds
 * and caches child nodes on first access. getNodeById and getPathInformation share one depth-first
 * search, and the latter records the ids along the way. Expansion state lives in a separate
 * TreeState that callers may replace, and each getTreeWalker call returns a fresh walker.
 */
package pl.ralsalio.dynx.jsf.components.tree2;

import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Stack;

import org.apache.myfaces.custom.tree2.TreeModel;
import org.apache.myfaces.custom.tree2.TreeNode;
import org.apache.myfaces.custom.tree2.TreeState;
import org.apache.myfaces.custom.tree2.TreeStateBase;
import org.apache.myfaces.custom.tree2.TreeWalker;

/**
 * TreeModel implemented for tree structures which can be walked using reflection on a given property
 */
public class PropertyTreeModel implements TreeModel{
	private static final long serialVersionUID = 2131630235700685676L;

	/**
	 * State object that this class delegates calls to.
	 */
	private TreeState treeState;

	/**
	 * Root node for this tree.
	 */
	private TreeNode root;

	public PropertyTreeModel(Object root, String idProperty, String childrenProperty, String childCountProperty,
		Comparator<?> nodeComparator)
	{
		if (root == null)
		{
			throw new NullPointerException("Tree must not be null.");
		}
		
		treeState = new TreeStateBase();

		this.root = new PropertyTreeNode(root, true, idProperty, childrenProperty, childCountProperty, nodeComparator);
		// The root is tagged "root" so it can be told apart from its descendants, which report
		// "default".
		this.root.setType("root");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRootNodeId()
	{
		return root.getIdentifier();
	}

	/**
	 * {@inheritDoc}
	 */
	public TreeNode getNodeById(String nodeId)
	{
		if (nodeId == null)
		{
			return null;
		}

		// The search returns null on a miss, so the miss becomes NoSuchElementException here; a
		// null id returns null before any search.
		TreeNode node = getNodeById(nodeId, root, null);

		if (node == null)
		{
			throw new NoSuchElementException("Could not find node with id=" + nodeId);
		}

		return node;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getPathInformation(String nodeId)
	{
		Stack<String> path = new Stack<String>();
		// Only the ids of the matching branch stay on the stack. For root r with children a and b,
		// and c under b, searching c pushes r, pushes and pops a, then pushes b and c, giving {r,
		// b, c}. An unknown id leaves the stack empty and yields an empty array.
		getNodeById(nodeId, root, path);

		String[] ret = new String[path.size()];
		path.toArray(ret);
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	public TreeState getTreeState()
	{
		return treeState;
	}

	/**
	 * {@inheritDoc}
	 */
	public TreeWalker getTreeWalker()
	{
		return new PropertyTreeWalker();
	}

	public boolean isLastChild(String nodeId)
	{
		PropertyTreeNode node = (PropertyTreeNode) getNodeById(nodeId);
		return node.isLastChild();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTreeState(TreeState treeState)
	{
		this.treeState = treeState;
	}

	/**
	 * Searches the subtree of the given node for nodeId, recording the ids on the way in path when it is given.
	 */
	private TreeNode getNodeById(String nodeId, TreeNode node, Stack<String> path)
	{
		if (nodeId == null)
		{
			throw new NullPointerException("Node must not be null");
		}

		if (path != null)
		{
			// The id is pushed before the match test so that the found node's own id ends the
			// path.
			path.push(node.getIdentifier());
		}

		// Check if it is the current node.
		if (node.getIdentifier().equals(nodeId))
		{
			return node;
		}

		// Iterate over children to see if it is in subtree
		for (TreeNode child : (Iterable<TreeNode>) node.getChildren())
		{
			TreeNode foundNode = getNodeById(nodeId, child, path);

			if (foundNode != null)
			{
				return foundNode;
			}
		}

		if (path != null)
		{
			// Popping on a miss removes this node's id, so failed branches leave nothing in the
			// path.
			path.pop();
		}

		return null;
	}
}
