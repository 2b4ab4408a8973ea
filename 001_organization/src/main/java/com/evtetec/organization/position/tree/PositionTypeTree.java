/*
 * Builds the XML for a custom menu tree of position types for the current tenant. The tenant's
 * type rows are turned into a tree, and the tree is walked depth first. Each type becomes a menu
 * node under a single navigation node, and each node links to that type's list page.
 */
package com.evtetec.organization.position.tree;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.PositionType;
import com.evtetec.resource.menu.custom.CustomMenuTreeInterface;
import com.evtetec.resource.menu.custom.CustomNode;
import com.evtetec.resource.menu.custom.CustomTree;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PositionTypeTree implements CustomMenuTreeInterface {
	private String path;
	public String genCustomMenuTreeXml(HttpServletRequest request) {
		// Kept in a field because the recursive walk builds every link from it, so it must be set
		// before getPositionTreeNode runs.
		path=request.getContextPath();
		CustomTree customTree = new CustomTree();
		CustomNode rootNode = new CustomNode();
		
		CustomNode navNode = new CustomNode("导航菜单");
		
		String sql = "select * from TO_HORIZON_POSITION_TYPE ";
		String tenantCode= ContextFactory.getContext().getTenantCode();
		List<PositionType> list = Access.getMultiObject(sql,null,PositionType.class,tenantCode);
		// With no rows the navigation node stays empty but is still added, so the XML always holds
		// the root and navigation nodes.
		if(list != null && !list.isEmpty()){
			Tree tree = TreeFactory.buildTree(list);
			Node root = tree.getRootNode();
			// The tree's own root is also turned into a menu node, so every type node ends up one
			// level below it.
			getPositionTreeNode(root,navNode);
		}
		rootNode.subNodes.add(navNode);
		customTree.nodes.add(rootNode);
		return customTree.genTreeXml();
	}
	private void getPositionTreeNode(Node root,CustomNode deptNodes){
		String id = root.getId();
		String url=path+"/horizon/position/positiontype.list.do?typeId="+id;
		// The id is both the node id and the typeId query value, so a type "7" links to path +
		// "/horizon/position/positiontype.list.do?typeId=7".
		CustomNode deptCusNode=new CustomNode(id,StringUtil.encode(root.getNodeName()),url,"viewPage","URL");
		deptNodes.subNodes.add(deptCusNode);
		Iterator it = root.getChildren().iterator();
		while (it.hasNext()) {
			Node d = (Node) it.next();
			// Children are attached under the node just made for their parent, which copies the
			// tree's nesting into the menu.
			getPositionTreeNode(d,deptCusNode);
		}
	}
}
