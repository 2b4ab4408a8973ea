/*
 * Builds the HTML and JavaScript fragments behind a user-selection dialog: expandable trees of
 * departments, groups, roles and positions, and tables of selectable entries shown as radio
 * buttons or checkboxes. Data comes from the organisation select interface, the in-memory
 * department tree and two direct SQL queries on the role tables, and each public method returns
 * the assembled string for the page to inject. Element ids built from a prefix (imgX, imgY, imgZ,
 * divX, divY, tbl), a type letter and a node id link the tree pane to the list pane, so
 * getMenuTree, getNodeByID, recursionOrg and getUserByID must keep them consistent. Input values
 * carry a prefix such as U_, D_, G_, R_ or P_ that tells the page what kind of entry was picked,
 * and seltype 1 gives radio buttons while any other value gives checkboxes.
 */
package com.evtetec.organization.selectuser;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.taglib.AfterLoginGotoDefaultPath;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Holds only static helpers; the logger and the select interface are its only state, and nothing
 * is cached between calls.
 */
public class SelUserUtil {
	private static final Logger LOGGER = Logger.getLogger(SelUserUtil.class);
	/**
	 * Obtained once at class load and shared by every method; all user, group, role and position
	 * lookups go through it, except the role queries run with Access and the department tree taken
	 * from MemoryTree.
	 */
	private static final OrganizationCommonSelectInterface orgSelectInterface=OrganizationCommonFactory.getOrgSelectInstance();
	
	public static List getUserInfoByLetter(String letter, String info) {
		return orgSelectInterface.getUserInfoByLetter(letter, info);
	}
	public static List getUserInfoByID(String[] ids, String info) {
		return orgSelectInterface.getUserInfoByID(ids, info);
	}
	public static List getUserInfoByInfo(String search, String info) {
		return orgSelectInterface.getUserInfoByInfo(search, info);
	}

	/**
	 * Returns the localised text for the key, or the given default when the lookup yields null; an
	 * empty string from the lookup is returned as is.
	 */
	private static String getMsgInfo(String name,String defaultvalue) {
		String back=LanguageUtil.getInfo(name);
		if(back==null) back=defaultvalue;
		return back;
	}
	
	private static List getAllUsersByDeptIds(String[] deptids) {
		return orgSelectInterface.getAllUsersByDeptIds(deptids);
	}
	private static List getUsersByDeptIds(String[] deptids) {
		return orgSelectInterface.getUsersByDeptIds(deptids);
	}
	private static List getAllUsersByGroupIds(String[] groupids) {
		return orgSelectInterface.getAllUsersByGroupIds(groupids);
	}
	private static List getUsersByGroupIds(String[] groupids) {
		return orgSelectInterface.getUsersByGroupIds(groupids);
	}
	private static List getAllUsersByRoleIds(String[] roleids) {
		return orgSelectInterface.getAllUsersByRoleIds(roleids);
	}

	/**
	 * Returns one "id~name~login_name;" entry per distinct user found under the given departments,
	 * groups and roles. Each id argument is one leading character followed by ids separated by
	 * '|', so "|a|b" queries ids a and b. All three must be non-null, and type must parse as an
	 * int or parseInt throws. Type 1 uses the direct-member lookups for departments and groups,
	 * and any other value uses the all-users variants. Roles always use the all-users lookup.
	 */
	public static String getUsersByOrgID(String deptid, String groupid,
			String roleid,String type) {
		//避免重复
		HashMap result=new HashMap();
		//可能会有多个id转变成一个以上的用户加进去
		String splitstr=deptid.length()>0?deptid.substring(0,1):(groupid.length()>0?groupid.substring(0,1):(roleid.length()>0?roleid.substring(0,1):""));
		// The empty result is returned only when all three arguments are empty. A lone prefix such
		// as "|" passes this check, but it fails every length()>1 test below, so it also yields
		// "".
		if(splitstr.length()==0) return "";
		List lst=null;
		if(deptid.length()>1){
			if(Integer.parseInt(type)==1){
				// The lookup result is used without a null check, so it must return a list, even
				// an empty one.
				lst=getUsersByDeptIds(deptid.substring(1).split("\\|"));
			}else{
				lst=getAllUsersByDeptIds(deptid.substring(1).split("\\|"));
			}
			int n=lst.size();
			for(int i=0;i<n;i++){
				HashMap tmpUser=(HashMap)lst.get(i);
				StringBuffer id=new StringBuffer();
				id.append(tmpUser.get("id")+"").append("~");
				id.append(tmpUser.get("name")+"").append("~");
				id.append(tmpUser.get("login_name")+"");
				// Keyed by user id, so a user reached through several departments, groups or roles
				// appears once. A later put replaces the earlier entry with a string of the same
				// format.
				result.put(tmpUser.get("id")+"", id.toString());
			}
		}
		if(groupid.length()>1){
			if(Integer.parseInt(type)==1){
				lst=getUsersByGroupIds(groupid.substring(1).split("\\|"));
			}else{
				lst=getAllUsersByGroupIds(groupid.substring(1).split("\\|"));
			}
			int n=lst.size();
			for(int i=0;i<n;i++){
				HashMap tmpUser=(HashMap)lst.get(i);
				StringBuffer id=new StringBuffer();
				id.append(tmpUser.get("id")+"").append("~");
				id.append(tmpUser.get("name")+"").append("~");
				id.append(tmpUser.get("login_name")+"");
				result.put(tmpUser.get("id")+"", id.toString());
			}
		}
		if(roleid.length()>1){
			// Role ids ignore type; the all-users lookup is always used here.
			lst=getAllUsersByRoleIds(roleid.substring(1).split("\\|"));
			int n=lst.size();
			for(int i=0;i<n;i++){
				HashMap tmpUser=(HashMap)lst.get(i);
				StringBuffer id=new StringBuffer();
				id.append(tmpUser.get("id")+"").append("~");
				id.append(tmpUser.get("name")+"").append("~");
				id.append(tmpUser.get("login_name")+"");
				result.put(tmpUser.get("id")+"", id.toString());
			}
		}
		StringBuffer sb=new StringBuffer();
		//map->string
		//产生一个Iterator对象(使用Iterator主要的目的在于处理时,可以方便迭代列表数据)
	    Iterator entryIterator = result.entrySet().iterator();
	    //使用循环将Map对象转化为字符串进行输出
	    while (entryIterator.hasNext())
	    {
	      Object o = (Object) entryIterator.next();
	      //把Object转换成String
	      String field = o.toString();
	      // A HashMap entry prints as key=value, so the text before the first '=' is the user id.
	      // That id is then used to fetch the stored string.
	      field=field.substring(0,field.indexOf("="));
	      sb.append(String.valueOf(result.get(field))).append(";");
	    }
		// Entry order follows HashMap iteration, not the order of the queries. Every entry ends
		// with ';', including the last, and an empty map gives "".
		return sb.toString();
	}
	/**
	 * Returns script that fills lstUsers with a table of matches and writes a count into idNum.
	 * scopes is ';'-separated by position: slot 0 is a department tree node id, slot 1 the role
	 * setting, slot 2 a group tree node id, and slot 3 turns on the position search. "0" disables
	 * a slot. onlyuser "1" skips the organisation matches, "2" skips the user matches, and any
	 * other value keeps both. When organisation matches run, scopes needs at least two slots
	 * because slot 1 is read directly.
	 */
	public static String searchUser(int seltype, String search,
			String scopes, String onlyuser,String dbIdentifier) {
		Tree searchTree;
		Node searchRootNode=null;
		StringBuffer sb=new StringBuffer();
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");
		int size=0;
		if(!onlyuser.equals("1")){
			String[] tmpScopes=scopes.split(";");
			for (int i = 0; i < tmpScopes.length; i++) {
				// Slot 1 is skipped here because roles are handled after the loop with SQL, not by
				// walking a tree.
				if(tmpScopes[i].equals("0")||i==1) continue;
				String type="";
				String fix="";
				if(i==0){
					searchTree=MemoryTree.getInstance().getDeptTree();
					if(searchTree!=null) {
						// For departments and groups the slot value is the node where the walk
						// starts. For positions the walk always starts at root_node_id, so that
						// slot's value only switches the search on or off.
						searchRootNode=searchTree.getNode(tmpScopes[i]);
						type=getMsgInfo("com.evtetec.common.selectuser.msg001","(部门)");
						// The prefix is placed before the node id in each input value, so a
						// department node 12 is submitted as D_12.
						fix="D_";
					}
				}else if(i==2){
					searchTree=getGroupTree(dbIdentifier);
					if(searchTree!=null) {
						searchRootNode=searchTree.getNode(tmpScopes[i]);
						type=getMsgInfo("com.evtetec.common.selectuser.msg002","(群组)");
						fix="G_";
					}
				}else if(i==3){
					searchTree=orgSelectInterface.getPositionTree(dbIdentifier);
					if(searchTree!=null) {
						searchRootNode=searchTree.getNode("root_node_id");
						type=getMsgInfo("com.evtetec.common.selectuser.msg009","(岗位)");
						fix="P_";
					}
				}

				if (searchRootNode != null) {
					// Walks the whole subtree below the chosen root and writes a row for every
					// node whose name contains the search text.
					recursionSearch(sb, search, searchRootNode, seltype, type, fix);
				}
			}
			// "1" searches all roles by name with SQL LIKE; for example, search "adm" binds
			// "%adm%". A 32-character value is taken as a single role id, and that role is listed
			// only if its name contains the search text.
			if(tmpScopes[1].equals("1")){
				String sql="select id,role_name from TO_HORIZON_ROLE t where role_name like ?";
				ArrayList paraList=new ArrayList();
				paraList.add("%"+search+"%");
				List lst=Access.getMultiList(sql,paraList);
				// A null result from the query is treated as no rows.
				if(lst==null) lst=new ArrayList(0);
				int n=lst.size();
				for (int i = 0; i < n; i++) {
					// Each row is a list in select-column order: the id at index 0 and role_name
					// at index 1.
					List tmpLst=(List)lst.get(i);
					writeToSB(sb, seltype, "R_" + tmpLst.get(0), "" + tmpLst.get(1), "", getMsgInfo("com.evtetec.common.selectuser.msg003","(角色)"));
				}
			}else if(tmpScopes[1].length()==32){	
				List paraList=new ArrayList();
				paraList.add(tmpScopes[1]);
				List list=Access.getSingleList("select role_name from TO_HORIZON_ROLE where id=?",paraList);
				if(list!=null&&list.size()>0){
					String tmpName=(String)list.get(0);
					// indexOf("") is 0, so an empty search matches the role. The same holds for
					// tree nodes in recursionSearch.
					if (tmpName.indexOf(search)!=-1){
						writeToSB(sb, seltype, "R_" + tmpScopes[1], "" + list.get(0), "", getMsgInfo("com.evtetec.common.selectuser.msg003","(角色)"));
					}
				}
			}
		}
		if(!onlyuser.equals("2")){
			// Matching users come back as maps and are read with the keys id, name and loginName.
			List lst = getUserInfoByInfo(search, "ID,Name,Login_Name");// 查询的结果
			if (lst!=null) {
				size = lst.size();
				for (int i = 0; i < size; i++) {
					Map map = (Map) lst.get(i);
					writeToSB(sb, seltype, "U_"+map.get("id"), "" + map.get("name"), "" + map.get("loginName"), "(个人)");
				}
			}
		}
		sb.append("</table>\";");
		// size counts only user rows, so role and tree matches do not add to the number shown. It
		// stays 0 when onlyuser is "1".
		sb.append("$('idNum').innerHTML='"+size+"';");
		return sb.toString();
	}
	/**
	 * Searches depth-first: the node is tested before its children, which are visited in list
	 * order. The match is a case-sensitive substring test on the node name, and the node's type
	 * label and prefix are applied to every match.
	 */
	private static void recursionSearch(StringBuffer sb, String search, Node rootNode, int seltype, String type, String fix) {
		if (rootNode.getNodeName().indexOf(search) != -1)
			writeToSB(sb, seltype, fix+rootNode.getId(), rootNode.getNodeName(), "", type);
		List Children = rootNode.getChildren();
		// Only a shortcut; with no children the loop below would do nothing anyway.
		if (Children.size() == 0)
			return;
		Node d;
		int n = Children.size();
		for (int i = 0; i < n; i++) {
			d = (Node) Children.get(i);
			recursionSearch(sb, search, d, seltype, type, fix);
		}
	}

	/**
	 * Appends one table row: a radio button or checkbox with value, txt and lg attributes, each
	 * passed through StringUtil.encode, and a second cell showing the text with the type label
	 * appended. funSelect and funCkTD are page-side handlers.
	 */
	private static void writeToSB(StringBuffer sb, int seltype, String value, String txt, String lg, String type) {
		sb.append("<tr><td>");
		sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value=" + StringUtil.encode(value) + "  txt=" + StringUtil.encode(txt) + " lg=" + StringUtil.encode(lg) + ">");
		sb.append("</td><td onclick=funCkTD(this) >");
		sb.append(StringUtil.encode(txt + type));
		sb.append("</td></tr>");
	}

	/**
	 * Same script wrapper as searchUser, filled with users matched by letter. Each row shows a
	 * person icon, and each value is "U_" followed by the raw id.
	 */
	public static String getUserByLetter(int seltype, String letter) {
		StringBuffer sb=new StringBuffer();
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");
		List lst = getUserInfoByLetter(letter, "ID,Name,Login_Name");// 查询的结果
		int size=0;
		if (lst!=null) {
			size = lst.size();
			for (int i = 0; i < size; i++) {
				// Each row must be an ArrayList holding id, name and login name at indexes 0, 1
				// and 2, or the cast fails.
				List tmpLst = (ArrayList) lst.get(i);
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value=U_" + tmpLst.get(0) + "  txt=" + StringUtil.encode(tmpLst.get(1) + "") + " lg=" + StringUtil.encode(tmpLst.get(2) + "") + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(tmpLst.get(1).toString()));
				sb.append("</td></tr>");
			}
		}
		sb.append("</table>\";");
		sb.append("$('idNum').innerHTML='"+size+"';");
		return sb.toString();
	}
	
	//获取具体某个组织下的用户
	public static String getUserByID(int seltype, String id, String type, String users, String onlyuser,String dbIdentifier) {
		StringBuffer sb = new StringBuffer();
		int total=0;
		
		sb.append("var tmpHTML =\"");
		sb.append("<table width='99%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>\";");
		
		if(!onlyuser.equals("1")){
			// Runs in the browser: $() concatenated with '' gives the text 'null' when no such
			// element exists, so the copy happens only if the table is on the page.
			sb.append("if($('tbl"+StringUtil.encode(type+id)+"')+'' != 'null'){");
			sb.append("tmpHTML += $('tbl"+StringUtil.encode(type+id)+"').innerHTML");
			sb.append("}");
		}
		if(!onlyuser.equals("2")){
			sb.append("tmpHTML +=\"");
			if (type.equalsIgnoreCase("D")) {// orgId is deptId
				total+=getListFromDept(seltype, sb, id);
			} else if (type.equalsIgnoreCase("G")) {
				total+=getListFromGroup(seltype, sb, id);
			} else if (type.equalsIgnoreCase("R")) {
				total+=getListFromRole(seltype, sb, id,dbIdentifier);
			}else if (type.equalsIgnoreCase("P")) {
				total+=getListFromPosition(seltype, sb, id,dbIdentifier);
			}else {
				total+=getListFromUsers(seltype, sb, users);
			}
			// Closes the string literal opened before the user rows.
			sb.append("\";");
		}
		sb.append("tmpHTML +=\"</table>\";");
		sb.append("$(\"lstUsers\").innerHTML =tmpHTML;");
		sb.append("$('idNum').innerHTML='"+total+"';");
		return sb.toString();
	}
	/**
	 * The first character of users is the delimiter. For example, ",a,b" splits on a literal ","
	 * into "", "a" and "b", and Pattern.quote lets a character such as '|' act literally. An empty
	 * users string makes substring(0, 1) throw.
	 */
	private static int getListFromUsers(int seltype, StringBuffer sb,
			String users) {
		int total=0;
		String[] lstUser = users.split(Pattern.quote(users.substring(0, 1))); // pattern
		List lst = getUserInfoByID(lstUser, "ID,Name,Login_Name");// 查询的结果
		int size=0;
		if (lst!=null) {
			size = lst.size();
			for (int i = 0; i < size; i++) {
				Map user = (Map) lst.get(i);
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this)  value=U_" + user.get("id").toString() + "  txt=" + StringUtil.encode(user.get("name").toString() + "") + " lg=" + StringUtil.encode(user.get("loginName").toString() + "") + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
			}
		}
		// Every returned row is written and counted; unlike the other list builders, rows with an
		// empty id are not skipped.
		return total+size;
	}

	/**
	 * Writes one user row per member of the group and returns the number written. Rows with an
	 * empty id are skipped and not counted. id, name and loginName must be non-null, because
	 * toString is called on each.
	 */
	private static int getListFromGroup(int seltype, StringBuffer sb, String id) {
		int total=0;
		List lst = orgSelectInterface.getUsersByGroupID(id);
		if (lst!=null&&lst.size()>0) {
			int n=lst.size();
			for(int i=0;i<n;i++){
				Map user = (Map)lst.get(i);
				if(user.get("id").toString().length()==0) continue;
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=U_"
						+ user.get("id").toString() + "  txt=" + StringUtil.encode(user.get("name").toString()) + " lg="
						+ StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this)>");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}

	/**
	 * Same rendering and counting as getListFromGroup, using the department lookup that includes
	 * pluralism.
	 */
	private static int getListFromDept(int seltype, StringBuffer sb, String id) {
		int total=0;
		List lst = orgSelectInterface.getUsersByDeptIdWithPluralism(id);
		if (lst!=null&&lst.size()>0) {
			int n=lst.size();
			for(int i=0;i<n;i++){
				Map user = (Map)lst.get(i);
				if(user.get("id").toString().length()==0) continue;
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=U_"
						+ user.get("id").toString() + "  txt=" + StringUtil.encode(user.get("name").toString()) + " lg="
						+ StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}
	/**
	 * Passes the single id in a one-element array, with the tenant identifier, and renders each
	 * returned map as a user row, with the same skip and count rule as the other list builders.
	 */
	private static int getListFromRole(int seltype, StringBuffer sb, String id,String dbIdentifier) {
		int total=0;
		String para[]=new String[1];
		para[0]=id;
		List lst = orgSelectInterface.getRolesOfUser(para,dbIdentifier);
		if (lst!=null&&lst.size()>0) {
			int n=lst.size();
			for(int i=0;i<n;i++){
				Map user = (Map)lst.get(i);
				if(user.get("id").toString().length()==0) continue;
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=U_"
						+ user.get("id").toString() + "  txt=" + StringUtil.encode(user.get("name").toString()) + " lg="
						+ StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}
	private static int getListFromPosition(int seltype, StringBuffer sb, String id,String dbIdentifier) {
		int total=0;
		List lst = null;
		// Both "P_12" and "12" query position 12, because the prefix is stripped when present.
		if(id.startsWith("P_")){
			lst = orgSelectInterface.getUsersByPositionId(id.substring(2),dbIdentifier);
		}else{
			lst = orgSelectInterface.getUsersByPositionId(id,dbIdentifier);
		}
		if (lst!=null&&lst.size()>0) {
			int n=lst.size();
			for(int i=0;i<n;i++){
				Map user = (Map)lst.get(i);
				if(user.get("id").toString().length()==0) continue;
				sb.append("<tr><td>");
				sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=U_"
						+ user.get("id").toString() + "  txt=" + StringUtil.encode(user.get("name").toString()) + " lg="
						+ StringUtil.encode(user.get("loginName").toString()) + ">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
				total++;
			}
		}
		return total;
	}
	
	private static Tree getGroupTree(String dbIdentifier) {
		return orgSelectInterface.getGroupTree(dbIdentifier);
	}
	/**
	 * Returns script that fills divX<type><id> with the branch markup for the node's children and
	 * divY<type><id> with a tbl<type><id> table of selectable entries. The request parameter type
	 * must be D or G, because only those assign a tree before getNode is called, and id must exist
	 * in that tree. Department positions are listed ahead of child nodes when the position
	 * parameter is "1".
	 */
	public static String getNodeByID(int seltype, String id,
			HttpServletRequest request) {
		StringBuffer sb=new StringBuffer();
		Tree tree=null;
		List Children;
		Node d;
		String type=request.getParameter("type");
		String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
		// Icons are read from the skin directory returned by AfterLoginGotoDefaultPath, under the
		// request's context path.
		String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/css/img/userselect";
		String img="dept.png";
		StringBuffer tmpChildren=new StringBuffer();
		sb.append("$(\"divX"+StringUtil.encode(type+id)+"\").innerHTML=\"");
		String dept = request.getParameter("dept");
		String position = request.getParameter("position");
		List poslis = null;
		// The tenant code from the current context selects the group tree and the position data.
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		if(type.equalsIgnoreCase("D")){
			tree = MemoryTree.getInstance().getDeptTree();
			if("1".equals(position)){
				if(id.startsWith("D_")){
					// A D_ prefix is removed before the lookup, so "D_5" and "5" fetch positions
					// for the same department.
					poslis = orgSelectInterface.getPositionsByDeptId(id.substring(2),dbIdentifier);
				}else{
					poslis = orgSelectInterface.getPositionsByDeptId(id,dbIdentifier);
				}
			}
		}else if(type.equalsIgnoreCase("G")){
			img="group.png";
			tree = getGroupTree(dbIdentifier);
		}
		// Each position is written twice: as a leaf link with the lineend connector in the tree
		// pane, and as a P_ selectable row in the list table, ahead of the child departments.
		if(poslis!=null&&poslis.size()>0){
			String style = "";
			for (int i = 0; i < poslis.size(); i++) {
				Map pos = (Map) poslis.get(i);
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end").append(".gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ" + pos.get("id") + "' height=16  src='").append(imgPath).append("/position.png' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','P',this)" + style + ">" + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
				sb.append("<br>");
			}
			for(int i=0;i<poslis.size();i++){
				Map pos=(Map)poslis.get(i);
				tmpChildren.append("<tr><td>");
				tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=P_"
						+ pos.get("id") + "  txt=" + StringUtil.encode(pos.get("positionName").toString()) + " lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append("<img height=16 src='").append(imgPath).append("/position.png' width=16 align=absMiddle border=0>");
				tmpChildren.append(StringUtil.encode(pos.get("positionName").toString()));
				tmpChildren.append("</td></tr>");
			}
		}
		Children = tree.getNode(id).getChildren();
		int n = Children.size();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				d = (Node) Children.get(i);
				List childPoslis = null;
				// Positions are fetched only for children that are tree leaves. They are passed to
				// recursionOrg so such a leaf is drawn as an expandable branch that a later
				// getNodeByID call can open.
				if("1".equals(position) && d.getChildren().size()==0){
					if(d.getId().startsWith("D_")){
						childPoslis = orgSelectInterface.getPositionsByDeptId(d.getId().substring(2),dbIdentifier);
					}else{
						childPoslis = orgSelectInterface.getPositionsByDeptId(d.getId(),dbIdentifier);
					}
				}
				// For departments, a dept parameter of "0" suppresses the selectable department
				// rows but still draws the tree; group rows are always written.
				if ("G".equalsIgnoreCase(type) || !"0".equals(dept)) {
					tmpChildren.append("<tr><td>");
					tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=" + type + "_" + d.getId() + "  txt="
							+ StringUtil.encode(d.getNodeName()) + " lg=''>");
					tmpChildren.append("</td><td onclick=funCkTD(this) >");
					tmpChildren.append("<img height=16 id='imgY" + type + d.getId() + "' src='").append(imgPath).append("/" + img + "' width=16 align=absMiddle border=0>");
					tmpChildren.append(StringUtil.encode(d.getNodeName()));
				}
				tmpChildren.append("</td></tr>");
				// havenext is true for every child but the last, so the vertical connector stops
				// after the final sibling.
				recursionOrg(seltype, sb, d, "", type, (i == n - 1) ? false : true, imgPath, childPoslis);
			}
		}

		sb.append("\";");
		// The table wrapper is added after the rows are built; its id is what getUserByID copies
		// from.
		tmpChildren.insert(0, "<table id=tbl" + StringUtil.encode(type + id) + ">");
		tmpChildren.append("</table>");
		sb.append("$(\"divY"+StringUtil.encode(type+id)+"\").innerHTML=\"");
		sb.append(tmpChildren.toString());
		sb.append("\";");
		return sb.toString();
	}
	/**
	 * Returns the initial tree HTML as markup, not script. It may hold, in order, a flow-user
	 * section, department subtrees, a role section and a group subtree. The request parameters
	 * dept, role and group must be present, since equals is called on them; "0" disables a
	 * section. Any non-null flow parameter adds the flow section.
	 */
	public static String getMenuTree(int seltype,HttpServletRequest request,String myDeptId) {
		StringBuffer sb=new StringBuffer();
		String deptid=request.getParameter("dept");
		String position=request.getParameter("position");
		String roleid=request.getParameter("role");
		String groupid=request.getParameter("group");
		String flow = request.getParameter("flow");
		String stylePath=new AfterLoginGotoDefaultPath().getDefaultPath(request);
		String imgPath=request.getContextPath()+"/resource/skins"+stylePath+"/css/img/userselect";
		if(flow!=null){
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
			sb.append("<tr><td align=right width=16>");
			sb.append("<img id='imgXFFlowUser' height=16  src='").append(imgPath).append("/minus.gif' width=16 align=absMiddle border=0 ");
			sb.append(" onclick=ClickThisMenu('FlowUser',false,'F')></img></td><td>");
			sb.append("<img height=16 id='imgYFFlowUser' src='").append(imgPath).append("/fopen.gif' width=16 align=absMiddle border=0>");
			sb.append("<a  href='#' onclick=ClickThisMenu('FlowUser',true,'F')>").append(getMsgInfo("com.evtetec.common.selectuser.msg005", "流程定义列表")).append("</a>");
			sb.append("</td>");
			sb.append("</tr>");
			
			//如果是选择个人则连接应该不需要竖线，如果选择的还包括其它的，则需要竖线
			if(deptid.equals("0") && roleid.equals("0") && groupid.equals("0")){
				sb.append("<tr><td width=16 ></td>");
			}else{
				sb.append("<tr><td width=16 background='").append(imgPath).append("/linemid.gif' align='right'></td>");
			}
			sb.append("<td class=b1><div style='display:block' id='divXFFlowUser'>");
			
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line.gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZFlowUser' height=16  src='").append(imgPath).append("/folder.gif' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' onclick=ChgSelNodeID('FlowUser','F',this)>").append(getMsgInfo("com.evtetec.common.selectuser.msg006", "人员列表")).append("</a>");
			sb.append("<br>");
			sb.append("</div></td></tr></table>");
		}
		Tree tree;
		List poslis = null;
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		// Departments are drawn when dept is not "0" or when positions are requested. With dept
		// "0" and position "1", drawing starts from root_node_id.
		if(!deptid.equals("0") || "1".equals(position)){
			tree=MemoryTree.getInstance().getDeptTree();
			if("1".equals(position) && "0".equals(deptid)){
				deptid = "root_node_id";
			}
			// dept may name several comma-separated root nodes, for example "D_1,D_2", and each
			// becomes its own subtree.
			String[] deptIdArr = deptid.split(",");
			for(int j=0;j<deptIdArr.length;j++){
				String curDeptId = deptIdArr[j];
				Node deptRootNode=tree.getNode(curDeptId);
				// An id that is not in the department tree is logged and skipped, and the
				// remaining ids are still drawn.
				if(deptRootNode==null){
					LOGGER.error("未能获取部门:"+curDeptId);
				}else{
					//选择了岗位
					if("1".equals(position)){
						if(curDeptId.startsWith("D_")){
							poslis = orgSelectInterface.getPositionsByDeptId(curDeptId.substring(2),dbIdentifier);
						}else{
							poslis = orgSelectInterface.getPositionsByDeptId(curDeptId,dbIdentifier);
						}
						String style = "";
						// The position lookup's result is used without a null check, so it must
						// return a list when position is "1".
						for (int i = 0; i < poslis.size(); i++) {
							Map pos = (Map) poslis.get(i);
							sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append("end").append(".gif' width=8 align=absMiddle></img>");
							sb.append("<img id='imgZ" + pos.get("id") + "' height=16  src='").append(imgPath).append("/position.png' width=16 align=absMiddle border=0 />");
							sb.append("<a  href='#' onclick=ChgSelNodeID('" + pos.get("id") + "','P',this)" + style + ">" + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
							sb.append("<br>");
						}
					}
					// The connector continues below the department subtree only when a role or
					// group section follows.
					recursionOrg(seltype,sb, deptRootNode,"","D",(!roleid.equals("0") || !groupid.equals("0")),imgPath, poslis);
				}
			}
		}
		
		if(!roleid.equalsIgnoreCase("0")){//角色没有子节点
			// The connector below the role section is drawn only if the group section follows.
			recursionRole(seltype,sb, roleid,(!groupid.equals("0")),myDeptId,imgPath,dbIdentifier);
		}
		
		if(!groupid.equals("0")){
			// group is a single node id of the tenant's group tree, and getGroupTree must return a
			// tree here.
			Node deptRootNode=getGroupTree(dbIdentifier).getNode(groupid);
			if(deptRootNode==null){
				LOGGER.error("未能获取群组:"+groupid);
			}else{
				// The group subtree is always the last section, so it never draws a trailing
				// connector.
				recursionOrg(seltype,sb, deptRootNode,"","G",false,imgPath,null);
			}
		}
		return sb.toString();
	}
	/**
	 * Draws a collapsed role branch (plus.gif, hidden divXRRole) with one link per role, followed
	 * by a hidden divYRRole holding the tblRRole table of R_ selectable rows. All roles are listed
	 * when roleid is "1" or when myDeptId is root_node_id. roleid "2" lists the roles bound to the
	 * top-level unit that contains myDeptId. Any other value lists only that one role.
	 */
	private static void recursionRole(int seltype,StringBuffer sb,String roleid,boolean havenext,String myDeptId,String imgPath,String dbIdentifier) {
		Map tmpRole;
		StringBuffer tmpChildren=new StringBuffer();
		sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
		sb.append("<tr><td align=right width=16>");
		sb.append("<img id='imgXRRole' height=16  src='").append(imgPath).append("/plus.gif' width=16 align=absMiddle border=0 ");
		sb.append(" onclick=ClickThisMenu('Role',false,'R')></img></td><td>");
		sb.append("<img height=16 id='imgYRRole' src='").append(imgPath).append("/fclose.gif' width=16 align=absMiddle border=0>");
		sb.append("<a  href='#' onclick=ClickThisMenu('Role',true,'R')>").append(getMsgInfo("com.evtetec.common.selectuser.msg007","角色管理")).append("</a>");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr><td width=16 ").append(havenext?("background='"+imgPath+"/linemid.gif' align='right'"):"").append("></td>");
		sb.append("<td class=b1><div style='display:none' id='divXRRole'>");
		List lst;
		if(!roleid.equalsIgnoreCase("1") && !myDeptId.equalsIgnoreCase("root_node_id")){
			if(roleid.equalsIgnoreCase("2")){
				String[] roleids = getRoleIdsByDeptId(myDeptId, true,dbIdentifier);
				lst=orgSelectInterface.getRoleByIDs(roleids);
			}else{
				String[] roleids = new String[1];
				roleids[0] = roleid;
		        lst=orgSelectInterface.getRoleByIDs(roleids);
			}
		}else{
			lst=orgSelectInterface.getRoleByIDs(null);
		}
		if(lst!=null&&lst.size()>0){
			int n=lst.size();
			for(int i=0;i<n;i++){
				tmpRole=(Map)lst.get(i);
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line.gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ" + tmpRole.get("id") + "' height=16  src='").append(imgPath).append("/folder.gif' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('" + tmpRole.get("id") + "','R',this)>" + StringUtil.encode((String)tmpRole.get("roleName")) + "</a>");
				sb.append("<br>");
				tmpChildren.append("<tr><td>");
				tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect  onclick=funSelect(this) value=R_"
						+ tmpRole.get("id") + "  txt=" + StringUtil.encode((String)tmpRole.get("roleName")) + " lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append(StringUtil.encode((String)tmpRole.get("roleName")+getMsgInfo("com.evtetec.common.selectuser.msg003","(角色)")));
				tmpChildren.append("</td></tr>");
			}
			// divYRRole and its table are emitted only when at least one role was found.
			sb.append("</div></td></tr></table>");
			sb.append("<div id='divYRRole' style='display:none'>");
			tmpChildren.insert(0, "<table id=tblRRole>");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		}else{
			// With no roles, a placeholder link without a click handler is shown and no divYRRole
			// is written.
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line.gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZRole' height=16  src='").append(imgPath).append("/folder.gif' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' >").append(getMsgInfo("com.evtetec.common.selectuser.msg008","没有符合条件的角色")).append("</a>");
			sb.append("</div></td></tr></table>");
		}
	}
	/**
	 * 获取角色id数组
	 */
	private static String[] getRoleIdsByDeptId(String myDeptId,boolean type,String dbIdentifier) {
		String deptId = "";
		if(!type){//本部门
			deptId = myDeptId;
		}else{//本机构
			Tree tree=MemoryTree.getInstance().getDeptTree();
			Node deptRootNode=tree.getNode(myDeptId);
			// For a chain root_node_id, D_A, D_B, D_C, a start at D_C climbs twice and stops at
			// D_A. myDeptId must be in the tree, and its ancestors must reach a child of
			// root_node_id.
			while (!deptRootNode.getParentId().equalsIgnoreCase("root_node_id")) {
				deptRootNode = deptRootNode.getParent();
			}
			deptId = deptRootNode.getId();
		}
		String sql="select t.id as id   from TO_HORIZON_ROLE t,TPR_HORIZON_Resource_Org b  where t.id=b.res_id and b.res_type=3 and org_id=?";
		List paraList=new ArrayList(1);
		paraList.add(deptId);
		List resList=Access.getMultiMap(sql,paraList);
		// The array is sized to the row count, so a unit with no linked roles gives a zero-length
		// array.
		String[] bak=new String[resList.size()];
		int n=resList.size();
		for (int i = 0; i < n; i++) {
			Map tmpMap=(Map)resList.get(i);
			bak[i]=tmpMap.get("id").toString();
		}
		return bak;
	}
	/**
	 * 递归生成部门或群组树
	 */
	private static void recursionOrg(int seltype,StringBuffer sb,Node deptRootNode,String showid,String type,boolean havenext,String imgPath, List poslis) {
		List Children = deptRootNode.getChildren();
		Node d;
		String style="";
		String fopen="fopen.gif";
		String fclose="fclose.gif";
		String folder="folder.gif";
		boolean showPos = true;
		if(poslis == null || poslis.isEmpty()){
			showPos = false;
		}
		if(Children.size() == 0 && !showPos ){
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath).append("/line").append(havenext?"":"end").append(".gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZ" + deptRootNode.getId() + "' height=16  src='").append(imgPath).append("/" + folder + "' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' onclick=ChgSelNodeID('" + deptRootNode.getId() + "','" + type + "',this)" + style + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("<br>");
		}else{
			StringBuffer tmpChildren=new StringBuffer();
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
			sb.append("<tr><td align=right width=16>");
			// showid is matched as a substring of node ids. Every caller in this file passes "",
			// so branches start collapsed with plus.gif and fclose.gif.
			sb.append("<img id='imgX" + type + deptRootNode.getId() + "' height=16  src='").append(imgPath).append("/" + ((showid.indexOf(deptRootNode.getId())>-1)?"minus.gif":"plus.gif") +"' width=16 align=absMiddle border=0 ");
			sb.append(" onclick=ClickThisMenu('" + deptRootNode.getId() + "',false,'" + type + "')></img></td><td>");
			sb.append("<img height=16 id='imgY" + type + deptRootNode.getId() + "' src='").append(imgPath).append("/" +  ((showid.indexOf(deptRootNode.getId())>-1)?fopen:fclose) + "' width=16 align=absMiddle border=0>");
			sb.append("<a  href='#' onclick=ClickThisMenu('" + deptRootNode.getId() + "',true,'" + type + "')" + style + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("<tr><td width=16 ").append(havenext?("background='"+imgPath+"/linemid.gif' align='right'"):"").append("></td>");
			// Only an expanded branch draws its children inline and recurses. A collapsed branch
			// leaves divX empty and its tbl table empty, for getNodeByID to fill when it is
			// opened.
			if(showid.indexOf(deptRootNode.getId())>-1){
				sb.append("<td class=b1><div style='display:block' id='divX" + type + deptRootNode.getId() + "'>");
				int n=Children.size();
				for(int i=0;i<n;i++){
					d=(Node)Children.get(i);
					List childPosList = null;
					if("D".equalsIgnoreCase(type)){
						
					}
					tmpChildren.append("<tr><td>");
					tmpChildren.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") + " name=ckSelect onclick=funSelect(this) value=" + type + "_" + d.getId() + "  txt=" + StringUtil.encode(d.getNodeName()) + " lg=''>");
					tmpChildren.append("</td><td onclick=funCkTD(this) >");
					tmpChildren.append("<img height=16 src='").append(imgPath).append("/" + ((showid.indexOf(deptRootNode.getId())>-1)?fopen:fclose) + "' width=16 align=absMiddle border=0>");
					tmpChildren.append(StringUtil.encode(d.getNodeName()));
					tmpChildren.append("</td></tr>");
					// Children are drawn without positions, and havenext is false only for the
					// last child.
					recursionOrg(seltype,sb, d,showid,type,(i==n-1)?false:true,imgPath, null);
				}
			}else{
				sb.append("<td class=b1><div style='display:none' id='divX" + type + deptRootNode.getId() + "'>");
			}
			sb.append("</div></td></tr></table>");
			sb.append("<div id='divY" + type + deptRootNode.getId() + "' style='display:none'>");
			tmpChildren.insert(0, "<table id=tbl" + type + deptRootNode.getId() + ">");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		}
	}
	
}
