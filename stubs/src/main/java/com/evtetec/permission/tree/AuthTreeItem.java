/*
 * Stand-in for the platform's class com.evtetec.permission.tree.AuthTreeItem: an item of a tree (id, display name,
 * parent and sub items in the order they were added) that AuthTree renders as XML.
 */
package com.evtetec.permission.tree;

import java.util.ArrayList;
import java.util.List;

public class AuthTreeItem {

	private final String id;

	private final String name;

	private AuthTreeItem parentItem;

	private final List<AuthTreeItem> subItems = new ArrayList<AuthTreeItem>();

	public AuthTreeItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** appends the item as the last sub item and makes this item its parent */
	public void addSubNode(AuthTreeItem item) {
		if (item == null) {
			return;
		}
		if (item.parentItem != null) {
			item.parentItem.subItems.remove(item);
		}
		item.parentItem = this;
		subItems.add(item);
	}

	/** the item of that id: the tree item itself or one of its descendants; null if none */
	public static AuthTreeItem getItem(AuthTreeItem tree, String id) {
		if (tree == null || id == null) {
			return null;
		}
		if (id.equals(tree.id)) {
			return tree;
		}
		for (AuthTreeItem sub : tree.subItems) {
			AuthTreeItem found = getItem(sub, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** true if the tree item or one of its descendants has that id */
	public static boolean isContainItem(AuthTreeItem tree, String id) {
		return getItem(tree, id) != null;
	}

	/** the item this one was added to, or null */
	public AuthTreeItem getParentItem() {
		return parentItem;
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	List<AuthTreeItem> getSubItems() {
		return subItems;
	}
}
