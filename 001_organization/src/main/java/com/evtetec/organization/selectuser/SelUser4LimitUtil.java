/*
 * Builds the server side of a tenant-scoped user picker. It queries users, departments, work
 * groups and roles with SQL assembled in code, and returns either delimited id strings or
 * JavaScript statements. Those statements assign HTML tables and tree markup to page elements such
 * as lstUsers, idNum, divX…, divY… and tbl…. The public entry points (getMenuTree, getNodeByID,
 * getUserByID, searchUser, getUserByLetter, getUsersByOrgID) call private query helpers over the
 * Access layer, then render rows through writeToSB or tree nodes through recursionOrg. The query
 * builders read the shared static fields tenant_code, limitDeptflg, limitDept and radmin when they
 * run, so the values held at that moment shape every caller's results. Department and group trees
 * are rebuilt from the database on each call, and tree rendering leaves branches collapsed so that
 * getNodeByID can supply one branch's children at a time.
 */
package com.evtetec.organization.selectuser;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.module.Dept;
import com.evtetec.module.Role;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.taglib.AfterLoginGotoDefaultPath;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * <p/>
 * 通用选择用户类
 * <p/>
 */
public class SelUser4LimitUtil {

    /**
     * Holds the group tree most recently built by getGroupTree; every call to that method rebuilds
     * and overwrites it, and the class reads it only through that method's return value.
     */
    private static Tree groupTree;

    private final static Logger LOGGER = Logger.getLogger(SelUserUtil.class);

    /**
     * Root id of the department tree; getDeptTree builds from it and getMenuTree substitutes it
     * for a dept parameter that is non-empty but not 32 characters long. Several methods compare
     * against the same text as a literal rather than through this field, so changing the value
     * here does not change those checks.
     */
    public static String ROOT_DEPT_ID = "root_node_id";

    /**
     * Root id of the group tree; getAllGroups always includes the group with this id, and
     * getMenuTree always starts the group tree from it.
     */
    public static String ROOT_GROUP_ID = "root_node_id";

    /**
     * Tenant code pasted into the tenant filters built by inStrSql, getMultiRoleById and
     * getAllGroups; its value when a query is built decides which tenant's rows that query
     * returns.
     */
    public static String tenant_code = "";

    /**
     * Department ids that tree rendering searches, by substring, for each department id; when
     * non-empty, departments whose id does not occur in it are greyed in recursionOrg and lose
     * their select box in getNodeByID.
     */
    public static String limitDept = "";

    /**
     * When true, most user, group and role queries join the tenant table and add the
     * organisation-range predicate from inStrSql, and the limitDept rendering rules apply; when
     * false those joins and checks are left out.
     */
    public static boolean limitDeptflg = true;

    /**
     * When true, getMultiRoleById keeps only roles whose ROLE_TYPE is 'sys', in both its by-id and
     * list-all forms.
     */
    public static boolean radmin = false;

    /**
     * @description 获取国际化定义内容的函数
     * @param name
     * @param defaultvalue
     * @return
     */
    private static String getMsgInfo(String name, String defaultvalue) {
        // LanguageUtil returns null when the key has no entry, and in that case the caller's
        // default label is returned instead.
        String back = LanguageUtil.getInfo(name);

        if (back == null)
            return defaultvalue;

        return back;
    }

    private static String sqlEsc(String s) {
        // Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. a'b
        // becomes a''b; null passes through unchanged.
        return s == null ? s : s.replace("'", "''");
    }

    private static String jsEsc(String s) {
        if (s == null)
            return s;
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. Quotes get a backslash and angle brackets become \x3c and \x3e, so the value can
        // sit inside a JavaScript string that holds HTML; e.g. a"b<c becomes a\"b\x3cc.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("<", "\\x3c").replace(">", "\\x3e");
    }

    /**
     * @description 获取选择的部门下的所有用户，包括子部门
     * @param deptids
     * @return
     */
    private static List getAllUsersByDeptIds(String[] deptids) {
        // Selects the chosen departments plus every descendant with Oracle's START WITH … CONNECT
        // BY PRIOR walk, then returns one map (id, name, login_name) per distinct active user
        // linked to any of those departments.
        StringBuffer sb = new StringBuffer();

        sb
                .append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
        // The tenant table is joined only when the range filter below is appended; both checks
        // read the same flag, so they must stay paired.
        if (limitDeptflg)
            sb.append(",TS_HORIZON_TENANT ten ");
        sb.
                append("	where a.ACTIVE = 1 and  c.id in(select d.id from TO_HORIZON_dept d start with d.id ");

        // A single id uses =( … ) and several use in( … ); the same closing parenthesis ends both.
        // The array must hold at least one id, since the last element is read at index length - 1.
        if (deptids.length == 1) {
            sb.append("=(");
        } else {
            sb.append(" in(");
        }

        // All ids but the last get a trailing comma and the last is appended alone, e.g. {a, b, c}
        // gives 'a','b','c'.
        int n = deptids.length - 1;
        for (int i = 0; i < n; i++) {
            sb.append("'").append(sqlEsc(deptids[i])).append("',");
        }

        sb
                .append("'").append(sqlEsc(deptids[deptids.length - 1])).append("'");
        sb.
                append(") connect by d.parent_id = prior d.id) ");

        sb.append("and c.id = b.dept_id and a.id = b.user_id ");
        if (limitDeptflg)
            sb.append("and" + inStrSql("c.id", "ten.TENANT_ORGRANGE"));

        // The empty list is the bind list; every value is already written into the SQL text.
        return Access.getMultiMap(sb.toString(), new ArrayList());
    }

    /**
     * @description 获取选择的部门下的用户（不包括子部门）
     * @param deptids
     * @return
     */
    private static List getUsersByDeptIds(String[] deptids) {
        // Uses the same id-list rules as getAllUsersByDeptIds but matches only the given
        // departments, not their descendants. It adds order_no from the user-department link so
        // users come back in that order, and it applies no tenant filter whatever limitDeptflg
        // holds.
        StringBuffer sb = new StringBuffer();

        sb
                .append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
        sb.
                append("	where a.ACTIVE = 1 and c.id ");
        if (deptids.length == 1) {
            sb.append("=(");
        } else {
            sb.append(" in(");
        }

        int n = deptids.length - 1;
        for (int i = 0; i < n; i++) {
            sb.append("'").append(sqlEsc(deptids[i])).append("',");
        }

        sb
                .append("'").append(sqlEsc(deptids[deptids.length - 1])).append("'");
        // Closes the =( or in( list; the next clause follows the parenthesis directly.
        sb.append(")");
        sb.append("and c.id = b.dept_id and a.id = b.user_id order by b.order_no");
        return Access.getMultiMap(sb.toString(), new ArrayList());
    }

    /**
     * @description 获取选择的group下的所有用户，包括子群组
     * @param groupids
     * @return
     */
    private static List getAllUsersByGroupIds(String[] groupids) {
        // Group counterpart of getAllUsersByDeptIds: walks the group hierarchy down from the
        // chosen groups and returns distinct active users who belong to any group in it.
        StringBuffer sb = new StringBuffer();
        sb
                .append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c");
        // With the tenant limit on, each user is joined to their department links so the range
        // filter can be tested on ud.dept_id; a user passes when at least one of their departments
        // is in range.
        if (limitDeptflg) {
            sb.append(" ,TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten ");
            sb
                    .append("	where a.ACTIVE = 1 and a.id = ud.user_id and c.id in(select d.id from TO_HORIZON_Group d start with d.id ");
        } else {
            sb
                    .append("	where a.ACTIVE = 1 and c.id in(select d.id from TO_HORIZON_Group d start with d.id ");
        }

        if (groupids.length == 1) {
            sb.append("=(");
        } else {
            sb.append(" in(");
        }

        int n = groupids.length - 1;
        for (int i = 0; i < n; i++) {
            sb.append("'").append(sqlEsc(groupids[i])).append("',");
        }
        sb
                .append("'").append(sqlEsc(groupids[groupids.length - 1])).append("'");
        sb
                .append(") connect by d.parent_id = prior d.id) ");

        sb.append("and c.id = b.workgroup_id and a.id = b.user_id ");
        if (limitDeptflg)
            sb.append(" and ").append(inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE"));
        return Access.getMultiMap(sb.toString(), new ArrayList());
    }

    /**
     * @description 获取选择的group下的用户（不包括子群组）
     * @param groupids
     * @return
     */
    private static List getUsersByGroupIds(String[] groupids) {
        // Returns direct members only, ordered by their order_no in the group link; the tenant
        // join and filter mirror getAllUsersByGroupIds. Because order_no is part of the DISTINCT
        // row, a user found in two selected groups with different order numbers comes back twice;
        // getUsersByOrgID later merges such rows by id.
        StringBuffer sb = new StringBuffer();
        sb
                .append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c ");
        if (limitDeptflg) {
            sb.append(" ,TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten ");
            sb
                    .append("	where a.ACTIVE = 1 and a.id = ud.user_id and c.id ");
        } else {
            sb.
                    append("	where a.ACTIVE = 1 and c.id ");
        }
        if (groupids.length == 1) {
            sb.append("=(");
        } else {
            sb.append(" in(");
        }

        int n = groupids.length - 1;
        for (int i = 0; i < n; i++) {
            sb.append("'").append(sqlEsc(groupids[i])).append("',");
        }
        sb
                .append("'").append(sqlEsc(groupids[groupids.length - 1])).append("'");
        sb.append(")");
        sb.append("and c.id = b.workgroup_id and a.id = b.user_id");
        if (limitDeptflg)
            sb.append(" and ").append(inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE"));
        // ORDER BY comes after the optional tenant predicate so that it stays the final clause.
        sb.append("  order by b.order_no");
        return Access.getMultiMap(sb.toString(), new ArrayList());
    }

    /**
     * @description 获取选择的角色下的所有用户
     * @param roleids
     * @return
     */
    private static List getAllUsersByRoleIds(String[] roleids) {
        // Returns distinct active users linked directly to any of the given roles through object
        // links of type 'U'. Roles have no hierarchy here, so there is no descendant walk.
        StringBuffer sb = new StringBuffer();
        sb
                .append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a,TPR_HORIZON_Obj_Role ro ");
        if (limitDeptflg) {
            sb
                    .append(" ,TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten ");
            sb
                    .append(" where a.ACTIVE = 1 and a.id = ud.user_id and a.id=ro.object_id and ro.object_type='U' ");
        } else {
            sb
                    .append(" where a.ACTIVE = 1 and a.id=ro.object_id and ro.object_type='U' ");
        }
        sb
                .append(" and ro.role_id ");
        if (roleids.length == 1) {
            sb.append("=(");
        } else {
            sb.append(" in(");
        }

        int n = roleids.length - 1;
        for (int i = 0; i < n; i++) {
            sb.append("'").append(sqlEsc(roleids[i])).append("',");
        }
        sb
                .append("'").append(sqlEsc(roleids[roleids.length - 1])).append("'");
        sb.append(")");
        if (limitDeptflg)
            sb.append(" and ").append(inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE"));
        return Access.getMultiMap(sb.toString(), new ArrayList());
    }

    /**
     * @description 根据部门id，用户组id，角色id等的id字符串，获取里面的用户，每个用户格式 id~name~login_name，用户之间以;分隔
     * @param deptid
     *                部门id
     * @param groupid
     *                用户组id
     * @param roleid
     *                角色id
     * @param type
     *                1:不包含子部门/子群组，其他:包含
     * @return
     */
    public static String getUsersByOrgID(String deptid, String groupid,
            String roleid, String type) {
        // Keyed by user id, so a user reached through a department, a group and a role ends up as
        // one entry; a later put replaces the earlier text, which has the same id~name~login_name
        // form.
        HashMap result = new HashMap();

        // splitstr only decides whether any argument is present. Each non-empty argument is
        // expected to start with one marker character, which is dropped before the rest is split
        // on '|'. When all three are empty the method returns an empty string at once, and none of
        // the three may be null.
        String splitstr = deptid.length() > 0 ? deptid.substring(0, 1)
                : (groupid.length() > 0 ? groupid.substring(0, 1) : roleid
                        .length() > 0 ? roleid.substring(0, 1) : "");
        if (splitstr.length() == 0)
            return "";

        List lst = null;
        HashMap tmpUser = null;
        StringBuffer sb = null;
        StringBuffer id = null;
        int n;

        n = deptid.length();
        // A length above 1 means at least one id follows the marker, e.g. "|d1|d2" becomes {d1,
        // d2}. type must parse as an integer: 1 selects direct members, and any other number
        // includes sub-departments.
        if (n > 1) {
            if (Integer.parseInt(type) == 1)// 不包含子部门
            {
                lst = getUsersByDeptIds(deptid.substring(1).split("\\|"));
            } else {
                lst = getAllUsersByDeptIds(deptid.substring(1).split("\\|"));
            }

            n = lst.size();
            for (int i = 0; i < n; i++) {
                tmpUser = (HashMap)lst.get(i);
                id = new StringBuffer();
                // String.valueOf turns a null column value into the text null rather than failing.
                id.append(String.valueOf(tmpUser.get("id"))).append("~");
                id.append(String.valueOf(tmpUser.get("name"))).append("~");
                id.append(String.valueOf(tmpUser.get("login_name")));

                result.put(String.valueOf(tmpUser.get("id")), id.toString());
            }

        }

        n = groupid.length();
        if (n > 1) { // 用户组选人
            if (Integer.parseInt(type) == 1)// 不包含子群组
            {
                lst = getUsersByGroupIds(groupid.substring(1).split("\\|"));
            } else {
                lst = getAllUsersByGroupIds(groupid.substring(1).split("\\|"));
            }

            n = lst.size();
            for (int i = 0; i < n; i++) {
                tmpUser = (HashMap)lst.get(i);
                id = new StringBuffer();
                id.append(String.valueOf(tmpUser.get("id"))).append("~");
                id.append(String.valueOf(tmpUser.get("name"))).append("~");
                id.append(String.valueOf(tmpUser.get("login_name")));

                result.put(String.valueOf(tmpUser.get("id")), id.toString());
            }
        }

        n = roleid.length();
        if (n > 1) {

            // Roles always go through getAllUsersByRoleIds, whatever type says, since roles have
            // no sub-levels to include or exclude.
            lst = getAllUsersByRoleIds(roleid.substring(1).split("\\|"));

            n = lst.size();
            for (int i = 0; i < n; i++) {
                tmpUser = (HashMap)lst.get(i);
                id = new StringBuffer();
                id.append(String.valueOf(tmpUser.get("id"))).append("~");
                id.append(String.valueOf(tmpUser.get("name"))).append("~");
                id.append(String.valueOf(tmpUser.get("login_name")));

                result.put(String.valueOf(tmpUser.get("id")), id.toString());
            }
        }

        sb = new StringBuffer();
        // Each entry prints as key=value; the text before the first '=' is the user id, which is
        // looked up again to get the stored text. HashMap order is unspecified, so output order is
        // not query order. Example: two users give "u1~N1~n1;u2~N2~n2;", always with a trailing
        // ';'.
        Iterator iter = result.entrySet().iterator();
        Object o = null;
        String field = null;
        while (iter.hasNext()) {
            o = iter.next();
            field = o.toString();
            field = field.substring(0, field.indexOf("="));
            sb.append(String.valueOf(result.get(field))).append(";");
        }

        return sb.toString();
    }

    /**
     * @description 用于选人页面，通过输入条件，找到匹配的对象，按部门，角色，人员的顺序显示
     * @param seltype
     *                选人类型（单选：1）
     * @param search
     *                搜索信息
     * @param scopes
     *                搜索范围，以;分隔（第一项部门，第二项角色）
     * @param onlyuser
     *                1:只搜索个人，2:不搜索个人，其他:不限
     * @return
     */
    public static String searchUser(int seltype, String search, String scopes,
            String onlyuser) {
        // Output is one JavaScript statement that assigns a table to lstUsers and a second that
        // writes the hit count to idNum. The HTML sits inside a double-quoted string, so the
        // markup uses single quotes or bare attribute values, never a raw double quote.
        StringBuffer sb = new StringBuffer();
        sb.append("$(\"lstUsers\").innerHTML =\"");
        sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'	class='DateStamp'>");
        sb.append("<tr><td width=10></td><td width=95%></td></tr>");

        String[] tmpScopes = null;
        // Counts only rows from the personal search below; department and role hits are shown but
        // not counted.
        int size = 0; // 搜索结果

        String type, fix;
        // 通过部门和角色搜索
        if (!onlyuser.equals("1")) {
            // scopes must yield at least two parts. Part 0 is a department root id, or 0 to skip
            // departments. Part 1 is 1 for all roles, a 32-character role id for one role, or 0 to
            // skip roles.
            tmpScopes = scopes.split(";");

            List lst;
            Node searchRootNode = null;
            for (int i = 0; i < tmpScopes.length; i++) {
                if (tmpScopes[i].equals("0"))
                    continue;
                if (i == 1)
                    continue; // 角色的搜索结果在下面单独处理

                type = "";
                fix = "";

                if (i == 0) // 通过部门搜索
                {
                    // Searches the subtree under the given department id; when getNode returns
                    // null, searchRootNode stays null and the department search is skipped.
                    Tree searchTree = getDeptTree();
                    searchRootNode = searchTree.getNode(tmpScopes[i]);
                    type = getMsgInfo("com.evtetec.common.selectuser.msg001",
                            "(部门)");
                    fix = "D_";
                }
                if (searchRootNode != null) {
                    recursionSearch(sb, search, searchRootNode, seltype, type, fix);
                }

            }
            if (tmpScopes[1].equals("1")) { // 所有角色
                // Role names are matched through a bound LIKE parameter wrapped in %, so the term
                // may occur anywhere in the name.
                String sql = "select id,role_name from TO_HORIZON_ROLE t where role_name like ?";
                ArrayList paraList = new ArrayList();
                paraList.add("%" + search + "%");

                lst = Access.getMultiList(sql, paraList);
                // A null query result is treated as no roles.
                if (lst == null)
                    lst = new ArrayList(0);
                int n1 = lst.size();
                for (int j = 0; j < n1; j++) {
                    List tmpLst = (List)lst.get(j);
                    writeToSB(sb, seltype,
                            ("R_" + tmpLst.get(0)),
                            (tmpLst.get(1) + ""),
                            "",
                            getMsgInfo("com.evtetec.common.selectuser.msg003",
                                    "(角色)"));
                }
            } else if (tmpScopes[1].length() == 32) {

                // A single role scope shows that role only if its name contains the term, compared
                // case-sensitively with indexOf.
                List paraList = new ArrayList();
                paraList.add(tmpScopes[1]);
                List list = Access.getSingleList(
                        "select role_name from TO_HORIZON_ROLE where id=?",
                        paraList);
                if (list != null && list.size() > 0) {
                    String tmpName = (String)list.get(0);
                    if (tmpName.indexOf(search) != -1) {
                        writeToSB(sb, seltype,
                                "R_" + tmpScopes[1],
                                ("" + list.get(0)),
                                "",
                                getMsgInfo("com.evtetec.common.selectuser.msg003",
                                        "(角色)"));
                    }
                }
            }
        }

        // 通过个人
        if (!onlyuser.equals("2")) {
            // Each returned row is a list of ID, Name and Login_Name in that order: index 0
            // becomes the U_ value, 1 the shown text and 2 the lg attribute.
            List lst = getUserInfoByInfo(search,
                    "U.ID,U.Name,U.Login_Name");
            if (lst != null) {
                size = lst.size();
                for (int j = 0; j < size; j++) {
                    List tmpLst = (ArrayList)lst.get(j);
                    writeToSB(sb, seltype,
                            ("U_" + tmpLst.get(0)),
                            (tmpLst.get(1) + ""),
                            ("" + tmpLst.get(2) + ""), "(个人)");
                }
            }
        }
        sb.append("</table>\";");
        // size is the count from the personal search, or 0 when onlyuser is 2 or the query
        // returned null.
        sb.append("$('idNum').innerHTML='" + size + "';");
        return sb.toString();
    }

    /**
     * @description 通过人员账号或者姓名得到匹配用户的信息列表
     * @param search
     * @param info
     *                需要返回的信息字段
     * @return
     */
    public static List getUserInfoByInfo(String search, String info) {
        // The term is HTML-encoded before it is wrapped in % wildcards, so LIKE compares the
        // stored text against the encoded form of what was typed. The same pattern is bound twice,
        // once for name and once for login name.
        search = HTMLHelper.encode(search);
        String sql = "";
        List paraList = new ArrayList(2);
        paraList.add("%" + search + "%");
        paraList.add("%" + search + "%");
        // info is pasted in as the select list and must name columns of the alias u, as
        // searchUser's U.ID,U.Name,U.Login_Name does.
        if (limitDeptflg) {
            sql = "SELECT " + info + " From TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten "
                + "WHERE u.ACTIVE = 1 and (u.NAME like ? or u.LOGIN_NAME like ?) and u.id = ud.user_id and "
            +  inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE");
        } else {
            sql = "SELECT " + info + " From TO_HORIZON_USER u WHERE u.ACTIVE = 1 and (u.NAME like ?"
                    + " or u.LOGIN_NAME like ?) ";
        }

        return Access.getMultiList(sql, paraList);
    }

    /**
     * @description 递归搜索树节点
     * @param sb
     * @param search
     * @param rootNode
     * @param seltype
     * @param type
     * @param fix
     */
    private static void recursionSearch(StringBuffer sb, String search,
            Node rootNode, int seltype, String type, String fix) {
        // Pre-order walk: a matching node is written before its children, so a department appears
        // above its matching sub-departments. The test is a plain case-sensitive substring check
        // on the node name, and an empty term matches every node.
        if (rootNode.getNodeName().indexOf(search) != -1) {
            writeToSB(sb, seltype,
                    fix + rootNode.getId(),
                    (rootNode.getNodeName()),
                    "",
                    type);
        }
        // getChildren must return a list, possibly empty; an empty list ends this branch of the
        // recursion.
        List children = rootNode.getChildren();

        if (children.size() == 0)
            return;

        Node d;

        int n = children.size();
        for (int i = 0; i < n; i++) {
            d = (Node)children.get(i);

            recursionSearch(sb, search, d, seltype, type, fix);
        }
    }

    private static void writeToSB(StringBuffer sb, int seltype, String value,
            String txt, String lg, String type) {
        // Writes one table row: a radio button when seltype is 1, otherwise a checkbox, carrying
        // the prefixed id as value and the encoded name and login name as txt and lg. The second
        // cell shows the name plus the type label and calls funCkTD when clicked.
        sb.append("<tr><td>");
        sb
                .append("<input type="
                        + (seltype == 1 ? "radio" : "checkbox")
                        + " name=ckSelect onclick=funSelect(this)  value="
                        + StringUtil.encode(value) + "  txt="
                        + StringUtil.encode(txt) + " lg="
                        + StringUtil.encode(lg) + ">");
        sb.append("</td><td onclick=funCkTD(this) >");
        sb.append(StringUtil.encode(txt + type));
        sb.append("</td></tr>");
    }

    /**
     * @description 通过字母匹配人员，按照人员的账号和姓名匹配
     * @param seltype
     * @param letter
     *                首字母
     * @return
     */
    public static String getUserByLetter(int seltype, String letter) {
        // Has the same output shape as searchUser but lists only users found by
        // getUserInfoByLetter. The letter is matched anywhere in the name or login name, not only
        // at the first character.
        StringBuffer sb = new StringBuffer();
        sb.append("$(\"lstUsers\").innerHTML =\"");
        sb.append("<table width='100%' border='0' cellspacing='1' cellpadding='0'	class='DateStamp'>");
        sb.append("<tr><td width=10></td><td width=95%></td></tr>");

        List lst = getUserInfoByLetter(letter, "ID,Name,Login_Name");
        int size = 0;
        if (lst != null) {
            size = lst.size();
            for (int j = 0; j < size; j++) {
                List tmpLst = (ArrayList)lst.get(j);
                sb.append("<tr><td>");
                sb
                        .append("<input type="
                                + (seltype == 1 ? "radio" : "checkbox")
                                + " name=ckSelect onclick=funSelect(this)  value=U_"
                                + tmpLst.get(0) + "  txt="
                                + StringUtil.encode((tmpLst.get(1) + ""))
                                + " lg="
                                + StringUtil.encode((tmpLst.get(2) + "")) + ">");
                sb.append("</td><td onclick=funCkTD(this) >");
                sb
                        .append(StringUtil
                                .encode((tmpLst.get(1)
                                        + getMsgInfo(
                                                "com.evtetec.common.selectuser.msg004",
                                                "(个人)"))));
                sb.append("</td></tr>");
            }
        }

        sb.append("</table>\";");
        sb.append("$('idNum').innerHTML='" + size + "';");
        return sb.toString();
    }

    /**
     * @description 通过部门，群组，角色id或人员列表取得里面的人员（只包括这一层）
     *
     * @param seltype
     * @param id
     *                部门，群组或角色的id
     * @param type
     *                选中的类型 (D:部门，G:群组，R:角色，其他:人员)
     * @param users
     *                用户信息，第一个字符为分隔符
     * @param onlyuser
     *                1:只显示个人，2:不显示个人
     * @return
     */
    public static String getUserByID(int seltype, String id, String type,
            String users, String onlyuser) {
        // Builds JavaScript that assembles tmpHTML step by step and then assigns it to lstUsers.
        // The element lookups run in the browser, while the user rows are written here on the
        // server.
        StringBuffer sb = new StringBuffer();

        int total = 0;

        sb.append("var tmpHTML =\"");
        sb
                .append("<table width='100%' border='0' cellspacing='1' cellpadding='0'	class='DateStamp'>");
        sb.append("<tr><td width=10></td><td width=95%></td></tr>\";");

        // 获得已经出来的子节点列表
        if (!onlyuser.equals("1")) {
            // Copies the child table tbl<type><id> already on the page, the one getNodeByID or
            // recursionOrg wrote, into the list. Joining the lookup result with '' turns a missing
            // element into the text null, which the test skips. type and id are escaped because
            // they sit inside single-quoted JavaScript strings.
            sb.append("if($('tbl" + jsEsc(type) + jsEsc(id) + "')+'' != 'null'){");
            sb.append("tmpHTML += $('tbl" + jsEsc(type) + jsEsc(id) + "').innerHTML");
            sb.append("}");
        }

        if (!onlyuser.equals("2")) {
            // Opens a double-quoted string; the chosen helper writes rows into it, and the
            // statement after the branch closes it.
            sb.append("tmpHTML +=\"");

            // D, G and R, in any case, read department, group or role members; any other type
            // reads the explicit user list in users.
            if (type.equalsIgnoreCase("D")) {
                total += getListFromDept(seltype, sb, id);
            } else if (type.equalsIgnoreCase("G")) {
                total += getListFromGroup(seltype, sb, id);
            } else if (type.equalsIgnoreCase("R")) {
                total += getListFromRole(seltype, sb, id);
            } else {
                total += getListFromUsers(seltype, sb, users);
            }

            sb.append("\";");
        }

        sb.append("tmpHTML +=\"</table>\";");
        sb.append("$(\"lstUsers\").innerHTML =tmpHTML;");
        // total counts only the user rows written here, not the copied sub-department or group
        // rows.
        sb.append("$('idNum').innerHTML='" + total + "';");
        return sb.toString();
    }

    /**
     * @description 获取通过个人刷新的个人列表
     * @param seltype
     * @param sb
     * @param users
     *                个人信息，格式:分隔符+id
     * @return
     */
    private static int getListFromUsers(int seltype, StringBuffer sb,
            String users) {
        int total = 0;

        // The first character of users is the separator, quoted so that characters such as | or .
        // are taken literally. For example, ";u1;U_u2" splits to {"", u1, U_u2}, and
        // getUserInfoByID drops the empty first part and strips the U_ prefix. users must be
        // non-empty.
        String[] lstUser = users.split(Pattern.quote(users.substring(0, 1)));
        List lst = getUserInfoByID(lstUser, "ID,Name,Login_Name");
        int size = 0;
        if (lst != null) {
            size = lst.size();
            for (int j = 0; j < size; j++) {
                List tmpLst = (ArrayList)lst.get(j);
                sb.append("<tr><td>");
                sb
                        .append("<input type="
                                + (seltype == 1 ? "radio" : "checkbox")
                                + " name=ckSelect onclick=funSelect(this)  value=U_"
                                + tmpLst.get(0) + "  txt="
                                + StringUtil.encode((tmpLst.get(1) + ""))
                                + " lg="
                                + StringUtil.encode((tmpLst.get(2) + "")) + ">");
                sb.append("</td><td onclick=funCkTD(this) >");
                sb
                        .append(StringUtil
                                .encode((tmpLst.get(1)
                                        + getMsgInfo(
                                                "com.evtetec.common.selectuser.msg004",
                                                "(个人)"))));
                sb.append("</td></tr>");
            }
        }

        // total is never incremented here, so the result equals the number of rows returned.
        return (total + size);
    }

    /**
     * @description 获取通过群组刷新的人员列表
     * @param seltype
     * @param sb
     * @param id
     *                群组id
     * @return
     */
    private static int getListFromGroup(int seltype, StringBuffer sb, String id) {
        int total = 0;
        // Rows with an empty id are skipped and not counted; the return value is the number of
        // rows written.
        List lst = getUsersByGroupID(id);
        User user = null;
        if (lst != null && lst.size() > 0) {
            int n1 = lst.size();
            for (int j = 0; j < n1; j++) {
                user = (User)lst.get(j);
                // getId must not be null here; an empty id marks a row to skip.
                if (user.getId().length() != 0) {
                    sb.append("<tr><td>");
                    sb
                            .append("<input type="
                                    + (seltype == 1 ? "radio" : "checkbox")
                                    + " name=ckSelect  onclick=funSelect(this) value=U_"
                                    + user.getId() + "  txt="
                                    + StringUtil.encode(user.getName()) + " lg="
                                    + StringUtil.encode(user.getLoginName())
                                    + ">");
                    sb.append("</td><td onclick=funCkTD(this)>");
                    sb
                            .append(StringUtil
                                    .encode(user.getName()
                                            + getMsgInfo(
                                                    "com.evtetec.common.selectuser.msg004",
                                                    "(个人)")));
                    sb.append("</td></tr>");
                    total++;
                }

            }
        }
        return total;
    }

    /**
     * @description 获取通过部门刷新的人员列表
     * @param seltype
     * @param sb
     * @param id
     *                部门id
     * @return
     */
    private static int getListFromDept(int seltype, StringBuffer sb, String id) {
        int total = 0;

        User user = null;
        // A blank id writes nothing and returns 0; otherwise the id goes to
        // getUsersByDeptIdWithPluralism, which also accepts several ids joined by '|'.
        if (StringUtil.hasValue(id)) {

            List lst = getUsersByDeptIdWithPluralism(id);

            if (lst != null && lst.size() > 0) {
                int n1 = lst.size();
                for (int j = 0; j < n1; j++) {
                    user = (User)lst.get(j);
                    if (user.getId().length() != 0) {
                        sb.append("<tr><td>");
                        sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") +
                                " name=ckSelect  onclick=funSelect(this) value=U_"
                                        + user.getId() + "  txt="
                                        + StringUtil.encode(user.getName()) + " lg="
                                        + StringUtil.encode(user.getLoginName())
                                        + ">");
                        sb.append("</td><td onclick=funCkTD(this) >");
                        sb
                                .append(StringUtil
                                        .encode(user.getName()
                                                + getMsgInfo(
                                                        "com.evtetec.common.selectuser.msg004",
                                                        "(个人)")));
                        sb.append("</td></tr>");
                        total++;
                    }
                }
            }
        }

        return total;
    }

    /**
     * @description 通过角色刷新的人员列表
     * @param seltype
     * @param sb
     * @param id
     *                角色id
     * @return
     */
    private static int getListFromRole(int seltype, StringBuffer sb, String id) {
        int total = 0;

        User user = null;
        // getRolesOfUser returns the users linked to the role, not roles. With the tenant limit
        // on, its outer join yields rows with a null id for links whose user falls outside the
        // range, so both null and empty ids are skipped here.
        List lst = getRolesOfUser(id);
        if (lst != null && lst.size() > 0) {
            int n = lst.size();
            for (int j = 0; j < n; j++) {
                user = (User)lst.get(j);
                if (user.getId() != null && user.getId().length() != 0) {
                    sb.append("<tr><td>");
                    sb.append("<input type=" + (seltype == 1 ? "radio" : "checkbox") +
                            " name=ckSelect  onclick=funSelect(this) value=U_" + user.getId() + "  txt=" +
                            StringUtil.encode(user.getName()) + " lg=" + StringUtil.encode(user.getLoginName()) + ">");
                    sb.append("</td><td onclick=funCkTD(this) >");
                    sb.append(StringUtil.encode(user.getName() + getMsgInfo("com.evtetec.common.selectuser.msg004", "(个人)")));
                    sb.append("</td></tr>");
                    total++;
                }
            }
        }
        return total;
    }

    /**
     *
     * @description 查询所有群组并构建群组树
     * @return Tree
     */
    private static Tree getGroupTree() {
        // Queries all tenant groups on every call, rebuilds the tree from ROOT_GROUP_ID, and
        // stores it in groupTree before returning it.
        List groupList = getAllGroups();
        groupTree = TreeFactory.buildTree(groupList, ROOT_GROUP_ID);

        return groupTree;
    }

    /**
     * 当点击"+"时，返回该节点下一级的节点数据
     *
     * @param id
     *                父节点id
     * @return
     */
    public static String getNodeByID(int seltype, String id,
            HttpServletRequest request) {
        // type comes from the request and must be D or G, since any other value leaves tree null
        // before getNode is called on it. id must name a node of that tree.
        StringBuffer sb = new StringBuffer();
        String type = request.getParameter("type");
        String stylePath = new AfterLoginGotoDefaultPath()
                .getDefaultPath(request);
        String imgPath = request.getContextPath() + "/resource/skins"
                + stylePath + "/css/img/userselect";

        StringBuffer tmpChildren = new StringBuffer();
        Tree tree = null;
        // The first statement fills divX<type><id> with nested tree markup for each child; the
        // second, written after the loop, fills divY<type><id> with a table of select rows. Both
        // go into double-quoted JavaScript strings.
        sb.append("$(\"divX" + jsEsc(type) + jsEsc(id) + "\").innerHTML=\"");
        if (type.equalsIgnoreCase("D")) {
            tree = getDeptTree();
        } else if (type.equalsIgnoreCase("G")) {
            tree = getGroupTree();
        }
        List children = tree.getNode(id).getChildren();

        Node d;

        int n = children.size();
        for (int i = 0; i < n; i++) {
            d = (Node)children.get(i);

            tmpChildren.append("<tr><td>");
            // A department child loses its select box when limitDept is non-empty, the limit flag
            // is on and the child's id does not occur in limitDept; the root node keeps one
            // regardless. Example: with limitDept "d1,d2", child d3 of type D gets a row with its
            // name but no input.
            if (!(limitDept != null && !"".equals(limitDept)
                    && limitDept.indexOf(d.getId()) < 0
                    && type.equalsIgnoreCase("D") && limitDeptflg)) {
                tmpChildren.append("<input type="
                        + (seltype == 1 ? "radio" : "checkbox")
                        + " name=ckSelect onclick=funSelect(this) value=" + type
                        + "_" + d.getId() + "  txt="
                        + StringUtil.encode(d.getNodeName()) + " lg=''>");
            } else if ("root_node_id".equals(d.getId())) {
                tmpChildren.append("<input type="
                        + (seltype == 1 ? "radio" : "checkbox")
                        + " name=ckSelect onclick=funSelect(this) value=" + type
                        + "_" + d.getId() + "  txt="
                        + StringUtil.encode(d.getNodeName()) + " lg=''>");
            }
            tmpChildren.append("</td><td onclick=funCkTD(this) >");
            tmpChildren.append(StringUtil.encode(d.getNodeName()
                    + (type.equalsIgnoreCase("D") ? getMsgInfo(
                            "com.evtetec.common.selectuser.msg001", "(部门)")
                            : getMsgInfo(
                                    "com.evtetec.common.selectuser.msg002",
                                    "(群组)"))));
            tmpChildren.append("</td></tr>");
            // Each child is rendered with an empty showid, so sub-branches come out collapsed; the
            // last child gets havenext false, which selects the end connector image.
            recursionOrg(seltype, sb, d, "", type, (i == n - 1 ? false : true),
                    imgPath);
        }

        sb.append("\";");
        // The table id tbl<type><id> is the one getUserByID copies when it lists this node's
        // members.
        tmpChildren.insert(0, "<table id=tbl" + jsEsc(type) + jsEsc(id) + ">");
        tmpChildren.append("</table>");
        sb.append("$(\"divY" + jsEsc(type) + jsEsc(id) + "\").innerHTML=\"");
        sb.append(tmpChildren.toString());
        sb.append("\";");
        return sb.toString();
    }

    /**
     * @description 初始化树信息
     * @param seltype  选择类型
     * @param request
     * @return
     */
    public static String getMenuTree(int seltype, HttpServletRequest request,
            String myDeptId) {
        // Request parameters dept, role, flow and group drive the output. A dept value that is
        // present, non-empty and not 32 characters long is replaced by the root id, so the whole
        // tree is shown.
        StringBuffer sb = new StringBuffer();
        String deptid = request.getParameter("dept");
        if (null != deptid && !"".equals(deptid) && deptid.length() != 32) {
                deptid = ROOT_DEPT_ID;
        }
        String roleid = request.getParameter("role");
        // The group tree always starts at the root; only the raw group request parameter decides
        // whether it is drawn.
        String groupid = ROOT_GROUP_ID;
        String flow = request.getParameter("flow");
        String stylePath = new AfterLoginGotoDefaultPath()
                .getDefaultPath(request);
        String imgPath = request.getContextPath() + "/resource/skins"
                + stylePath + "/css/img/userselect";

        // 显示流程定义页面样例
        if (flow != null) {
            sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
            sb.append("<tr><td align=right width=16>");
            sb.append("<img id='imgXFFlowUser' height=16  src='").append(
                    imgPath);
            sb
                    .append("/minus.gif' width=16 align=absMiddle border=0 ");
            sb.append(
                    " onclick=ClickThisMenu('FlowUser',false,'F')></img></td><td>")
                    .append("<img height=16 id='imgYFFlowUser' src='").append(
                            imgPath).append(
                            "/fopen.gif' width=16 align=absMiddle border=0>")
                    .append("<a  href='#' onclick=ClickThisMenu('FlowUser',true,'F')>")
                    .append(
                            getMsgInfo("com.evtetec.common.selectuser.msg005",
                                    "流程定义列表")).append("</a>");
            sb.append("</td>");
            sb.append("</tr>");
            if (deptid.equals("0") && roleid.equals("0") && groupid.equals("0"))
                sb.append("<tr><td width=16 >");
            else
                sb.append("<tr><td width=16 background='").append(imgPath)
                        .append("/linemid.gif' align='right'>");
            sb.append("</td>");
            sb.append("<td class=b1><div style='display:block' id='divXFFlowUser'>");
            sb
                    .append("&nbsp;&nbsp;<img height=16 src='")
                    .append(imgPath)
                    .append("/line.gif' width=8 align=absMiddle></img>");
            sb
                    .append("<img id='imgZFlowUser' height=16  src='")
                    .append(imgPath)
                    .append(
                            "/folder.gif' width=16 align=absMiddle border=0 />")
                    .append("<a  href='#' onclick=ChgSelNodeID('FlowUser','F',this)>")
                    .append(
                            getMsgInfo("com.evtetec.common.selectuser.msg006",
                                    "人员列表")).append("</a>");
            sb.append("<br>");
            sb.append("</div></td></tr></table>");

        }

        Node deptRootNode = null;
        // 构建部门树
        if (!"0".equals(deptid)) {
            Tree tree = getDeptTree();
            deptRootNode = tree.getNode(deptid);
            if (deptRootNode == null) {
                LOGGER.error("未能获取部门:" + deptid);
            } else {
                recursionOrg(seltype, sb, deptRootNode, "", "D", (!roleid
                        .equals("0")) ? true : (!groupid.equals("0")) ? true
                        : false, imgPath);
            }
        }

        // 构建角色树
        if (!roleid.equalsIgnoreCase("0")) {
            // myDeptId decides which roles appear when role is 2, and it lists all roles when it
            // equals root_node_id; the role block draws a connector below itself unless groupid is
            // 0.
            recursionRole(seltype, sb, roleid, (!groupid.equals("0")), myDeptId,
                    imgPath);
        }

        // 构建群组树
        if (!"0".equals(request.getParameter("group"))) {
            deptRootNode = getGroupTree().getNode(groupid);
            if (deptRootNode == null) {
                LOGGER.error("未能获取群组:" + groupid);
            } else {
                recursionOrg(seltype, sb, deptRootNode, "", "G", false,
                        imgPath);
            }
        }
        return sb.toString();
    }

    /**
     * Writes a collapsed Role block: one link per role inside divXRRole, and a table tblRRole of
     * select rows inside divYRRole. roleid 1, or a myDeptId equal to root_node_id, lists all
     * tenant roles. roleid 2 lists the roles owned by the top-level ancestor of myDeptId, and any
     * other value is taken as a single role id.
     */
    private static void recursionRole(int seltype, StringBuffer sb,
            String roleid, boolean havenext, String myDeptId, String imgPath) {
        /*
         * 说明roleid: 1:系统角色 2:本部门所属顶级部门的角色 其他:按角色id查询
         */
        StringBuffer tmpChildren = new StringBuffer();
        sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
        sb.append("<tr><td align=right width=16>");
        sb.append("<img id='imgXRRole' height=16  src='").append(imgPath)
                .append("/plus.gif' width=16 align=absMiddle border=0 ");
        sb.append(
                " onclick=ClickThisMenu('Role',false,'R')></img></td><td>")
                .append("<img height=16 id='imgYRRole' src='").append(imgPath)
                .append("/fclose.gif' width=16 align=absMiddle border=0>")
                .append("<a  href='#' onclick=ClickThisMenu('Role',true,'R')>")
                .append(
                        getMsgInfo("com.evtetec.common.selectuser.msg007",
                                "角色管理")).append("</a>");
        sb.append("</td>");
        sb.append("</tr>");
        sb
                .append("<tr><td width=16 ")
                .append(
                        (havenext == true) ? "background='" + imgPath
                                        + "/linemid.gif' align='right'" : "")
                .append("></td>");

        sb.append("<td class=b1><div style='display:none' id='divXRRole'>");

        List lst;
        if (roleid.equalsIgnoreCase("1") || myDeptId.equalsIgnoreCase("root_node_id")) {
            // 系统角色
            lst = getMultiRoleById(null);
        } else {
            if (roleid.equalsIgnoreCase("2")) {
                String[] roleids = getRoleIdsByDeptId(myDeptId, true);
                lst = getMultiRoleById(roleids);
            } else {
                String[] roleids = new String[1];
                roleids[0] = roleid;
                lst = getMultiRoleById(roleids);
            }
        }
        // With no roles, only a message entry is written and the divYRRole container is left out.
        if (lst != null && lst.size() > 0) {
            int n = lst.size();
            Role tmpRole = null;
            for (int i = 0; i < n; i++) {
                tmpRole = (Role)lst.get(i);

                sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
                        .append("/line.gif' width=8 align=absMiddle></img>");
                sb
                        .append(
                                "<img id='imgZ" + tmpRole.getId()
                                        + "' height=16  src='").append(imgPath)
                        .append(
                                "/folder.gif' width=16 align=absMiddle border=0 />")
                        .append("<a  href='#' onclick=ChgSelNodeID('"
                                + tmpRole.getId()
                                + "','R',this)>"
                                + StringUtil.encode(tmpRole.getRoleName()) +
                                "</a>");
                sb.append("<br>");
                tmpChildren.append("<tr><td>");
                tmpChildren.append("<input type="
                        + (seltype == 1 ? "radio" : "checkbox")
                        + " name=ckSelect  onclick=funSelect(this) value=R_"
                        + tmpRole.getId() + "  txt="
                        + StringUtil.encode(tmpRole.getRoleName()) + " lg=''>");
                tmpChildren.append("</td><td onclick=funCkTD(this) >");
                tmpChildren.append(StringUtil.encode(tmpRole.getRoleName()
                        + getMsgInfo("com.evtetec.common.selectuser.msg003",
                                "(角色)")));
                tmpChildren.append("</td></tr>");
            }
            sb.append("</div></td></tr></table>");
            sb
                    .append("<div id='divYRRole' style='display:none'>");

            // tblRRole follows the tbl<type><id> pattern with type R and id Role, matching the
            // ClickThisMenu('Role', …, 'R') handlers written above.
            tmpChildren.insert(0, "<table id=tblRRole>");
            tmpChildren.append("</table>");
            sb.append(tmpChildren.toString());
            sb.append("</div>");
        } else {
            // 没有符合条件的角色
            sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
                    .append("/line.gif' width=8 align=absMiddle></img>");
            sb.append(
                    "<img id='imgZRole' height=16  src='").append(imgPath)
                    .append(
                            "/folder.gif' width=16 align=absMiddle border=0 />")
                    .append("<a  href='#' >")
                    .append(
                            getMsgInfo("com.evtetec.common.selectuser.msg008",
                                    "没有符合条件的角色")).append("</a>");
            sb.append("</div></td></tr></table>");
        }
    }

    /**
     * @description 通过部门id取的角色ids
     * @param myDeptId  部门id
     * @param type true:取本部门所属顶级部门的角色， false:本部门
     * @return  角色ids
     */
    private static String[] getRoleIdsByDeptId(String myDeptId, boolean type) {

        String deptId = "";
        if (!type) {
            deptId = myDeptId;
        } else {
            // Climbs parent links until the node's parent is the root, which gives the top-level
            // department; e.g. for root > A > A1 > A1a, starting at A1a it stops at A. myDeptId
            // must exist in the tree.
            Tree tree = getDeptTree();
            Node deptRootNode = tree.getNode(myDeptId);
            while (!deptRootNode.getParentId()
                    .equalsIgnoreCase("root_node_id")) {
                deptRootNode = deptRootNode.getParent();
            }
            deptId = deptRootNode.getId();
        }

        String sql = "select t.id as id "
                + "  from TO_HORIZON_ROLE t "
                + " where  org_id=?";
        List paraList = new ArrayList(1);
        paraList.add(deptId);

        // Yields one role id per row in query order. With no rows the array is empty, and
        // getMultiRoleById then lists every tenant role.
        List resList = Access.getMultiMap(sql, paraList);

        String[] bak = new String[resList.size()];

        int n = resList.size();
        for (int i = 0; i < n; i++) {
            Map tmpMap = (Map)resList.get(i);
            bak[i] = tmpMap.get("id").toString();
        }
        return bak;
    }

    /**
     * @description 递归展开部门/群组
     * @param seltype
     *                （单选类型:checkbox,radio）
     * @param sb
     * @param deptRootNode
     *                （树节点）
     * @param showid
     *                （展开树的节点id）
     * @param type
     *                （类型:D,G）
     * @param havenext
     *                （后面是否还有同级节点）
     * @param imgPath
     */
    private static void recursionOrg(int seltype, StringBuffer sb,
            Node deptRootNode, String showid, String type, boolean havenext,
            String imgPath) {
        // A leaf gets a connector image and a folder link. A node with children gets a plus/minus
        // table: its divX part holds nested children only when showid contains the node id, and
        // its divY part holds a tbl<type><id> table of select rows for those children.
        List children = deptRootNode.getChildren();
        String style = "";

        // Applies the same rule as getNodeByID's select-box test but never greys the root; the
        // style lands on the node's link.
        if (limitDept != null && !"".equals(limitDept)
                && limitDept.indexOf(deptRootNode.getId()) < 0
                && type.equalsIgnoreCase("D") && limitDeptflg
                && !"root_node_id".equals(deptRootNode.getId()))
            style = " style='color:#999999' ";

        // havenext true picks line.gif and false picks lineend.gif, which marks the last sibling.
        if (children.size() == 0) // 此节点没有下级节点，则直接显示图片
        {
            sb.append("&nbsp;&nbsp;<img height=16 src='").append(imgPath)
                    .append("/line").append((havenext == true) ? "" : "end")
                    .append(".gif' width=8 align=absMiddle></img>");
            sb.append(
                    "<img id='imgZ" + deptRootNode.getId()
                            + "' height=16  src='").append(imgPath).append(
                    "/folder.gif' width=16 align=absMiddle border=0 />").append("<a  href='#' onclick=ChgSelNodeID('" +
                    deptRootNode.getId()
                            + "','" + type + "',this)"
                            + style
                            + ">"
                            + StringUtil.encode(deptRootNode.getNodeName()) +
                            "</a>");
            sb.append("<br>");
        } else // 有下级节点，则显示＋/－号，点击，再进行展开或合上
        {
            StringBuffer tmpChildren = new StringBuffer();
            sb.append("<TABLE cellSpacing=0 cellPadding=0 width='100%' border=0>");
            sb.append("<tr><td align=right width=16>");
            // Element ids imgX, imgY, divX and divY all combine the prefix with type plus node id,
            // the same pattern getNodeByID writes to.
            sb.append(
                    "<img id='imgX" + type + deptRootNode.getId()
                            + "' height=16  src='").append(imgPath).append(
                    "/" + (showid.indexOf(deptRootNode.getId()) > -1 ?
                            "minus.gif" : "plus.gif") + "' width=16 align=absMiddle border=0 ");
            sb
                    .append(
                            " onclick=ClickThisMenu('" + deptRootNode.getId()
                                    + "',false,'" + type + "')></img></td><td>")
                    .append(
                            "<img height=16 id='imgY" + type
                                    + deptRootNode.getId()
                                    + "' src='").append(imgPath).append(
                            "/"
                                    + (showid.indexOf(deptRootNode.getId()) > -1 ?
                                            "fopen.gif" : "fclose.gif")
                                    + "' width=16 align=absMiddle border=0>").append("<a  href='#' onclick=ClickThisMenu('" +
                            deptRootNode.getId()
                                    + "',true,'" + type
                                    + "')"
                                    + style
                                    + ">"
                                    + StringUtil.encode(deptRootNode.getNodeName())
                                    + "</a>");
            sb.append("</td>");
            sb.append("</tr>");
            sb
                    .append("<tr><td width=16 ")
                    .append((havenext == true) ? "background='" + imgPath
                                    + "/linemid.gif' align='right'" : "").append("></td>");
            // showid is tested by substring search. Every call in this class passes "", and
            // "".indexOf(id) is -1 for any non-empty id, so branches come out collapsed with empty
            // divX content and an empty tbl table, leaving their children to getNodeByID.
            if (showid.indexOf(deptRootNode.getId()) > -1) {
                sb
                        .append("<td class=b1><div style='display:block' id='divX" + type
                                + deptRootNode.getId() + "'>");

                Node d;

                int n = children.size();
                for (int i = 0; i < n; i++) {
                    d = (Node)children.get(i);
                    tmpChildren.append("<tr><td>");
                    tmpChildren.append("<input type="
                                    + (seltype == 1 ? "radio" : "checkbox")
                                    + " name=ckSelect onclick=funSelect(this) value="
                                    + type + "_" + d.getId() + "  txt="
                                    + StringUtil.encode(d.getNodeName()) + " lg=''>");
                    tmpChildren.append("</td><td onclick=funCkTD(this) >");
                    tmpChildren.append(StringUtil.encode(d.getNodeName()))
                            .append(
                                    type.equalsIgnoreCase("D") ? getMsgInfo(
                                            "com.evtetec.common.selectuser.msg001",
                                            "(部门)") : getMsgInfo(
                                            "com.evtetec.common.selectuser.msg002",
                                            "(群组)"));
                    tmpChildren.append("</td></tr>");

                    // Recursion passes showid through unchanged, and the last child gets havenext
                    // false.
                    recursionOrg(seltype, sb, d, showid, type,
                            (i == n - 1) ? false : true, imgPath);
                }

            } else
                sb.append("<td class=b1><div style='display:none' id='divX"
                                + type + deptRootNode.getId() + "'>");

            // Both branches close the same table, so the markup stays balanced whether or not
            // children were written.
            sb.append("</div></td></tr></table>");
            sb.
                    append("<div id='divY" + type + deptRootNode.getId()
                            + "' style='display:none'>");

            tmpChildren.insert(0, "<table id=tbl" + type + deptRootNode.getId()
                    + ">");
            tmpChildren.append("</table>");
            sb.append(tmpChildren.toString());
            sb.append("</div>");
        }
    }

    /**
     * @description 通过字母匹配账号或者姓名，返回list类型对象
     * @param letter
     * @param info
     * @return
     */
    public static List getUserInfoByLetter(String letter, String info) {
        // Binds the letter twice, wrapped in %, once for name and once for login name. With the
        // tenant limit on, a subquery on the user-department links keeps users with at least one
        // in-range department, so each user appears once.
        String sql = "";
        List paraList = new ArrayList(2);
        paraList.add("%" + letter + "%");
        paraList.add("%" + letter + "%");
        if (limitDeptflg) {
            sql = "SELECT " + info + " From TO_HORIZON_USER WHERE " +
                    "TO_HORIZON_USER.ACTIVE = 1 and ( NAME like ? or LOGIN_NAME like ?" +
                    ") and TO_HORIZON_USER.id in (select ud.user_id from TOR_HORIZON_USER_DEPT ud, TS_HORIZON_TENANT ten where "
                    + inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE") + ")";
        } else {
            sql = "SELECT " + info + " From TO_HORIZON_USER WHERE " +
                    "TO_HORIZON_USER.ACTIVE = 1 and (NAME like ? or LOGIN_NAME like ?)";
        }
        List lst = Access.getMultiList(sql, paraList);
        return lst;
    }

    /**
     * @description 根据id获取DB中user对象数据（主要用于选中时，由id取信息，然后显示在文本框中，以便后续操作）
     * @param ids
     *                用户id(主键)
     * @param info
     *                返回的信息字段
     * @return
     */
    public static List getUserInfoByID(String[] ids, String info) {
        // Returns null for a null or empty array, and also when every entry is empty.
        if (ids == null || ids.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int k = 0;

        int n = ids.length;
        for (int i = 0; i < n; i++) {
            if (ids[i].length() != 0) {
                // A U_ prefix is dropped only when something follows it; "U_" alone is kept as it
                // is.
                if (ids[i].length() > 2
                        && ids[i].substring(0, 2).equalsIgnoreCase("U_"))
                     sb.append("'" + sqlEsc(ids[i].substring(2)) + "',");
                else sb.append("'" + sqlEsc(ids[i]) + "',");
                k++;
            }
        }
        // k counts non-empty ids. The trailing comma is removed; then one id uses ID = 'x' and
        // several use ID in (…) ordered by order_no, e.g. {U_a, "", b} gives ID in ('a','b'). The
        // one-id form has no ORDER BY.
        if (k > 0) {
            sb.deleteCharAt(sb.length() - 1);
            if (k > 1) {
                sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER " +
                        "WHERE active=1 and ID in (");
                sb.append(") order by order_no");
            } else
                sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER " +
                                "WHERE active=1 and  ID =");
            return Access.getMultiList(sb.toString(), null);
        } else {
            return null;
        }

    }

    /**
     * @description 获取部门下的所有人员，包括兼职的，按人员排序号排序
     * @param deptId
     *                部门id标识字符串，多个部门使用"|"间隔
     * @return
     */
    public static List getUsersByDeptIdWithPluralism(String deptId) {
        // Unlike the other builders, the department ids here are bound as parameters, one ? per
        // '|'-separated id; e.g. "d1|d2|d3" gives in(?,?,?) bound to {d1, d2, d3}. Each row is one
        // user-department link mapped onto User, so a user linked to several listed departments
        // comes back once per link. A blank deptId returns null.
        if (StringUtil.hasValue(deptId)) {

            String dbType = ConfigurationInfoFactory.getConfigurationInfo()
                    .getDefaultDatabaseConnectionInfo()
                    .getDatabaseType();
            dbType = dbType.replaceAll(" ", "");
            StringBuffer sb = new StringBuffer();
            sb.append("select").append(" u.id, ");
            String[] temp = deptId.split("\\|");
            String s = "" +
                    "  u.name as name,u.login_name, u.order_no,ud.dept_id,d.dept_name " +
                    "from " +
                    "TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d ";
                    if(limitDeptflg)
                        s += ",TS_HORIZON_TENANT ten ";
           s += " where u.ACTIVE = 1 and u.id = ud.user_id and d.id = ud.dept_id";

            String and = " and  ud.dept_id in(?";
            if (temp.length > 1) {
                for (int i = 1; i < temp.length; i++) {
                    and += ",?";
                }
            }
            and += ") ";

            if (limitDeptflg)
                and += " and " + inStrSql("d.id", "ten.TENANT_ORGRANGE");

            // ORDER BY is added after the optional tenant predicate so that it stays the last
            // clause.
            and += " order by u.order_no";
                s += and;

                sb.append(s);
            List l = Arrays.asList(temp);

            return Access.getMultiObject(sb.toString(), l, User.class);
        }
        return null;
    }

    /**
     * @description 获取组下面的所有人员，按排列标识号排序
     * @param groupId
     *                组id
     * @return
     */
    public static List getUsersByGroupID(String groupId) {
        // Returns User objects for the active members of one group, each with dept_id and
        // dept_name from a department link, ordered by the order number in the group link; every
        // department link yields its own row.
        List lstConditions = new ArrayList(1);
        lstConditions.add(groupId);
        // 取得此群组下面的成员
        String sql = "";
        // With the limit on, the range predicate is tested on d.id, so only links to in-range
        // departments are kept.
        if (limitDeptflg) {
            sql = "select u.*,d.id dept_id,d.dept_name from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u,TO_HORIZON_dept d," +
            		"TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten where  u.ACTIVE = 1 and u.id=uw.user_id and ud.user_id=u.id " +
            		"and ud.dept_id=d.id and uw.workgroup_id=?  and " + inStrSql("d.id", "ten.TENANT_ORGRANGE") +
            		" order by uw.order_no ";
        } else {
            sql = "select u.*,d.id dept_id,d.dept_name from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u,TO_HORIZON_dept d," +
            		"TOR_HORIZON_USER_DEPT ud where  u.ACTIVE = 1 and u.id=uw.user_id and ud.user_id=u.id and ud.dept_id=d.id " +
            		"and uw.workgroup_id=?  order by uw.order_no ";
        }
        List listUser = Access.getMultiObject(sql, lstConditions, User.class);
        return listUser;
    }

    /**
     * @description 根据部门字符串和方言得到机构in的sql
     *
     * @param findChar
     * @param Str
     * @return
     */
    public static String inStrSql(String findChar, String Str) {

        // 获取驱动名称
        String drivername = "";
        // Reads the database type; an identifier error falls back to an empty type.
        try {
            drivername = DBConfigInfoHelper
                    .getDatabaseType("AllowNoName");
        } catch (InvalidIdentifierException e) {
            drivername = "";
        }

        // Builds a bracketed test that passes when findChar's value occurs inside the range column
        // Str, when the range is empty or null, or when the id is the root. Oracle's INSTR takes
        // the searched text first, while LOCATE and CHARINDEX take the sought value first. The
        // Oracle form has no = '' test, since Oracle stores '' as NULL.
        String sql = " (";
        if ("ORACLE".equalsIgnoreCase(drivername)) {
            sql += "INSTR(" + Str + "," + findChar + ")>0 OR  " + Str
                    + " is null OR  " + findChar + " = 'root_node_id'";
        } else if ("MySQL".equalsIgnoreCase(drivername)
                || "DB2".equalsIgnoreCase(drivername)) {
            sql += " LOCATE(" + findChar + "," + Str + ")>0 OR  " + Str
                    + " = '' OR " + Str + " IS NULL OR " + findChar
                    + " = 'root_node_id'";
        } else if ("SQLSERVER".equalsIgnoreCase(drivername)) {
            sql += " CHARINDEX(" + findChar + "," + Str + ")>0 OR  " + Str
                    + " = '' OR  " + findChar + " = 'root_node_id'";
        }
        // The tenant check uses the alias before the first dot of Str, so Str must contain one;
        // e.g. ten.TENANT_ORGRANGE gives ten.TENANT_CODE = '<tenant_code>'.
        sql+=") and "+Str.substring(0, Str.indexOf("."))+".TENANT_CODE = '"+tenant_code+"'";
        return sql;

    }

    /**
     * @description 根据角色id，得到用户
     * @param roleId
     * @return
     */
    public static List getRolesOfUser(String roleId) {
        // Returns the users linked to the role, whatever the name suggests; a blank id is logged
        // and yields null.
        if (!StringUtil.hasValue(roleId)) {
            LOGGER.error(" 角色 id 为空或者为NULL！");
            return null;
        }

        String[] id = {roleId};

        return getRolesOfUser(id);
    }
  /**
   *
   * 根据 多个角色id 获取 user对象
   *
   */
    public static List getRolesOfUser(String[] roleId) {
        // Wraps the user form of getRoleObjectBySql; the ids are written into the SQL, so no bind
        // list is passed.
        String strSql = getRoleObjectBySql(roleId, "U");
        return Access.getMultiObject(strSql, null, User.class);

    }

    /**
     * 根据 多个角色id 获取 相应对象的查询sql
     *
     *
     * @param objType
     *                U ==> USER D ==> DEPT G ==> Group
     * @param roleId
     * @return
     */
    protected static String getRoleObjectBySql(String[] roleId, String objType) {
        // A null or empty array is logged and gives null.
        if (roleId == null || roleId.length == 0) {
            LOGGER.error(" 未获得角色ID !!! ");
            return null;
        }

        StringBuffer strbuf = new StringBuffer("select ");
        // objType picks the columns and the joined table: U for users, D for departments, G for
        // groups. In U mode with the limit on, users come through a filtered subquery with a left
        // join, so links to users outside the range yield rows whose user columns are null.
        if (objType != null && "U".equals(objType)) {
            strbuf.append(" distinct obj.id,obj.login_name,obj.name,o.order_no ");
            if (limitDeptflg) {
                strbuf
                        .
                                append(" from TPR_HORIZON_Obj_Role o " +
                                        "left join (select u.id,u.login_name,u.name " +
                                        "from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud,TS_HORIZON_TENANT ten " +
                                        "where u.ACTIVE = 1 and u.id = ud.user_id and "
                                        + inStrSql("ud.dept_id", "ten.TENANT_ORGRANGE")
                                        + ") obj on o.object_id = obj.id ");
            } else{
                strbuf
                        .
                                append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_USER obj on o.object_id = obj.id ");
            }
        }
        if (objType != null && "D".equals(objType)) {
            strbuf
                    .append(" distinct obj.id, obj.dept_name, obj.dept_code,o.order_no ");
            strbuf
                    .append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_dept obj on o.object_id = obj.id ");
        }
        if (objType != null && "G".equals(objType)) {
            strbuf
                    .append(" distinct obj.id, obj.group_name, obj.group_code,o.order_no ");
            strbuf
                    .append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_Group obj on o.object_id = obj.id ");
        }
        strbuf.append("where o.role_id in (");
        int iLen = roleId.length;
        for (int i = 0; i < iLen; i++)
             strbuf.append("'").append(sqlEsc(roleId[i])).append("',");
        // Every id is followed by a comma, and the fixed literal closes the list; e.g. {r1, r2}
        // gives in ('r1','r2','999999').
        strbuf.append("'999999') ");
        // objType also filters object_type, so only links of the chosen kind are read.
        strbuf.append("and o.object_type='").append(objType).append("'");
        strbuf.append(" order by o.order_no");

        String strSql = strbuf.toString();

        return strSql;
    }

    /**
     *
     * 根据角色ID 获取相应信息
     *
     * @param roleIds
     * @return
     */
    public static List getMultiRoleById(String[]  roleIds) {

        // Limits roles to those registered for tenant_code through the module link with FUN_TYPE
        // role. Ids are bound one ? each, and a fixed literal closes the trailing comma, e.g. two
        // ids give in (?,?,'9999999'). A null or empty array lists every tenant role, and radmin
        // adds the sys-type filter to either form.
        List lstCoditions = new ArrayList();
        StringBuffer sb = new StringBuffer("select r.* from TO_HORIZON_ROLE r,TSR_HORIZON_TENANT_MODULE tm ");
        if(roleIds != null && roleIds.length > 0)
        {
            sb.append(" where tm.USSD_ID=r.id and tm.FUN_TYPE='role' and tm.TENANT_CODE = '"+tenant_code+"' and r.id in (");
            for (int i = 0; i < roleIds.length; i++) {
                sb.append("?,");
                lstCoditions.add(roleIds[i]);
            }
            sb.append("'9999999')");
            if(radmin){
            	sb.append(" and r.ROLE_TYPE = 'sys'");
            }
        }else{
        	if(radmin){
        		sb.append(" where tm.USSD_ID=r.id and tm.FUN_TYPE='role' and tm.TENANT_CODE = '"+tenant_code+"' and r.ROLE_TYPE = 'sys'");
            }else{
            	sb.append(" where tm.USSD_ID=r.id and tm.FUN_TYPE='role' and tm.TENANT_CODE = '"+tenant_code+"'");
            }
        }

        return Access.getMultiObject(sb.toString(), lstCoditions, Role.class);
    }

    /**
     *
     * 获得所有的用户组
     */
    public static List getAllGroups() {

        // Selects groups registered for the tenant plus the root group, which is matched by id
        // alone so the tree always has its root. coun is each group's member count from the
        // user-group links, and rows come back as WorkGroup objects in order_no order.
        String sql = new StringBuilder().append("select g.*,(")
                .append("select count(*) from TOR_HORIZON_USER_Group ug where ug.workgroup_id=g.id)")
                .append(" as coun  from TO_HORIZON_Group g ,TSR_HORIZON_TENANT_MODULE tm")
                .append(" where (tm.USSD_ID=g.id and tm.FUN_TYPE='workgroup' and tm.TENANT_CODE = '")
                .append(tenant_code).append("') ")
                .append("or g.id = '")
                .append(ROOT_GROUP_ID).append("'")
                .append(" order by g.order_no ").toString();

        return Access.getMultiObject(sql, new ArrayList(0), WorkGroup.class);
    }

    /**
     *
     * 获得所有的部门树
     */

    public static Tree getDeptTree() {
        // Reads every department row, with no tenant filter, and builds a tree under ROOT_DEPT_ID
        // on each call; with no rows it prints a message and returns null.
        String sql =
                "select d.* from TO_HORIZON_dept d";
        List allNodes = Access.getMultiObject(sql, null, Dept.class);
        if(allNodes!=null&&!allNodes.isEmpty()){
            Tree tree = TreeFactory.buildTree(allNodes, ROOT_DEPT_ID);
            return tree;
        }
        else {
            System.out.println("未获得部门信息");
            return null;
        }

    }

}
