/*
 * Serves a user-picker page: each public method reads request parameters and returns either a
 * JavaScript snippet or a delimited text list that the browser applies to its elements (lstUsers,
 * idNum, divX…/divY…, tbl…). Lookups of users, positions, groups and roles go through one shared
 * OrganizationCommonSelectInterface, while department and group hierarchies come from tree
 * objects. getMenuTree and getNodeByID draw the navigation tree, building every node through the
 * recursive recursionOrg and recursionRole. getUserByID, getUserByLetter and searchUser fill the
 * selectable list of radio or checkbox rows, and getUsersByOrgID returns the matching users as
 * text. getNodeByID writes a table with id "tbl"+type+id, which getUserByID later reads back on
 * the client.
 */
package com.evtetec.organization.selectuser;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Role;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.orginterface.OrgInterfaceTools;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.taglib.AfterLoginGotoDefaultPath;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;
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
 * 用户选择的工具类<br>
 * &nbsp;1,根据传入的不同类型的id值,返回相应的结果<br>
 * 
 */

public class SelUserUtil {

	/**
	 * Used only to log department or group ids in getMenuTree that the tree cannot resolve.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(SelUserUtil.class);

	/**
	 * One lookup instance, fetched from the factory when the class loads and shared by every
	 * static method; all user, group, position and role queries delegate to it.
	 */
	private final static OrganizationCommonSelectInterface orgSelectInterface = OrganizationCommonFactory
			.getOrgSelectInstance();

	/**
	 * Thin delegate, but note that the interface takes the field list first and the letter second,
	 * so the argument order is swapped on the way through.
	 */
	public static List getUserInfoByLetter(String letter, String info, String dbIdentifier) {
		return orgSelectInterface.getUserInfoByLetter(info, letter, dbIdentifier);
	}
	
	/**
	 * Delegate used by getListFromUsers; info is a comma-separated column list such as
	 * "ID,Name,Login_Name".
	 */
	public static List getUserInfoByID(String[] ids, String info, String dbIdentifier) {
		return orgSelectInterface.getUserInfoByID(ids, info, dbIdentifier);
	}
	
	/**
	 * Delegate used by searchUser for the "(个人)" rows, with the same column list as the other
	 * lookups.
	 */
	public static List getUserInfoByInfo(String search, String info, String dbIdentifier) {
		return orgSelectInterface.getUserInfoByInfo(search, info, dbIdentifier);
	}

	/**
	 * 获取多语言信息
	 * 
	 * @param name
	 * @param defaultvalue
	 * @return
	 */
	private static String getMsgInfo(String name, String defaultvalue){
		// A localized message wins; the caller's default is used only when LanguageUtil returns
		// null, not when it returns an empty string.
		String back = LanguageUtil.getInfo(name);
		if(back==null){
			back = defaultvalue;
		}
		return back;
	}

	/**
	 * 通过部门id取所有人员列表
	 * 
	 * @param deptids
	 * @return
	 */
	private static List getAllUsersByDeptIds(String[] deptids, String dbIdentifier) {
		// Used by getUsersByOrgID when backuser is not 1; the "All" variants are the alternative
		// to the plain ones below, which are chosen when backuser equals 1.
		return orgSelectInterface.getAllUsersByDeptIds(deptids, dbIdentifier);
	}

	private static List getUsersByDeptIds(String[] deptids, String dbIdentifier) {
		return orgSelectInterface.getUsersByDeptIds(deptids, dbIdentifier);
	}

	private static List getAllUsersByGroupIds(String[] groupids, String dbIdentifier) {		
		return orgSelectInterface.getAllUsersByGroupIds(groupids, dbIdentifier);
	}

	private static List getUsersByGroupIds(String[] groupids, String dbIdentifier) {
		return orgSelectInterface.getUsersByGroupIds(groupids, dbIdentifier);
	}

	/**
	 * Roles have no plain variant here, so getUsersByOrgID always uses this method for role ids,
	 * whatever backuser is.
	 */
	private static List getAllUsersByRoleIds(String[] roleids, String dbIdentifier) {
		return orgSelectInterface.getAllUsersByRoleIds(roleids, dbIdentifier);
	}

	/**
	 * 根据不同的组织结构类型id值,返回相应的结果<br>
	 * 1条用户记录的分割符:<br>
	 * 字段1:用户ID, 字段2:用户名name,字段3:登录名loginname 每个字段分割符为"~",记录之间以";"分隔 例如:d9b6e3d32e2b18c6002c0000ac100001~张三~zhangs;d9b6e3d32e2b18c6002c0000ac200001~李四~lisi;
	 * 
	 * @param request
	 * @return String
	 */
	public static String getUsersByOrgID(String deptid, HttpServletRequest request) {
		// Keyed by user id, so a user reached through several departments, groups or roles is
		// output once, and the entry written last wins.
		HashMap result = new HashMap();
		String groupid = request.getParameter("groupid");
		String roleid = request.getParameter("roleid");
		// backuser is passed to Integer.parseInt below, so it must be present and numeric whenever
		// deptid or groupid holds more than one character.
		String type = request.getParameter("backuser"); 
		// Department and role lookups use the tenant-code fallback; group lookups use the context
		// tenant code from getRealDbIdentifier.
		String dbIdentifier = getDbIdentifier(request);
		String realDbIdentifier = getRealDbIdentifier(request);
		
		// Only the first character of the first non-empty id string is taken, and it is used just
		// to test for emptiness. groupid and roleid must be non-null because length() is called on
		// them.
		String splitstr = deptid.length() > 0 ? deptid
				.substring(0, 1)
				: (groupid.length() > 0 ? groupid
						.substring(0, 1)
						: (roleid.length() > 0 ? roleid
								.substring(0, 1) : ""));
		// All three id strings are empty: nothing to look up, so the result is an empty string
		// rather than a list.
		if (splitstr.length() == 0) {
			return "";
		}
		List lst = null;
		// 先取部门人员
		if (deptid.length() > 1) {
			if (Integer.parseInt(type)==1) {// 先在自己的部门取人员
				lst = getUsersByDeptIds(deptid.substring(1).split("\\|"), dbIdentifier);
			}else{
				lst = getAllUsersByDeptIds(deptid.substring(1).split("\\|"), dbIdentifier);
			}
			
			// Each record becomes "id~name~loginName", as shown in the method's Javadoc; a missing
			// map value is written as the text "null" by String.valueOf.
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");
				id.append(String.valueOf(tmpUser.get("name"))).append("~");
				id.append(String.valueOf(tmpUser.get("loginName")));
				result.put(String.valueOf(tmpUser.get("id")),id.toString());
			}
		}
		// 再取群组人员
		if (groupid.length() > 1) {
			if (Integer.parseInt(type)==1) {
				lst = getUsersByGroupIds(groupid.substring(1).split("\\|"), realDbIdentifier);
			}else{
				lst = getAllUsersByGroupIds(groupid.substring(1).split("\\|"), realDbIdentifier);
			}
			

			int n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");
				id.append(String.valueOf(tmpUser.get("name"))).append("~");
				id.append(String.valueOf(tmpUser.get("loginName")));
				result.put(String.valueOf(tmpUser.get("id")),id.toString());
			}
		}
		// 再取角色人员
		if (roleid.length() > 1) {
			lst = getAllUsersByRoleIds(roleid.substring(1).split("\\|"), dbIdentifier);
			
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				HashMap tmpUser = (HashMap) lst.get(i);
				StringBuffer id = new StringBuffer();
				id.append(String.valueOf(tmpUser.get("id"))).append("~");
				id.append(String.valueOf(tmpUser.get("name"))).append("~");
				id.append(String.valueOf(tmpUser.get("loginName")));
				result.put(String.valueOf(tmpUser.get("id")),id.toString());
			}
		}
		// HashMap iteration order is unspecified, so records come out in no particular order. Each
		// record is followed by ";", so a non-empty result always ends with one.
		StringBuffer sb = new StringBuffer();
		Iterator j = result.entrySet().iterator();
		while(j.hasNext()){
			Object o = j.next();
			String field = o.toString();
			// The key is taken back as the text before the first "=" in the entry's toString()
			// "key=value" form, and its value is then fetched from the map.
			field = field.substring(0,field.indexOf("="));
			sb.append(String.valueOf(result.get(field))).append(";");
		}
		return sb.toString();
	}

	/**
	 * 根据传入模糊查询的大概信息查到相应的组织部门,批量更新HTML中的ID为LSTUSERS的Table innerHtml
	 * 
	 * @param seltype 单选或多选
	 * @param search
	 * @param request
	 * @return String
	 */
	public static String searchUser(int seltype, String search,
			HttpServletRequest request) {
		// scopes is ";"-separated: slot 0 is a department node id, slot 1 a role flag or id, slot
		// 2 a group node id, and "0" disables a slot. At least two slots must be present, since
		// tmpScopes[1] is read below.
		String scopes = request.getParameter("scopes");
		String onlyuser = request.getParameter("onlyuser");
		// This identifier is overwritten when a group scope is searched, and the user search at
		// the end then uses that overwritten value.
		String dbIdentifier = getDbIdentifier(request);
		
		StringBuffer sb = new StringBuffer();
		// The result is JavaScript that sets lstUsers' innerHTML to one string literal; the first
		// row only fixes the column widths.
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb
				.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");
		int size = 0;
		// onlyuser "1" skips the organization matches below, and "2" skips the user matches.
		if(!onlyuser.equals("1")){
			String[] tmpScopes = scopes.split(";"); // 0:部门id,没搜索到部门,1:角色，没搜索到角色， 2:群组，没搜索到群组
			Node searchRootNode = null;
			for (int i = 0; i < tmpScopes.length; i++) {
				// Slot 1 (roles) is skipped here and handled after the loop, because roles are
				// matched by SQL rather than found in a tree.
				if (!tmpScopes[i].equals("0") && i != 1) {
					String type = "";
					String fix = "";
					if (i == 0) {
						Tree searchTree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
						searchRootNode = searchTree.getNode(tmpScopes[i]);
						type = getMsgInfo("com.evtetec.common.selectuser.msg001", "(部门)");
						fix = "D_";				
					}else if (i==2) {
						// Groups come from a tree rebuilt from all groups on each call
						// (getGroupTree), whereas departments come from MemoryTree.
						dbIdentifier = getRealDbIdentifier(request);
						Tree searchTree = getGroupTree(dbIdentifier);
						searchRootNode = searchTree.getNode(tmpScopes[i]);
						type = getMsgInfo("com.evtetec.common.selectuser.msg002", "(群组)");
						fix = "G_";
					}
					// searchRootNode is declared outside the loop. If slot 0 finds a node but slot
					// 2 is "0", the slot-2 branch never runs, so the department node is not
					// searched twice.
					if (searchRootNode != null) {
						recursionSearch(sb, search, searchRootNode, seltype, type, fix);
					}				
				}
			}
					
			// "1" means search every role by name. The LIKE pattern wraps the search text in "%"
			// and is bound as a parameter, so "adm" matches any name containing it.
			if(tmpScopes[1].equals("1")){ // 单独处理角色的选择
				String sql = "select id,role_name from TO_HORIZON_ROLE t where role_name like ?";
				ArrayList paraList = new ArrayList();
				paraList.add("%"+search+"%");
				List lst = Access.getMultiList(sql, paraList);
				// Access may return null; an empty list keeps the loop below from failing.
				if(lst == null){
					lst = new ArrayList(0);
				}
				int n = lst.size();
				for(int i =0;i<n;i++){
					List tmpLst = (List)lst.get(i);
					writeToSB(sb, seltype, "R_" + tmpLst.get(0),""+ tmpLst.get(1), "",getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)"));			
				}
			}else if(tmpScopes[1].length() == 32){ // 根据传入的id,得到角色名称,如和search匹配,则也要显示在查询结果中！
				List paraList = new ArrayList();
				paraList.add(tmpScopes[1]);
				List list = Access.getSingleList("select role_name from TO_HORIZON_ROLE where id=?", paraList);
				if(list != null && list.size()>0){
					String tmpName = (String)list.get(0);
					if(tmpName.indexOf(search) != -1){
						writeToSB(sb, seltype, "R_" + tmpScopes[1],""+ list.get(0), "",getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)"));
					}
				}
			}
		}
		if(!onlyuser.equals("2")){
			// Only these user rows are counted in size; matching departments, groups and roles
			// appear in the table but not in idNum.
			List lst = getUserInfoByInfo(search, "ID,Name,Login_Name", dbIdentifier);
			if (lst != null) {
				size = lst.size();
				for (int i = 0; i < size; i++) {
					Map map = (Map) lst.get(i);
					writeToSB(sb, seltype,  "U_" + map.get("id"),""+ map.get("name"),""+map.get("loginName"), "(个人)");
				}
			}
		}
		
		sb.append("</table>\";");
		// The count is written into idNum by a second statement appended after the closing of the
		// table string.
		sb.append("$('idNum').innerHTML='" + size + "';");
		return sb.toString();
	}

	private static void recursionSearch(StringBuffer sb, String search,
			Node rootNode, int seltype, String type, String fix) {
		// Plain substring test, case-sensitive; an empty search matches every node.
		if (rootNode.getNodeName().indexOf(search) != -1) {
			writeToSB(sb, seltype, fix + rootNode.getId(), rootNode
					.getNodeName(), "", type);
		}
		// Depth-first and pre-order: a parent's row is written before those of its descendants,
		// and every descendant is visited even when the parent does not match.
		List Children = rootNode.getChildren();
		if (Children.size() == 0) {
			return;
		}
		int n = Children.size();
		Node d = null;
		for (int i = 0; i < n; i++) {
			d = (Node) Children.get(i);
			recursionSearch(sb, search, d, seltype, type, fix);
		}
	}

	private static void writeToSB(StringBuffer sb, int seltype, String value,
			String txt, String lg, String type) {
		sb.append("<tr><td>");
		// seltype 1 gives radio buttons (single choice) and any other value gives checkboxes. The
		// value carries the type prefix, e.g. "D_" plus the node id, and txt and lg hold the plain
		// name and login name.
		sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect onclick=funSelect(this)  value="+StringUtil.encode(value)+"  txt='"+ StringUtil.encode(txt) + "' lg="+StringUtil.encode(lg)+">");
		sb.append("</td><td onclick=funCkTD(this) >");
		// The visible label is the name followed by the type tag, for example "Sales(部门)".
		sb.append(StringUtil.encode(txt + type));
		sb.append("</td></tr>");
	}

	/**
	 * 按首字母显示人员信息,批量更新HTML中的ID为LSTUSERS的Table innerHtml
	 * 
	 * @param seltype 单选或多选
	 * @param letter
	 * @param request
	 * @return String
	 */

	public static String getUserByLetter(int seltype, String letter,
			HttpServletRequest request) {
		String dbIdentifier = getDbIdentifier(request);		
		StringBuffer sb = new StringBuffer();
		sb.append("$(\"lstUsers\").innerHTML =\"");
		sb
				.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>");
		// The interface is asked only for the ID, Name and Login_Name columns; each returned map
		// is read with the keys "id", "name" and "loginName".
		List lst = getUserInfoByLetter(letter, "ID,Name,Login_Name", dbIdentifier);
		Map tmpLst;
		int size = 0;
		if (lst != null) {
			// size stays 0 when the lookup returns null, so idNum then shows 0.
			size = lst.size();
			for (int i = 0; i < size; i++) {
				tmpLst = (Map) lst.get(i);
								
				sb.append("<tr><td>");
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect onclick=funSelect(this)  value="+"U_"+ tmpLst.get("id")+"  txt='"+ tmpLst.get("name") +""+"' lg="+StringUtil.encode(tmpLst.get("loginName")+"")+">");
				sb.append("</td><td onclick=funCkTD(this) >");

				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				
				sb.append(StringUtil.encode(tmpLst.get("name").toString()));
				sb.append("</td></tr>");
			}
		}

		sb.append("</table>\";");
		sb.append("$('idNum').innerHTML='" + size + "';");
		return sb.toString();
	}

	/**
	 * 通过ID查出相应的人员或部门记录,批量更新HTML中的ID为LSTUSERS的Table innerHtml
	 * 
	 * @param seltype 单选或多选
	 * @param id  组织结构类型为X的id值
	 * @param request 请求,type参数为组织结构类型(D,G,R或P)
	 * @return String
	 */
	public static String getUserByID(int seltype, String id,
			HttpServletRequest request) {
		
		// type picks the source (D, G, R, P), and any other value falls back to the explicit user
		// list in the "user" parameter.
		String type = request.getParameter("type");
		String users = request.getParameter("user");
		String onlyuser = request.getParameter("onlyuser");
		String dbIdentifier = getDbIdentifier(request);
		
		StringBuffer sb = new StringBuffer();
		int total = 0;		
		// The rows are built in a client-side variable tmpHTML so that existing rows can be merged
		// in before lstUsers is replaced.
		sb.append("var tmpHTML =\"");
		sb.append("<table width='99%' border='0' cellspacing='1' cellpadding='0'\tclass='DateStamp'>");
		sb.append("<tr><td width=10></td><td width=95%></td></tr>\";");
		// Unless onlyuser is "1", the client copies the rows of the table tbl+type+id (the one
		// written by getNodeByID) when that element exists.
		if(!onlyuser.equals("1")){ // 等于1,则为不取原有内容
			sb.append("if($('tbl"+StringUtil.encode(type+id)+"')+'' != 'null'){");
			sb.append("tmpHTML += $('tbl"+StringUtil.encode(type+id)+"').innerHTML");
			sb.append("}");
		}
		// Unless onlyuser is "2", rows fetched on the server are appended inside a new string
		// literal that is closed by the "\";" below.
		if(!onlyuser.equals("2")){ // 等于2,则为不取现有的	
			sb.append("tmpHTML +=\"");
			if (type.equalsIgnoreCase("D")) {
				total += getListFromDept(seltype, sb, id, dbIdentifier);
			} else if (type.equalsIgnoreCase("G")) {
				// Only the group branch switches to the context tenant code, in line with the
				// other group lookups.
				dbIdentifier = getRealDbIdentifier(request);
				total += getListFromGroup(seltype, sb, id, dbIdentifier);
			} else if (type.equalsIgnoreCase("R")) {
				total += getListFromRole(seltype, sb, id);
			} else if (type.equalsIgnoreCase("P")) {
				total += getListFromPosition(seltype, sb, id);
			} else {
				total += getListFromUsers(seltype, sb, users, dbIdentifier);
			}
			sb.append("\";");
		}
		sb.append("tmpHTML +=\"</table>\";");
		sb.append("$(\"lstUsers\").innerHTML =tmpHTML;");
		// total counts only the server-fetched rows; rows copied from an existing table are not
		// included.
		sb.append("$('idNum').innerHTML='" + total + "';");
		return sb.toString();
	}

	/**
	 * 组成显示人员信息列表
	 * 
	 * @param sb
	 * @param users
	 * @return
	 */
	private static int getListFromUsers(int seltype, StringBuffer sb, String users, String dbidentifier) {
		int total = 0;
		// The first character of users is its delimiter. For example ",a,b" splits into ["", "a",
		// "b"], so the leading empty id is passed as well; an empty users string makes substring
		// throw.
		String[] lstUser = users.split(Pattern.quote(users.substring(0, 1)));		
		// Rows follow the order the interface returns, not the order of the ids.
		List lst = getUserInfoByID(lstUser, "ID,Name,Login_Name", dbidentifier);
		int size = 0;
		Map user;
		if (lst != null) {
			size = lst.size();
			for (int i = 0; i < size; i++) {
				user = (Map) lst.get(i);
				
				sb.append("<tr><td>");				
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect onclick=funSelect(this)  value="+"U_"+ user.get("id").toString()+"  txt='"+ user.get("name").toString() +""+"' lg="+StringUtil.encode(user.get("loginName").toString()+"")+">");
				sb.append("</td><td onclick=funCkTD(this) >");
				sb.append("<img height=16 src='person.png' width=16 align=absMiddle border=0>");
				sb.append(StringUtil.encode(user.get("name").toString()));
				sb.append("</td></tr>");
			}
		}
		// The count is the size of the returned list; unlike the other getListFrom methods, no
		// entry is skipped here.
		total += size;
		return total;
	}

	/**
	 * 通过群组取人员信息,得到相应的Table中的Select html
	 * 
	 * @param sb
	 * @param id
	 * @return
	 */
	private static int getListFromGroup(int seltype, StringBuffer sb, String id, String dbIdentifier) {
		int total = 0;
		// Users of a single group id, looked up with the identifier the caller passes in.
		List lst = orgSelectInterface.getUsersByGroupID(id, dbIdentifier);
		if (lst != null && lst.size() > 0) {
			int n = lst.size();	
			Map user;
			for (int i=0;i<n;i++) {
				user = (Map) lst.get(i);
				// Entries with an empty id are skipped and not counted, so total can be smaller
				// than the list size.
				if(user.get("id").toString().length()==0){
					continue;
				}				
				sb.append("<tr><td>");
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"U_"+user.get("id").toString()+ "  txt='" +user.get("name").toString() + "' lg="+StringUtil.encode(user.get("loginName").toString())+">");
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
	 * 通过部门取人员信息,得到相应的Table中的Select html
	 * 
	 * @param sb
	 * @param id
	 * @return
	 */
	private static int getListFromDept(int seltype, StringBuffer sb, String id, String dbidentifier) {
		int total = 0;
		// The "WithPluralism" lookup is used for a single department id; rows and counting follow
		// the same pattern as for groups.
		List lst = orgSelectInterface.getUsersByDeptIdWithPluralism(id, dbidentifier);
		if(lst!=null&&lst.size()>0){
			int n = lst.size();
			Map user;
			for (int i=0;i<n;i++) {
				user = (Map) lst.get(i);
				if(user.get("id").toString().length()==0){
					continue;
				}
				
				sb.append("<tr><td>");
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"U_"+user.get("id").toString()+ "  txt='" +user.get("name").toString() + "' lg="+StringUtil.encode(user.get("loginName").toString())+">");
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
	 * 通过角色取人员信息,得到相应的Table中的Select html
	 * 
	 * @param sb
	 * @param id
	 * @return
	 */
	private static int getListFromRole(int seltype, StringBuffer sb, String id) {
		int total = 0;
		String[] para = new String[1];
		para[0] = id;
		// The tenant code comes from the current context rather than from the request's
		// dbIdentifier parameter.
		Context context = ContextFactory.getContext();
		String dbIdentifier = HzTenantInfo.newInstance().getTenantCode(context);
		// getRolesOfUser is called with a one-element array holding the role id, and each result
		// is read as a user map with id, name and loginName.
		List lst = orgSelectInterface.getRolesOfUser(para, dbIdentifier);
		if(lst!=null&&lst.size()>0){
			int n = lst.size();
			Map user;
			for (int i=0;i<n;i++) {
				user = (Map) lst.get(i);
				if(user.get("id").toString().length()==0){
					continue;
				}
				
				sb.append("<tr><td>");
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"U_"+user.get("id").toString()+ "  txt='" +user.get("name").toString() + "' lg="+StringUtil.encode(user.get("loginName").toString())+">");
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
	 * 通过岗位取人员信息,得到相应的Table中的Select html
	 * 
	 * @param sb
	 * @param id
	 * @return
	 */
	private static int getListFromPosition(int seltype, StringBuffer sb, String id) {
		int total = 0;
		List lst = null;
		Context context = ContextFactory.getContext();
		String dbIdentifier = HzTenantInfo.newInstance().getTenantCode(context);
		// A "P_" prefix, as written in checkbox values by getNodeByID, is removed, so "P_42" and
		// "42" query the same position.
		if (id.startsWith("P_")) {
			lst = orgSelectInterface.getUsersByPositionId(id.substring(2), dbIdentifier);
		} else {
			lst = orgSelectInterface.getUsersByPositionId(id, dbIdentifier);
		}
		if(lst!=null&&lst.size()>0){
			int n = lst.size();
			Map user;
			for (int i=0;i<n;i++) {
				user = (Map) lst.get(i);
				if(user.get("id").toString().length()==0){
					continue;
				}
								
				sb.append("<tr><td>");
				sb.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"U_"+user.get("id").toString()+ "  txt='" +user.get("name").toString() + "' lg="+StringUtil.encode(user.get("loginName").toString())+">");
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
	 * 得到相应群组的树结构
	 * 
	 * @param dbIdentifier
	 * @return
	 */
	private static Tree getGroupTree(String dbIdentifier) {		
		// The group maps are converted to WorkGroup objects and a fresh tree is built on every
		// call; nothing is cached here.
		List groupList = OrgInterfaceTools.mapListToObjectList(orgSelectInterface.getAllGroups(dbIdentifier), WorkGroup.class);
		// The group tree hangs under the same root id that department code uses, which lets
		// getMenuTree and getRoleIdsByDeptId refer to it.
		String rootId = "root_node_id";
		return TreeFactory.buildTree(groupList, rootId);
	}

	/**
	 * 得到ID为dept或者group的树结构
	 * 
	 * @param id
	 * @param request
	 * @return
	 */
	public static String getNodeByID(int seltype, String id,
			HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		String type = request.getParameter("type");
		// Images are resolved under the user's skin folder, i.e. contextPath + "/resource/skins" +
		// stylePath + "/css/img/userselect".
		String stylePath = new AfterLoginGotoDefaultPath()
				.getDefaultPath(request);
		String imgPath = request.getContextPath() + "/resource/skins"
				+ stylePath + "/css/img/userselect";
		
		String img = "dept.png";
		StringBuffer tmpChildren = new StringBuffer();
		Tree tree = null;
		// Output is two statements: divX+type+id receives the tree links of the children, and
		// divY+type+id receives the table of selectable rows.
		sb.append("$(\"divX" + StringUtil.encode(type + id) + "\").innerHTML=\"");
		String dept = request.getParameter("dept");
		String position = request.getParameter("position");
		List poslis = null;
		String dbIdentifier = getDbIdentifier(request);
		
		// type must be D or G; with any other value tree stays null and tree.getNode below throws.
		if (type.equalsIgnoreCase("D")) {
			tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
			// With position "1", the positions of the expanded department are listed before its
			// sub-departments; a "D_" prefix is removed from the id first.
			if ("1".equals(position)) {
				if (id.startsWith("D_")) {
					poslis = orgSelectInterface.getPositionsByDeptId(id
							.substring(2), dbIdentifier);
				} else {
					poslis = orgSelectInterface.getPositionsByDeptId(id, dbIdentifier);
				}
			}
		} else if (type.equalsIgnoreCase("G")) {
			dbIdentifier = getRealDbIdentifier(request);
			img = "group.png";
			tree = getGroupTree(dbIdentifier);
		}
		// Positions are written twice: once as links into the divX tree (ChgSelNodeID with type
		// 'P') and once as selectable "P_" rows in the table.
		if (poslis != null && poslis.size() > 0) {
			Map pos;
			String style = "";
			for (int i = 0; i < poslis.size(); i++) {
				pos = (Map) poslis.get(i);
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
						.append("/line").append("end").append(
								".gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ"
								+ pos.get("id")
								+ "' height=16  src='").append(imgPath)
						.append(
								"/position.png' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('"
								+ pos.get("id") + "','P',this)" + style
								+ ">" + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
				sb.append("<br>");
			}
			for (int i = 0; i < poslis.size(); i++) {
				pos = (Map) poslis.get(i);

				tmpChildren.append("<tr><td>");
				tmpChildren.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"P_"+pos.get("id")+ "  txt='" +pos.get("positionName").toString() + "' lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append("<img height=16 src='"+imgPath+"/" +"position.png' width=16 align=absMiddle border=0>");
				tmpChildren.append(StringUtil.encode(pos.get("positionName").toString()));
				tmpChildren.append("</td></tr>");
			}

		}

		// The node for id must exist in the chosen tree, or getChildren is called on null.
		List Children = ((Node) tree.getNode(id)).getChildren();
		Node d = null;
		int n = Children.size();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				d = (Node) Children.get(i);
				
				List childPoslis = null;
				// Positions are fetched only for child departments without sub-departments;
				// recursionOrg then uses them to draw such a child as expandable.
				if ("1".equals(position)) {
					// 如果该部门下面没有子部门的话,显示岗位
					if (d.getChildren().size()==0) {
						if (d.getId().startsWith("D_")) {
							childPoslis = orgSelectInterface.getPositionsByDeptId(d.getId()
									.substring(2), dbIdentifier);
						} else {
							childPoslis = orgSelectInterface
									.getPositionsByDeptId(d.getId(), dbIdentifier);
						}
					}
				}
				// For departments, a child row is written only when the dept parameter is not "0";
				// groups always get one. The closing "</td></tr>" is appended in either case.
				if ("G".equalsIgnoreCase(type) || !"0".equals(dept)) {
					tmpChildren.append("<tr><td>");
					tmpChildren.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+ type + "_" + d.getId()+ "  txt='" +d.getNodeName() + "' lg=''>");
					tmpChildren.append("</td><td onclick=funCkTD(this) >");										
					tmpChildren.append("<img height=16 id='imgY" + type	+ d.getId() + "' src='").append(imgPath).append("/" + img + "' width=16 align=absMiddle border=0>");
					
					tmpChildren.append(StringUtil.encode(d.getNodeName()));
				}	
				tmpChildren.append("</td></tr>");
				// havenext is false only for the last child, which is drawn with the end-of-line
				// image instead of the continuing line.
				recursionOrg(seltype, sb, d, "", type, i != n - 1, imgPath,
						childPoslis);
			}
		}
		sb.append("\";");
		// The table id matches the element that getUserByID looks for when merging rows.
		tmpChildren.insert(0, "<table id=tbl" + StringUtil.encode(type + id) + ">");
		tmpChildren.append("</table>");
		sb.append("$(\"divY" + StringUtil.encode(type + id) + "\").innerHTML=\"");
		sb.append(tmpChildren.toString());
		sb.append("\";");

		return sb.toString();
	}

	/**
	 * 根据传入的dept,position,role,group参数,动态生成html中的树形菜单
	 * 
	 * @param request
	 * @return
	 */
	public static String getMenuTree(int seltype, HttpServletRequest request, String myDeptId) {
		StringBuffer sb = new StringBuffer();
		String deptid = request.getParameter("dept");
		String position = request.getParameter("position");
		String roleid = request.getParameter("role");
		String groupid = request.getParameter("group");
		String flow = request.getParameter("flow");
		String stylePath = new AfterLoginGotoDefaultPath()
				.getDefaultPath(request);
		String imgPath = request.getContextPath() + "/resource/skins"
				+ stylePath + "/css/img/userselect";
		
		// The flow section appears whenever the flow parameter is present, whatever its value, and
		// it is drawn expanded (minus.gif and display:block).
		if (flow != null) {
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
			sb.append("<tr><td align=right width=16>");
			sb.append("<img id='imgXFFlowUser' height=16  src='").append(
					imgPath).append(
					"/minus.gif' width=16 align=absMiddle border=0 ");
			sb
					.append(
							" onclick=ClickThisMenu('FlowUser',false,'F')></img></td><td>");
			sb.append("<img height=16 id='imgYFFlowUser' src='")
					.append(imgPath).append(
							"/fopen.gif' width=16 align=absMiddle border=0>");
			sb
					.append(
							"<a  href='#' onclick=ClickThisMenu('FlowUser',true,'F')>")
					.append(getMsgInfo("com.evtetec.common.selectuser.msg005", "流程定义列表"))
					.append("</a>");
			sb.append("</td>");
			sb.append("</tr>");
			// A connecting line is drawn under the flow node only when a department, role or group
			// section follows it.
			if (deptid.equals("0") && roleid.equals("0") && groupid.equals("0")) {
				sb.append("<tr><td width=16 ></td>");
			} else {
				sb.append("<tr><td width=16 background='").append(imgPath)
						.append("/linemid.gif' align='right'></td>");
			}
			sb.append("<td class=b1><div style='display:block' id='divXFFlowUser'>");

			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
					.append("/line.gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZFlowUser' height=16  src='").append(
					imgPath).append(
					"/folder.gif' width=16 align=absMiddle border=0 />");
			sb
					.append(
							"<a  href='#' onclick=ChgSelNodeID('FlowUser','F',this)>")
					.append(getMsgInfo("com.evtetec.common.selectuser.msg006", "人员列表"))
					.append("</a>");
			sb.append("<br>");
			sb.append("</div></td></tr></table>");
		}
		// The dept, role and group parameters are all required, because equals is called on each
		// of them.
		String dbIdentifier = getDbIdentifier(request);
		
		// Departments are drawn when dept is not "0", or when positions are requested, in which
		// case dept "0" means the whole tree.
		if (!deptid.equals("0") || "1".equals(position)) {
			Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
			Node deptRootNode;
			// Dept "0" with position "1" starts at the tree root.
			if("1".equals(position) && "0".equals(deptid)){
				deptid = "root_node_id";
			}
			// dept may hold several comma-separated root ids, and each one is drawn as its own
			// subtree.
			String[] deptIdArr = deptid.split(",");
			for (int j = 0; j < deptIdArr.length; j++) {
				deptRootNode = tree.getNode(deptIdArr[j]);
				// An id that is not in the tree is logged and skipped, so the remaining ids are
				// still drawn.
				if (deptRootNode == null) {
					LOGGER.error("未能获取部门:" + deptIdArr[j]);
				}else{
					List poslis = null;
					// Positions of each root department are listed before its subtree, and the
					// same list is passed to recursionOrg so that a childless root still becomes
					// expandable.
					if ("1".equals(position)) {
						if (deptIdArr[j].startsWith("D_")) {
							poslis = orgSelectInterface
									.getPositionsByDeptId(deptIdArr[j].substring(2), dbIdentifier);
						} else {
							poslis = orgSelectInterface
									.getPositionsByDeptId(deptIdArr[j], dbIdentifier);
						}
						Map pos;
						String style = "";
						for (int i = 0; i < poslis.size(); i++) {
							pos = (Map) poslis.get(i);
							sb.append("&nbsp;&nbsp;<img height=16 src='").append(
									imgPath).append("/line").append("end").append(
									".gif' width=8 align=absMiddle></img>");
							sb.append("<img id='imgZ"
											+ pos.get("id")
											+ "' height=16  src='").append(
									imgPath).append(
									"/position.png' width=16 align=absMiddle border=0 />");
							sb.append("<a  href='#' onclick=ChgSelNodeID('"
											+ pos.get("id") + "','P',this)" + style
											+ ">" + StringUtil.encode(pos.get("positionName").toString()) + "</a>");
							sb.append("<br>");
						}

					}
					// havenext is true when a role or group section follows, which keeps the
					// connecting line going below the department block.
					recursionOrg(seltype, sb, deptRootNode, "", "D", !roleid
							.equals("0")
							|| !groupid.equals("0"), imgPath, poslis);
				}
			}
		}
		// Unlike the other checks, this one ignores case; "1", "2" and other ids are interpreted
		// by recursionRole.
		if (!roleid.equalsIgnoreCase("0")) {
			recursionRole(seltype, sb, roleid, !groupid.equals("0"),myDeptId, imgPath);
		}
		if (!groupid.equals("0")) {
			Tree tree = null;
			dbIdentifier = getRealDbIdentifier(request);
			tree = getGroupTree(dbIdentifier);
			// groupid is a single node id here (no comma split), looked up in the tree rebuilt by
			// getGroupTree.
			Node deptRootNode = (Node) tree.getNode(groupid);
			if (deptRootNode == null) {
				LOGGER.error("未能获取群组:" + groupid);
			}else{
				recursionOrg(seltype, sb, deptRootNode, "", "G", false, imgPath, null);
			}
		}
		return sb.toString();
	}

	/**
	 * 根据roleid画出相应的角色节点TreeMenu
	 * 
	 * @param roleid
	 */
	private static void recursionRole(int seltype, StringBuffer sb,
			String roleid, boolean havenext, String myDeptId, String imgPath) {
		// Role rows collect here and are emitted in a hidden divYRRole table, but only when at
		// least one role is found.
		StringBuffer tmpChildren = new StringBuffer();
		sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
		sb.append("<tr><td align=right width=16>");
		sb.append("<img id='imgXRRole' height=16  src='").append(imgPath)
				.append("/plus.gif' width=16 align=absMiddle border=0 ");
		sb
				.append(
						" onclick=ClickThisMenu('Role',false,'R')></img></td><td>");
		sb.append("<img height=16 id='imgYRRole' src='").append(imgPath)
				.append("/fclose.gif' width=16 align=absMiddle border=0>");
		sb.append("<a  href='#' onclick=ClickThisMenu('Role',true,'R')>")
				.append(getMsgInfo("com.evtetec.common.selectuser.msg007", "角色管理"))
				.append("</a>");
		sb.append("</td>");
		sb.append("</tr>");
		// The linemid.gif background draws the connecting line when a group section follows.
		sb.append("<tr><td width=16 ").append(
				havenext ? ("background='" + imgPath
						+ "/linemid.gif' align='right'") : "").append(
				"></td>");
		sb
				.append("<td class=b1><div style='display:none' id='divXRRole'>");
		String[] roleids = null;
		List lst;
		// Role "1", or a caller whose department is the root, passes a null array, which according
		// to the existing note stands for all roles.
		if (roleid.equalsIgnoreCase("1")
				|| myDeptId.equalsIgnoreCase("root_node_id")) {
			lst = RoleUtil.getMultiRoleById(roleids); // 空代表取全部角色
		} else {
			// Role "2" resolves the caller's top-level department and uses the roles configured
			// for it; any other value is treated as one role id.
			if (roleid.equalsIgnoreCase("2")) {// 拥有的角色
				roleids = getRoleIdsByDeptId(myDeptId, true); // 查询所属根部门配置的角色
				lst = RoleUtil.getMultiRoleById(roleids);
			} else {
				roleids = new String[1];
				roleids[0] = roleid;
				lst = RoleUtil.getMultiRoleById(roleids);
			}
		}
		// Each role becomes a link (ChgSelNodeID type 'R') in divXRRole and a selectable "R_" row
		// in tblRRole.
		if (lst != null && lst.size() > 0) {
			Role tmpRole;
			int n = lst.size();
			for (int i = 0; i < n; i++) {
				tmpRole = (Role) lst.get(i);				
				sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
						.append("/line.gif' width=8 align=absMiddle></img>");
				sb.append("<img id='imgZ"
								+ tmpRole.getId()
								+ "' height=16  src='").append(imgPath).append(
						"/folder.gif' width=16 align=absMiddle border=0 />");
				sb.append("<a  href='#' onclick=ChgSelNodeID('"
								+ tmpRole.getId() + "','R',this)>"
								+ StringUtil.encode(tmpRole.getRoleName()) + "</a>");
				sb.append("<br>");
				tmpChildren.append("<tr><td>");
				tmpChildren.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect  onclick=funSelect(this) value="+"R_"+tmpRole.getId()+ "  txt='" +tmpRole.getRoleName() + "' lg=''>");
				tmpChildren.append("</td><td onclick=funCkTD(this) >");
				tmpChildren.append(StringUtil.encode(tmpRole.getRoleName()+ getMsgInfo("com.evtetec.common.selectuser.msg003", "(角色)")));
				tmpChildren.append("</td></tr>");
			}
			// The role section starts collapsed (plus.gif, fclose.gif, display:none).
			sb.append("</div></td></tr></table>");
			sb.append("<div id='divYRRole' style='display:none'>");
			tmpChildren.insert(0, "<table id=tblRRole>");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		} else {
			// With no roles, a link-less placeholder message is shown and no divYRRole table is
			// written.
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
					.append("/line.gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZRole' height=16  src='").append(imgPath)
					.append("/folder.gif' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' >")
					.append(
					getMsgInfo(
							"com.evtetec.common.selectuser.msg008",
							"没有符合条件的角色")).append("</a>");
			sb
					.append("</div></td></tr></table>");
		}
	}

	/**
	 * 获取取到部门相应的角色
	 * 
	 * @param myDeptId
	 * @param type
	 *            true 表示取所属根部门配置的,false 表示取本部门配置的
	 * @return
	 */
	private static String[] getRoleIdsByDeptId(String myDeptId, boolean type) {
		String deptId = "";
		// false uses the department as given, and true climbs the tree to the top-level department
		// first.
		if (!type) {
			deptId = myDeptId;
		} else {
			// 获取拥有的角色,要先获取本部门的根部门
			Context context = ContextFactory.getContext();
			String dbIdentifier = HzTenantInfo.newInstance().getTenantCode(context);
			// 获取部门树
			Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
			Node deptRootNode;
			deptRootNode = tree.getNode(myDeptId);
			// The loop climbs until the parent is the root. For a path root_node_id → A → B → C,
			// starting at C it moves to B and then to A, whose parent is the root, so A is used.
			// The start id must exist in the tree.
			while (!deptRootNode.getParentId().equalsIgnoreCase(
					"root_node_id")) {
				deptRootNode = deptRootNode.getParent();
			}
			deptId = deptRootNode.getId();
		}
		// Roles are linked to departments through the resource-org table, with res_type 3 and
		// org_id bound to the resolved department id.
		String sql = "select t.id as id   from TO_HORIZON_ROLE t,TPR_HORIZON_Resource_Org b  where t.id=b.res_id and b.res_type=3 and org_id=?";
		List paraList = new ArrayList(1);
		paraList.add(deptId);
		List resList = Access.getMultiMap(sql, paraList);
		// The array has exactly one entry per returned row, so a department without configured
		// roles yields an empty array rather than null.
		String[] bak = new String[resList.size()];
		int n = resList.size();
		Map tmpMap;
		for (int i = 0; i < n; i++) {
			tmpMap = (Map) resList.get(i);
			bak[i] = tmpMap.get("id").toString();
		}
		return bak;
	}

	/**
	 * 递归根据部门id或群组id画出相应的组织结构树的节点id
	 * 
	 * @param sb
	 *            输出字符串变量
	 * @param deptRootNode
	 *            根节点
	 * @param showid 展开的节点id
	 * @param type
	 *            组织结构类型 部门及群组
	 */
	private static void recursionOrg(int seltype, StringBuffer sb,
			Node deptRootNode, String showid, String type, boolean havenext,
			String imgPath, List poslis) {
		// poslis is used only to decide whether a childless node is still drawn as expandable; the
		// positions themselves are not written here.
		List Children = deptRootNode.getChildren();
		String style = "";
		String fopen = "fopen.gif";
		String fclose = "fclose.gif";
		String folder = "folder.gif";
		Node d = null;
		boolean showPos = true;
		if (poslis == null || poslis.isEmpty()) {
			showPos = false;
		}
		// A leaf without positions becomes a single link line, using line.gif when siblings follow
		// and lineend.gif for the last one.
		if (Children.size() == 0 && !showPos) {
			sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
					.append("/line").append(havenext ? "" : "end").append(
							".gif' width=8 align=absMiddle></img>");
			sb.append("<img id='imgZ"
							+ deptRootNode.getId() + "' height=16  src='")
					.append(imgPath).append("/" + folder).append(
							"' width=16 align=absMiddle border=0 />");
			sb.append("<a  href='#' onclick=ChgSelNodeID('"
							+ deptRootNode.getId() + "','" + type + "',this)"
							+ style + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("<br>");
		} else {
			// Other nodes get a two-row table: a header row with the toggle (imgX) and folder
			// (imgY) images, and a second row holding the child div.
			StringBuffer tmpChildren = new StringBuffer();
			sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");

			sb.append("<tr><td align=right width=16>");
			// A node counts as expanded when its id occurs as a substring of showid. The callers
			// shown pass "", so every node starts collapsed.
			sb.append("<img id='imgX" + type + deptRootNode.getId()
					+ "' height=16  src='").append(imgPath).append(
							"/" + (showid.indexOf(deptRootNode.getId()) > -1 ? "minus.gif":"plus.gif") + "' width=16 align=absMiddle border=0 ");
			sb
					.append(
							" onclick=ClickThisMenu('"
									+ deptRootNode.getId() + "',false,'" + type
									+ "')></img></td><td>");
			sb.append("<img height=16 id='imgY" + type
							+ deptRootNode.getId() + "' src='").append(imgPath)
					.append("/" + (showid.indexOf(deptRootNode.getId()) > -1 ? fopen : fclose)).append(
							"' width=16 align=absMiddle border=0>");
			sb.append(
							"<a  href='#' onclick=ClickThisMenu('"
									+ deptRootNode.getId() + "',true,'" + type
									+ "')" + style + ">" + StringUtil.encode(deptRootNode.getNodeName()) + "</a>");
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("<tr><td width=16 ").append(
					havenext ? ("background='" + imgPath
							+ "/linemid.gif' align='right'") : "").append(
					"></td>");
			// Children are drawn and recursed into only for an expanded node; for a collapsed one
			// the divX container is left empty.
			if (showid.indexOf(deptRootNode.getId()) > -1) {
				sb.append("<td class=b1><div style='display:block' id='divX"
						+ type + deptRootNode.getId() + "'>");

				int n = Children.size();			
				for (int i = 0; i < n; i++) {
					d = (Node) Children.get(i);
					List childPosList = null;
					if ("D".equalsIgnoreCase(type)) {
						
					}
					tmpChildren.append("<tr><td>");
					tmpChildren.append("<input type="+(seltype==1?"radio":"checkbox")+" name=ckSelect onclick=funSelect(this) value="+type+"_"+d.getId()+"  txt='"+d.getNodeName()+"' lg=''>");
					tmpChildren.append("</td><td onclick=funCkTD(this) >");
					tmpChildren.append("<img height=16 src='").append(imgPath).append("/"+ (showid.indexOf(deptRootNode.getId()) > -1 ? fopen : fclose) + "' width=16 align=absMiddle border=0>");
					tmpChildren.append(StringUtil.encode(d.getNodeName()));
					tmpChildren.append("</td></tr>");
					// The recursion does not pass positions down, so deeper nodes become
					// expandable only through their own children.
					recursionOrg(seltype, sb, d, showid, type, i != n - 1, imgPath, null);
				}
			} else {
				// A collapsed node still emits its hidden divX, into which getNodeByID can later
				// write that node's children.
				sb.append("<td class=b1><div style='display:none' id='divX"
						+ type + deptRootNode.getId() + "'>");
			}
			sb.append("</div></td></tr></table>");
			// divY holds the selectable rows of the node's children and is always hidden; for a
			// collapsed node it contains an empty table.
			sb.append("<div id='divY" + type + deptRootNode.getId()
					+ "' style='display:none'>");
			// The table is given the id tbl+type+id, which getUserByID reads when merging rows on
			// the client.
			tmpChildren.insert(0, "<table id=tbl" + type
					+ deptRootNode.getId() + ">");
			tmpChildren.append("</table>");
			sb.append(tmpChildren.toString());
			sb.append("</div>");
		}
	}
	
	/**
	 * A non-empty dbIdentifier request parameter takes priority; otherwise the tenant code is
	 * taken from HzTenantInfo for the current context.
	 */
	private static String getDbIdentifier(HttpServletRequest request) {
		String dbIdentifier = request.getParameter("dbIdentifier");
		if(StringUtil.hasValue(dbIdentifier)){
			return dbIdentifier;
		} else {
			Context context = ContextFactory.getContext();
			dbIdentifier = HzTenantInfo.newInstance().getTenantCode(context);
			return dbIdentifier;
		}
	}
	
	/**
	 * The same parameter takes priority here, but the fallback reads the tenant code directly from
	 * the context; every group lookup in this class uses this variant.
	 */
	private static String getRealDbIdentifier(HttpServletRequest request) {
		String dbIdentifier = request.getParameter("dbIdentifier");
		if(StringUtil.hasValue(dbIdentifier)){
			return dbIdentifier;
		} else {
			Context context = ContextFactory.getContext();
			return context.getTenantCode();
		}
	}
}
