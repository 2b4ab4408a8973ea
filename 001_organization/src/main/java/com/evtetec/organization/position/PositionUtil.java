/*
 * Adds position-to-department link statements to a caller's batch and renders all positions as an
 * XML tree. saveRelation only queues SQL into the map the caller later executes. getPositionTree
 * loads every position, lets TreeFactory arrange them under "root_node_id", and copies that
 * structure into AuthTreeItem nodes by recursion before generating XML.
 */
package com.evtetec.organization.position;

import com.evtetec.db.Access;
import com.evtetec.module.Position;
import com.evtetec.permission.tree.AuthTree;
import com.evtetec.permission.tree.AuthTreeItem;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PositionUtil {

	/**
	 * Nothing is executed here, and the result is always true. Because the map is keyed by SQL
	 * text, a second call replaces the first call's parameters.
	 */
	public static boolean saveRelation(
			LinkedHashMap<String, Object> hashmap, Map<String, Object> datamap,
			String formid, String dataid) {

		String deleteSql = "delete from TOR_HORIZON_POSITION_OBJ where position_id = ?";
		String insertSql = "insert into TOR_HORIZON_POSITION_OBJ (id,position_id,object_id,object_type) values (?,?,?,'D')";

		// Keys are built from the form ID, so formid "F" reads "F_ID" and "F_POSITION_DEPT".
		String positionId = (String) datamap.get(formid + "_ID");
		String deptId = (String) datamap.get(formid + "_POSITION_DEPT");

		List paraDelete = new ArrayList();
		paraDelete.add(positionId);

		List paraInsert = new ArrayList();
		paraInsert.add(Access.getUUID());
		paraInsert.add(positionId);
		paraInsert.add(deptId);

		// Delete before insert, so the position ends up linked to exactly the one department
		// given.
		hashmap.put(deleteSql, paraDelete);
		hashmap.put(insertSql, paraInsert);

		return true;
	}

	public static String getPositionTree(String dbIdentifier) {
		// 岗位
		String sql = "select * from to_horizon_position";
		List list = Access.getMultiObject(sql, null, Position.class,
				dbIdentifier);

		Tree tree = TreeFactory.buildTree(list, "root_node_id");
		Node node = tree.getRootNode();
		List<Node> nodes = node.getChildren();

		// Same ID as the root TreeFactory uses, so the XML root matches the stored parent IDs.
		AuthTreeItem root = new AuthTreeItem("root_node_id", "岗位树");
		bulidTreeByNode(root, root, nodes, dbIdentifier);

		return AuthTree.genTreeXml(root);
	}

	private static void bulidTreeByNode(AuthTreeItem tree,
			AuthTreeItem rootItem, List<Node> nodes, String dbidentifier) {
		for (Node node : nodes) {
			String nodeId = node.getId();
			String nodeName = node.getNodeName();

			// Nodes without a parent, or already placed somewhere in the tree, are skipped, which
			// stops a position from appearing twice.
			if (node.getParentId() == null
					|| AuthTreeItem.isContainItem(tree, nodeId)) {
				continue;
			}

			AuthTreeItem item = new AuthTreeItem(node.getId(), nodeName);

			if (item.getParentItem() != null) {
				AuthTreeItem parentItem = AuthTreeItem.getItem(tree, node
						.getParentId());
				parentItem.addSubNode(item);
			}

			// The children are attached to the new item first, and only then is the item added
			// under rootItem.
			bulidTreeByNode(tree, item, node.getChildren(), dbidentifier);

			rootItem.addSubNode(item);
		}
	}
}
