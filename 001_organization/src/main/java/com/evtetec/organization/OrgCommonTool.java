/*
 * Static helpers for the organization module. They turn lists of User, Role and Dept objects into
 * ';'-separated ID or name strings, and split such strings back apart. They also build leader rows
 * from "ids$type" strings, produce quoted or '?' fragments for SQL IN lists, read system
 * parameters and department-admin rows through Access, and forward a request to an error page. No
 * state is shared; the call chains are getLeaderList and checkIsIndependent grouping input through
 * getLeaderMaps, getDeptAdminMap and getAdminOrgsMap reading rows from getUserOperDepts, and
 * checkRoleAndRedrict calling checkUserRole and then gotoErrorPage. getLeaderArray, getLeaderList
 * and checkIsIndependent are instance methods, so callers need an OrgCommonTool object for them.
 */
package com.evtetec.organization;

import com.evtetec.common.base.Joiner;
import com.evtetec.common.base.Splitter;
import com.evtetec.common.collect.Lists;
import com.evtetec.common.collect.Maps;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.module.Role;
import com.evtetec.module.SystemInfo;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.resource.BaseResource;
import com.evtetec.resource.Resource;
import com.evtetec.resource.ResourceFactory;
import com.evtetec.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: 组织人员公共处理类，为其他子类提供公共的方法</p>
 */
public class OrgCommonTool {


    /**
     * 将领导信息按领导类型分组
     * 功能类似getLeaderList，得到list后根据不同类型分类
     *
     * @param leaders
     * @return
     */
    public static Map<String, List<String>> getLeaderMaps(String[] leaders) {

        // Each element is read as "ids$type", so "U_1;U_2$A" becomes the entry A → [U_1, U_2]; the
        // ids part is split again on ';' with empty pieces dropped.
        Map<String, List<String>> leaderMap = Maps.newHashMap();

        for (String leader : leaders) {
            List<String> list = Splitter.on("$").omitEmptyStrings().splitToList(leader);
            // Elements with fewer than two non-empty '$' pieces, such as "U_1" or "U_1$", are
            // skipped, and any piece after the second is ignored.
            if (list.size() > 1) {
                String leaderId = list.get(0);
                String leaderType = list.get(1);
                List<String> leaderIds = Splitter.on(";").omitEmptyStrings().splitToList(leaderId);
                // A later element with the same type replaces the earlier list instead of merging
                // with it, so ["U_1$A", "U_2$A"] yields A → [U_2].
                leaderMap.put(leaderType, leaderIds);
            }
        }

        return leaderMap;
    }

    /**
     * 将领导信息转换成数组
     * 功能类似getLeaderList
     *
     * @param leaderIds
     * @return
     */
    public String[] getLeaderArray(String leaderIds) {

        // String.split drops trailing empty pieces, so "U_12;U_34;A;" and "U_12;U_34;A" both give
        // three elements.
        String[] leaders = leaderIds.split(";");
        // All elements but the last lose everything up to and including the first '_'; with no '_'
        // present, indexOf is -1 and substring(0) keeps the element whole.
        for (int i = 0; i < leaders.length - 1; i++) {
            leaders[i] = leaders[i].substring(leaders[i].indexOf('_') + 1);
        }
        // The last element is cut down to its final character, so "U_12;U_34;A" becomes ["12",
        // "34", "A"] and a last element "AB" becomes "B".
        leaders[leaders.length - 1] = leaders[leaders.length - 1].substring(leaders[leaders.length - 1].length() - 1, leaders[leaders.length - 1].length());

        return leaders;
    }

    /**
     * 将用户ID字符串转换成去掉前缀的ID数组
     *
     * @param userIds
     * @return
     */
    public static String[] getUserIdArray(String userIds) {

        String[] leaders = userIds.split(";");
        // Unlike getLeaderArray, every element including the last is stripped up to its first '_',
        // so "U_1;U_2" gives ["1", "2"].
        for (int i = 0; i <= leaders.length - 1; i++) {
            leaders[i] = leaders[i].substring(leaders[i].indexOf('_') + 1);
        }

        return leaders;
    }

    /**
     * 将领导信息转换成列表
     * getLeaderArray，getLeaderMaps
     *
     * @param leaderIds
     * @param orgId
     * @return
     */
    public List<List<String>> getLeaderList(String[] leaderIds, String orgType, String orgId) {

        List<List<String>> leaderList = Lists.newArrayList();
        // Rows come out in the iteration order of the HashMap built by getLeaderMaps, so groups of
        // different leader types appear in no fixed order.
        Map<String, List<String>> leaderMaps = this.getLeaderMaps(leaderIds);

        for (Map.Entry<String, List<String>> entry : leaderMaps.entrySet()) {
            String type = entry.getKey();
            List<String> idlist = entry.getValue();
            for (String id : idlist) {
                // Each row has five positional fields: a new id from Access.getUUID(), the user id
                // with every "U_" removed, orgId, the leader type and orgType. For example,
                // "U_5;U_6$A" with orgType "D" and orgId "d1" gives [id1, "5", "d1", "A", "D"] and
                // [id2, "6", "d1", "A", "D"].
                List<String> leaderCon = Lists.newArrayList();
                leaderCon.add(Access.getUUID());
                leaderCon.add(id.replaceAll("U_", ""));
                leaderCon.add(orgId);
                leaderCon.add(type);
                leaderCon.add(orgType);
                leaderList.add(leaderCon);
            }
        }

        return leaderList;
    }

    /**
     * 判断领导信息中是否含有类型为A的领导，有则返回1，否则返回0
     *
     * @param leaderIds
     * @return
     */
    public int checkIsIndependent(String[] leaderIds) {
        int isIndependent = 0;
        Map<String, List<String>> leaderMaps = this.getLeaderMaps(leaderIds);
        // The result is 1 only when some element's second '$' piece is exactly "A": "U_1$A" gives
        // 1, while "U_1$B" or a bare "U_1" gives 0.
        boolean isAdmin = leaderMaps.containsKey("A");
        isIndependent = isAdmin ? 1 : isIndependent;
        return isIndependent;
    }

    /**
     * 将用户列表转换成ID字符串
     *
     * @param leaderList
     * @return
     */
    public static String getDeptLeaderIDString(List leaderList, String operType) {
        String id = null;
        // Null or empty input returns null, not an empty string.
        if (leaderList == null || leaderList.isEmpty()) {
            return id;
        }

        final int iSize = leaderList.size();
        String[] ids = new String[iSize];
        for (int i = 0; i < iSize; i++) {
            User user = (User) leaderList.get(i);
            // Ids are joined with ';' and no trailing separator, so users 3 and 4 give "U_3;U_4";
            // an element that is not a User fails the cast.
            ids[i] = "U_" + user.getId();
        }

        id = Joiner.on(";").skipNulls().join(ids);

        return id;
    }

    /**
     * 将用户列表转换成ID字符串
     *
     * @param userList
     * @return
     */
    public static String getUserIDString(List userList) {
        StringBuffer sb = new StringBuffer();
        // Unlike getDeptLeaderIDString, empty input gives "" and every id, the last included, is
        // followed by ';', so users 3 and 4 give "U_3;U_4;".
        if (userList == null || userList.size() == 0) {
            return sb.toString();
        }
        for (int i = 0; i < userList.size(); i++) {
            User user = (User) userList.get(i);
            sb.append("U_" + user.getId() + ";");
        }
        return sb.toString();
    }

    /**
     * 将用户名称转换成字符串
     *
     * @param leaderList
     * @return
     */
    public static String getDeptLeaderNameString(List leaderList) {
        // Returns null for null or empty input; otherwise names are joined with ';' and no
        // trailing separator, such as "name1;name2".
        String name = null;
        if (leaderList == null || leaderList.isEmpty()) {
            return name;
        }

        final int iSize = leaderList.size();
        String[] ids = new String[iSize];
        for (int i = 0; i < iSize; i++) {
            User user = (User) leaderList.get(i);
            ids[i] = user.getName();
        }

        name = Joiner.on(";").skipNulls().join(ids);

        return name;
    }

    /**
     * 组织角色
     *
     * @param roleList
     * @return
     */
    public static String getRoleIDString(List roleList) {
        StringBuffer sb = new StringBuffer();
        // There is no null check here, so a null list throws NullPointerException; an empty list
        // gives "", and each role adds "R_<id>;" including a trailing ';'.
        for (int i = 0; i < roleList.size(); i++) {
            Role role = (Role) roleList.get(i);
            sb.append("R_" + role.getId() + ";");
        }
        return sb.toString();
    }

    /**
     * 组织角色
     *
     * @param roleList
     * @return
     */
    public static String getRoleNameString(List roleList) {
        StringBuffer sb = new StringBuffer();
        // Same shape as getRoleIDString but built from role names; string concatenation appends a
        // null name as the text "null".
        for (int i = 0; i < roleList.size(); i++) {
            Role role = (Role) roleList.get(i);
            sb.append(role.getRoleName() + ";");
        }
        return sb.toString();
    }

    /**
     * 根据组织或人员ID字符串获得ID数组
     *
     * @param orgId
     * @return
     */
    public static String[] getOrgId(String orgId) {
        // The '|' is escaped because split takes a regular expression, in which a bare '|' would
        // match the empty string; "a|b" gives ["a", "b"].
        String[] orgIds = orgId.split("\\|");
        return orgIds;
    }

    /**
     * 将用户信息转换成sql语句格式
     *
     * @param ids
     * @return
     */
    public static String getIdString4SQL(String[] ids) {
        // Null or empty input returns null; otherwise each id is wrapped in single quotes and
        // separated by commas, so ["a", "b"] gives "'a','b'".
        if (ids == null || ids.length <= 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (i != ids.length - 1) {
                sb.append("'" + ids[i] + "',");
            } else {
                sb.append("'" + ids[i] + "'");
            }
        }
        return sb.toString();
    }

    public static String getDeptIdString4SQL(List depts) {

        // Same output shape as getIdString4SQL but taken from Dept ids; an empty list yields ""
        // rather than null, and a null list throws.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depts.size(); i++) {
            Dept dept = (Dept) depts.get(i);
            if (i != depts.size() - 1) {
                sb.append("'" + dept.getId() + "',");
            } else {
                sb.append("'" + dept.getId() + "'");
            }
        }
        return sb.toString();
    }

    public static String getCharString4SQL(int size) {

        // Builds size '?' placeholders separated by commas, so 3 gives "?,?,?"; zero or a negative
        // size gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                sb.append("?,");
            } else {
                sb.append("?");
            }
        }
        return sb.toString();
    }

    /**
     * 根据参数名获取系统参数值。
     *
     * @param paramName
     * @return
     */
    public static String getSystemInfo(String paramName) {
        String sql = "select * from TS_HORIZON_system_Parameter ss where ss.param_name=?";
        List params = new ArrayList(1);
        params.add(paramName);
        // The current context's tenant code is passed to Access together with the single bound
        // parameter.
        String tenantCode = ContextFactory.getContext().getTenantCode();
        SystemInfo si = (SystemInfo) Access.getSingleObject(sql, params, SystemInfo.class, tenantCode);
        // Null is returned when no matching row is found.
        if (si != null) {
            return si.getParamValue();
        }
        return null;
    }

    /**
     * 判断字符地是否有值
     *
     * @param value
     * @return boolean
     */
    public static boolean hasValue(String value) {
        // trim removes leading and trailing spaces and control characters, so "  " gives false and
        // " x " gives true.
        return null != value && value.trim().length() > 0 ? true : false;
    }

    public static boolean isSystemAdmin(String userId) {
        // Returns true for every userId.
        return true;
    }

    public static boolean isDeptAdmin(String userId, String deptId, String orgType, String operType) {
        // Returns true for every combination of arguments.
        return true;
    }


    /**
     * 判断用户是否可以操作指定id的组织或人员，目前总是允许
     *
     * @param userId
     * @param deptId
     * @param orgType
     * @param operType
     * @return
     */
    public static boolean checkUserRole(String userId, String deptId, String orgType, String operType) {
        return true;
    }

    /**
     * 获得用户可管理的组织权限
     *
     * @param userId
     * @param orgType D 为组织 G为用户组  对应组织表
     * @param operType 操作类型
     * @return
     */
    public static Map getDeptAdminMap(String userId, String orgType, String operType) {
        RelationOperImpl roi = new RelationOperImpl();
        GroupOperImpl goi = new GroupOperImpl();
        Map m = new HashMap();
        // The map serves as a set: every id the user may manage maps to the marker "ok", and a
        // repeated id just overwrites the same key.
        List operDepts = OrgCommonTool.getUserOperDepts(userId, orgType, operType);
        // No admin rows, or a null result, yields an empty map.
        if (operDepts == null || operDepts.size() == 0) {
            return m;
        }
        for (int i = 0; i < operDepts.size(); i++) {
            DeptManager dm = (DeptManager) operDepts.get(i);
            String id = dm.getDeptId();
            // For "D" the children come from RelationOperImpl.getAllSubDeptsByDeptID(id, false),
            // and for "G" from GroupOperImpl.getGroupChildren; any other orgType leaves the list
            // empty, so only the directly assigned id is added.
            List chdepts = new ArrayList();
            if (orgType.equals("D")) {
                chdepts = roi.getAllSubDeptsByDeptID(id, false);
            }
            if (orgType.equals("G")) {
                chdepts = goi.getGroupChildren(id);
            }
            m.put(id, "ok");
            if (chdepts != null && chdepts.size() > 0) {
                for (int k = 0; k < chdepts.size(); k++) {
                    String cdeptId = "";
                    // The cast has to match the lookup used above, WorkGroup for "G" and Dept for
                    // "D". For example, an admin of d1 whose lookup returns d2 and d3 gets d1, d2
                    // and d3, all mapped to "ok".
                    if (orgType.equals("G")) {
                        WorkGroup group = (WorkGroup) chdepts.get(k);
                        cdeptId = group.getId();
                    }
                    if (orgType.equals("D")) {
                        Dept dept = (Dept) chdepts.get(k);
                        cdeptId = dept.getId();
                    }
                    m.put(cdeptId, "ok");
                }
            }
        }
        return m;
    }

    /**
     * 获得用户可管理的组织
     *
     * @param userId
     * @param orgType D 为组织 G为用户组  对应组织表
     * @param operType 操作类型
     * @return
     */
    public static List getUserOperDepts(String userId, String orgType, String operType) {
        String sql = "select * from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.oper_type=? and dm.org_type=?";
        List params = new ArrayList();
        // Parameters are added in the placeholder order user_id, oper_type, org_type, which
        // differs from the method's argument order; reordering them would bind values to the wrong
        // columns.
        params.add(userId);
        params.add(operType);
        params.add(orgType);
        return Access.getMultiObject(sql, params, DeptManager.class);
    }

    /**
     * 获得用户可管理的组织
     *
     * @param userId
     * @param orgType D 为组织 G为用户组  对应组织表
     * @param operType 操作类型
     * @return
     */
    public static Map getAdminOrgsMap(String userId, String orgType, String operType) {
        Map m = new HashMap();
        List operDepts = OrgCommonTool.getUserOperDepts(userId, orgType, operType);
        // Unlike getDeptAdminMap, only the directly assigned ids are added, each with the marker
        // "noAdmin", and no children are looked up.
        for (int i = 0; i < operDepts.size(); i++) {
            DeptManager dm = (DeptManager) operDepts.get(i);
            String id = dm.getDeptId();
            m.put(id, "noAdmin");
        }
        return m;
    }

    /**
     * 根据操作员的ID及指定组织ID和操作类型,判断是否有组织的管理员权限，目前总是返回true
     *
     * @param userId
     * @param orgId
     * @param orgType D 为组织 G为用户组  对应组织表
     * @param operType 操作类型
     * @return
     */
    public static boolean canEditOrgAdmin(String userId, String orgId, String orgType, String operType) {
        return true;

    }

    /**
     * 去除授权关系
     *
     * @param mapSqlParameters
     * @param type
     * @param ids
     */
    public static void delAuthRelation(LinkedHashMap mapSqlParameters, String type, String[] ids) {
        // Each call gets a new BaseResource instance from ResourceFactory and hands the deletion
        // to it with the same arguments.
        Resource resource = ResourceFactory.getNewInstance(BaseResource.class);
        resource.deleteResByObject(mapSqlParameters, type, ids);
    }

    public static String getSqlChars(int length) {
        // Gives the same placeholders as getCharString4SQL, except that zero or a negative length
        // gives null instead of ""; 2 gives "?,?".
        if (length <= 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length - 1; i++) {
            sb.append("?,");
        }
        sb.append("?");
        return sb.toString();
    }

    public static List getSqlList(String[] arr) {
        // Null or empty input returns null; otherwise elements are copied in order, giving as many
        // bind values as getSqlChars(arr.length) gives placeholders.
        if (arr == null || arr.length <= 0) {
            return null;
        }
        List lst = new ArrayList();
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            lst.add(arr[i]);
        }
        return lst;
    }

    /**
     * 检查ID及权限，不通过时转发到错误页面
     *
     * @param id
     * @param request
     * @param response
     */
    public static void checkRoleAndRedrict(String id
            , String errorPage
            , String idErrorMsg
            , String roleErrorMsg
            , String userId, String orgType, String operType, HttpServletRequest request, HttpServletResponse response) {

        // The id check runs first, and each failure returns right after forwarding, so at most one
        // forward happens per call.
        if (!StringUtil.hasValue(id)) {
            gotoErrorPage(idErrorMsg, errorPage, request, response);
            return;
        }
        // checkUserRole returns true for every input, so only a missing id currently leads to the
        // error page.
        boolean canEditAdmin = checkUserRole(userId, id, orgType, operType);
        if (!canEditAdmin) {
            //跳转到空白页并且提示
            gotoErrorPage(roleErrorMsg, errorPage, request, response);
            return;
        }
    }

    /**
     * 跳转到错误页面
     *
     * @param strStopSessionMsg
     * @param request
     * @param response
     */
    public static void gotoErrorPage(String strStopSessionMsg, String errorPage, HttpServletRequest request, HttpServletResponse response) {
        String fullLoginUrl = errorPage;
        // The message is stored as request attribute "HZ_APP_TIP_INFO" before forwarding, so the
        // error page can read it from the same request.
        request.setAttribute("HZ_APP_TIP_INFO", strStopSessionMsg);
        RequestDispatcher dispatcher = request.getRequestDispatcher(fullLoginUrl);
        try {
            // Servlet and IO exceptions are only printed, so callers never learn whether the page
            // was shown; a forward after the response is committed raises IllegalStateException,
            // which is not caught here.
            dispatcher.forward(request, response);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 检查机构数是否超出限制
     *
     * @return
     */
    public static boolean checkDeptNumWithLicense() {
        // The result comes straight from validatUnits on the LicenseInfoUtil singleton.
        return LicenseInfoUtil.getInstance().validatUnits();
    }

    /**
     * 检查人员数是否超出限制
     *
     * @return
     */
    public static boolean checkUserNumWithLicense() {
        // The result comes straight from validatUsers on the LicenseInfoUtil singleton.
        return LicenseInfoUtil.getInstance().validatUsers();
    }

}
