/*
 * Request handlers for managing organization users: adding and editing users, moving them in
 * display order, removing them from groups and departments, logging out, restoring, activating or
 * deactivating them, and resetting or changing passwords. Each public handler fetches the current
 * request context from ContextFactory, reads parameters or a bound User object from it, checks the
 * caller's rights through OrgCommonTool or ResValidateUtil, and then calls the organization and
 * user operation objects. Results go back through request attributes and localized messages, and
 * the handler returns a view name such as "success" or "error". The static uoi is shared by every
 * instance and by the static helpers. add and update persist the user first and then link an
 * uploaded avatar attachment to that user's id.
 */
package com.evtetec.organization.action;

import com.evtetec.common.base.Joiner;
import com.evtetec.common.base.Objects;
import com.evtetec.common.collect.Lists;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.file.AttachmentUtil;
import com.evtetec.module.StorageAttachment;
import com.evtetec.module.User;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrgOperFactory;
import com.evtetec.organization.OrganizationOperImpl;
import com.evtetec.organization.OrganizationOperInterface;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.third.init.WorkflowAdapterInit;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class UserAction {
    private static String callingswitch = null;
    private static Logger logger = Logger.getLogger(UserAction.class);
    /**
     * Each action instance gets its own organization operations object; user-level calls go
     * through the static uoi instead.
     */
    private OrganizationOperInterface ooi = new OrganizationOperImpl();
    /**
     * Static so that the static helpers getUsersByIds and updateUserActive(String, String) can use
     * the same user operations object as the instance handlers.
     */
    private static UserOperImpl uoi = new UserOperImpl();

    /**
     * Get object from HTTP request. Then add object to db.
     * 
     * @return String
     */
    public String add() {
        // Checks run in a fixed order: license seat count, presence of flag, then rights for the
        // chosen flag, then uniqueness of the submitted data. The first failing check sets the
        // message and returns "error".
        Context context = ContextFactory.getContext();
        boolean canAdd = OrgCommonTool.checkUserNumWithLicense();
        if (!canAdd) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.userNumLimit", context));
            return "error";
        }
        String flag = context.getParameter("flag");
        String deptId = context.getParameter("deptId");
        String groupId = context.getParameter("pgId");
        // flag selects the add mode: "addUser", "addDeptUser" or "addGroupUser". Any other
        // non-empty value skips the mode-specific checks and is treated as a department add.
        if (!StringUtil.hasValue(flag)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noOrgTypeFlag", context));
            return "error";
        }
        // 判断是否是超级管理员
        String userId = context.getUserId();
        if (flag.equals("addUser")) {
            boolean canEditAdmin = OrgCommonTool.isSystemAdmin(userId);
            if (!canEditAdmin) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveAddUserPermission", context));
                return "error";
            }
        }
        // orgType tells checkUserRole whether to treat the target as a department ("D") or a group
        // ("G"). It becomes "G" only for "addGroupUser".
        String orgType = "D";
        if (flag.equals("addDeptUser")) {
            if (!StringUtil.hasValue(deptId)) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.dept.bg.msg.noDeptId"));
                return "error";
            }
        }
        if (flag.equals("addGroupUser")) {
            if (!StringUtil.hasValue(groupId)) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
                return "error";
            } else
                orgType = "G";
        }
        // This check runs for every flag. It tests the "A" role of the current user on deptId,
        // using the orgType chosen above, so "addUser" must pass both this and the system admin
        // check.
        boolean canEditAdmin = OrgCommonTool.checkUserRole(userId, deptId, orgType, "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveAddUserPermission", context));
            return "error";
        }

        boolean isOk = false;
        User user = (User) context.getDataObject(User.class);
        // The display name joins the two name parts with no separator, so firstname "Li" and
        // givenname "Lei" give "LiLei".
        user.setName(user.getFirstname() + user.getGivenname());
        user.setDeptId(deptId);
        // A true result from checkLoginName or checkEmail means the value is already taken. The
        // second argument is null here, while update passes the edited user's own id.
        boolean cln = uoi.checkLoginName(user.getLoginName(), null);
        boolean cue = uoi.checkEmail(user.getEmail(), null);
        // cod is false when the default department appears inside the part-time department string,
        // so a true value means the check passed.
        boolean cod = otherDeptIsDefaultDept(deptId, user.getOtherDept());
        // The three checks do not return early. When several fail, each overwrites the message, so
        // the email message wins if all fail. isOk stays false, which sends control to the error
        // branch below.
        if (cln) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.haveTheSameLoginName", context));
            context.setRequestAttribute("error", "loginName");
            isOk = false;
        }
        if (!cod) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.partTimeDeptIsDefaultDept", context));
            isOk = false;
        }
        if (cue) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.haveTheSameEmail"));
            context.setRequestAttribute("error", "email");
            isOk = false;
        }
        // The user is stored only when all three checks pass. The avatar upload then links the
        // posted attachment to user.getId().
        if (!cln && !cue && cod) {
            isOk = ooi.addUser(user);
            // 上传头像
            upload(user.getId());
        }
        String s = "success";
        if (isOk) {
            List l = new ArrayList();
            l.add(user);
            // The user object placed in the request carries the password parameter as it was
            // submitted, together with its order number as a string.
            user.setPassword(context.getParameter("password"));
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.addUserInfoSuccess", context));
            context.setRequestAttribute("user", user);
            context.setRequestAttribute("isOk", "OK");
            long orderNo = user.getOrderNo();
            context.setRequestAttribute("userOrderNo", orderNo + "");

            // The returned view name follows the flag: "success" for "addUser", "addDeptUser" or
            // "addGroupUser" for the other two. Those two also put the department or group id back
            // into the request.
            if (flag.equals("addUser")) {
                s = "success";
            }
            if (flag.equals("addDeptUser")) {
                context.setRequestAttribute("deptId", deptId);
                s = "addDeptUser";
            }
            if (flag.equals("addGroupUser")) {
                context.setRequestAttribute("groupId", groupId);
                s = "addGroupUser";
            }

            context.setRequestAttribute("userId", user.getId());

        } else {
            s = "error";
            context.setRequestAttribute("isOk", "NO");
        }

        return s;
    }

    /**
     * check if default dept equals part-time depts,if equal,return false.
     * 
     * @param deptId
     * @param otherDepts
     * @return
     */
    public boolean otherDeptIsDefaultDept(String deptId, String otherDepts) {
        // This is a plain substring search, not an exact match on a list item. For example, deptId
        // "D1" with otherDepts "D1,D2" gives indexOf 0 and so returns false. Calling it with a
        // null otherDepts throws a NullPointerException from indexOf.
        boolean isOk = true;
        if (otherDepts.indexOf(deptId) != -1) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Get object ID,Type string from HTTP request. Move user up or down.
     * 
     * @return String
     */
    public String moveUserUpOrDown() {
        Context context = ContextFactory.getContext();
        String userId = context.getParameter("userId");

        if (!StringUtil.hasValue(userId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }

        String flag = context.getParameter("flag");
        if (!StringUtil.hasValue(flag)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noMoveUserFlag", context));
            return "error";
        }
        // The stored user must exist and have a department, because the permission check below is
        // made against that department.
        User user = uoi.getUserByID(userId);
        if ((user == null) || (!StringUtil.hasValue(user.getDeptId()))) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
            return "error";
        }
        // 判断是是否有权限处理
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), user.getDeptId(), "D", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveMoveUserPermission", context));
            return "error";
        }
        long orderNo = user.getOrderNo();
        // The current order number is passed along with the direction flag. A false result is
        // reported as the user already being first (flag "up") or last (flag "down"), not as a
        // general failure.
        boolean isOk = ooi.doMoveUserDownOrUp(userId, orderNo, flag);
        if (isOk) {
            context.setRequestAttribute("isOk", "OK");
            return "success";
        }

        if (flag.equals("up")) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.userAlreadyFirst", context));
        }
        if (flag.equals("down")) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.userAlreadyLast", context));
        }

        context.setRequestAttribute("isOk", "NO");

        return "error";
    }

    /**
     * Get object ID,Type string from HTTP request.Move up or down in dept.
     * 
     * @return String
     */
    public String moveUserUpOrDownInDept() {
        Context context = ContextFactory.getContext();
        String deptId = context.getParameter("deptId");

        if (!StringUtil.hasValue(deptId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.dept.bg.msg.noDeptId"));
            return "error";
        }
        // 判断是不是有权限处理
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), deptId, "D", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveMoveUserPermission", context));
            return "error";
        }
        String userId = context.getParameter("userId");
        if (!StringUtil.hasValue(userId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }

        String flag = context.getParameter("flag");
        if (!StringUtil.hasValue(flag)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noMoveUserFlag", context));
            return "error";
        }
        User user = uoi.getUserByID(userId);
        new DeptOperImpl();
        long orderNo = user.getOrderNo();
        // Reordering is scoped to the given department, so a user in several departments moves
        // only within deptId.
        boolean isOk = uoi.doMoveUserDownOrUpInDept(userId, orderNo, flag, deptId);
        if (isOk) {
            context.setRequestAttribute("isOk", "OK");
            return "success";
        } else {
            if (flag.equals("up")) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.userAlreadyFirst", context));
            }
            if (flag.equals("down")) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.userAlreadyLast", context));
            }

            context.setRequestAttribute("isOk", "NO");
            return "error";
        }
    }

    /**
     * Get dept id from HTTP request.
     * 
     * @return String
     */
    public String getUsersByDeptID() {
        Context context = ContextFactory.getContext();
        // No checks are made here; deptId is passed through as it arrived, including null.
        String deptId = context.getParameter("deptId");
        List userList = ooi.getUsersByDeptID(deptId);
        context.setRequestAttribute("userList", userList);
        return "success";
    }

    /**
     * Get user Id from HTTP request.
     * 
     * @return String
     */
    public String goToUpdatePage() {
        Context context = ContextFactory.getContext();
        String userId = context.getParameter("userId");
        if (!StringUtil.hasValue(userId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
        User user = ooi.getUserByID(userId);
        if ((user == null) || !StringUtil.hasValue(user.getDeptId())) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
            return "error";
        }
        // Rights come from the resource list for "ORGOPER" with "MANAGE", and the user's
        // department id must be one of the returned entries. The other handlers instead ask
        // checkUserRole.
        List canEditAdminList = ResValidateUtil.getAuthResList(context, "ORGOPER", "MANAGE");
        boolean canEditAdmin = canEditAdminList.contains(user.getDeptId());
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noEditUserPermission", context));
            return "error";
        }
        context.setRequestAttribute("user", user);
        return "success";
    }

    /**
     * Get object and user id from HTTP request. Then update user info.
     * 
     * @return String
     */
    public String update() {
        Context context = ContextFactory.getContext();
        String id = context.getParameter("userId");
        if (!StringUtil.hasValue(id)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
        // The posted form is bound to a new User. The department used for the rights check below
        // is the one in the form, not the stored one.
        User user = (User) context.getDataObject(User.class);
        if ((user == null) || !StringUtil.hasValue(user.getDeptId())) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
            return "error";
        }

        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), user.getDeptId(), "D", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noEditUserPermission", context));
            return "error";
        }
        String name = user.getFirstname() + user.getGivenname();
        user.setName(name);
        // The stored user supplies the password, so saving the form never replaces the password.
        // The userId parameter overrides any id bound from the form.
        User olduser = uoi.getUserByID(id);

        String deptId = olduser.getDeptId();
        user.setPassword(olduser.getPassword());
        user.setId(id);
        boolean isOk = false;
        // Passing the user's own id to checkLoginName and checkEmail lets the user keep their
        // current login name and email.
        boolean cln = uoi.checkLoginName(user.getLoginName(), id);
        boolean cue = uoi.checkEmail(user.getEmail(), id);
        // The part-time departments are checked against the department in the form, which may
        // differ from the stored one.
        boolean cod = otherDeptIsDefaultDept(user.getDeptId(), user.getOtherDept());
        if (cln) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.haveTheSameLoginName", context));
            isOk = false;
        }
        if (!cod) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.partTimeDeptIsDefaultDept", context));
            isOk = false;
        }
        if (cue) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.haveTheSameEmail", context));
            isOk = false;
        }
        // As in add, the user is saved and the avatar linked only when all three checks pass.
        // updateUpload also writes a response body after linking.
        if (!cln && !cue && cod) {
            isOk = ooi.updateUser(user);
            // 上传头像
            updateUpload(user.getId());
        }
        // On success only the userId attribute and the message are set. A failed save returns
        // "error" with no message of its own, while a failed check returns "error" with the last
        // message that was set.
        if (isOk) {
            deptId = user.getDeptId();
            List l = new ArrayList();
            l.add(user);
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.editUserInfoSuccess", context));
            context.setRequestAttribute("userId", id);
        } else {
            return "error";
        }

        return "success";
    }

    /**
     * Get user id from HTTP request.
     * 
     * @return String
     */
    public String getUserByID() {
        Context context = ContextFactory.getContext();
        String userId = context.getParameter("userId");
        if (!StringUtil.hasValue(userId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
        User user = uoi.getUserByID(userId);
        if ((user == null) || !StringUtil.hasValue(user.getDeptId())) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
            return "error";
        }

        // Viewing a single user requires the same "A" department role that editing does.
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), user.getDeptId(), "D", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noOperUserPermission", context));
            return "error";
        }
        context.setRequestAttribute("user", user);
        return "success";
    }

    /**
     * Get login name from HTTP request.
     * 
     * @return String
     */
    public String getUserByLoginName() {
        Context context = ContextFactory.getContext();
        String loginName = context.getParameter("loginName");
        // Unlike getUserByID, this lookup has no rights check and no null check. The result,
        // possibly null, goes straight into the request.
        User user = ooi.getUserByLoginName(loginName);
        context.setRequestAttribute("user", user);
        return "success";
    }

    /**
     * Get group id from HTTP request.
     * 
     * @return String
     */
    public String getUserByGroupID() {
        Context context = ContextFactory.getContext();
        String groupId = context.getParameter("groupId");
        List userList = ooi.getUsersByGroupID(groupId);
        context.setRequestAttribute("userList", userList);
        return "success";
    }

    /**
     * Get user id from HTTP request.
     * 
     * @return String
     */
    public String getLeadersByUserID() {
        Context context = ContextFactory.getContext();
        String userId = context.getParameter("userId");
        List userList = ooi.getLeadersByUserID(userId);
        context.setRequestAttribute("userList", userList);
        return "success";
    }

    /**
     * Get login name and password from HTTP request. Authenticate the user.
     * 
     * @return String
     */
    public String authUserPassword() {
        Context context = ContextFactory.getContext();
        String loginName = context.getParameter("loginName");
        String password = context.getParameter("password");
        // The result of authUserPassword is not read, so this handler returns "success" whatever
        // the credentials are.
        ooi.authUserPassword(loginName, password);
        return "success";
    }

    /**
     * Go to add page.
     * 
     * @return String
     */
    public String goToAddUserPage() {
        Context context = ContextFactory.getContext();
        // 判断是是否有权限处理
        boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveAddUserPermission", context));
            return "error";
        }
        User user = null;
        // The order number for the new user is fetched in advance, and the null attributes clear
        // any department or group context on the form.
        long orderNo = uoi.getUserDeptOrderNO();

        context.setRequestAttribute("user", user);
        context.setRequestAttribute("userOrderNo", orderNo + "");
        context.setRequestAttribute("parentId", null);
        context.setRequestAttribute("parentName", null);
        context.setRequestAttribute("groupId", null);
        context.setRequestAttribute("groupName", null);

        return "success";
    }

    /**
     * Go to add page for group.
     * 
     * @return String
     */
    public String goToAddUserPage4Group() {
        Context context = ContextFactory.getContext();
        // The group id arrives as "pgId" and the group name as "pgName". These are the same
        // parameter names that add reads for "addGroupUser".
        String groupId = context.getParameter("pgId");

        if (!StringUtil.hasValue(groupId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
            return "error";
        }
        // 判断是是否有权限处理
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), groupId, "G", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.notHaveAddUserPermission", context));
            return "error";
        }
        User user = null;
        long orderNo = uoi.getUserDeptOrderNO();

        context.setRequestAttribute("user", user);
        context.setRequestAttribute("userOrderNo", orderNo + "");
        context.setRequestAttribute("parentId", null);
        context.setRequestAttribute("parentName", null);
        context.setRequestAttribute("groupId", groupId);
        context.setRequestAttribute("groupName", context.getParameter("pgName"));

        return "success";
    }

    /**
     * Get group id,user id from HTTP request. Delete user from group.
     * 
     * @return String
     */
    public String deleteUserFromGroup() {
        Context context = ContextFactory.getContext();
        // The group id parameter is named "gId" here, not "pgId".
        String groupId = context.getParameter("gId");
        if (!StringUtil.hasValue(groupId)) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
            return "error";
        }
        // 判断是是否有权限处理
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), groupId, "G", "A");
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission", context));
            return "error";
        }
        // Every submitted userId value is removed from the group in a single call.
        String[] userIds = context.getParameterValues("userId");
        boolean isOk = uoi.deleteUsersFromGroup(userIds);
        if (isOk) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.delUserFromGroupSuccess", context));
            return "success";
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.delUserFromGroupFailure", context));
            return "error";
        }

    }

    /**
     * Get users from ids array.
     * 
     * @param ids
     * @return List
     */
    public static List getUsersByIds(String[] ids) {
        // One lookup runs per id, and the list keeps the input order, so ids[i] matches element i.
        // Whatever getUserByID returns for an unknown id is added as is.
        List userList = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            User user = uoi.getUserByID(ids[i]);
            userList.add(user);
        }
        return userList;
    }

    /**
     * Get dept id,user id from HTTP request. Delete user from org.
     * 
     * @return String
     */
    public String deleteUserFromDept() {
        Context context = ContextFactory.getContext();
        String deptId = context.getParameter("deptId");
        String userId = context.getUserId();
        // System administrators skip both the deptId requirement and the department admin check.
        // Anyone else must name a department they administer.
        boolean isSysAdmin = OrgCommonTool.isSystemAdmin(userId);
        if (!isSysAdmin) {
            if (!StringUtil.hasValue(deptId)) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.dept.bg.msg.noDeptId"));
                return "error";
            }
            // 判断是是否有权限删除（通树）
            boolean isDeptAdmin = OrgCommonTool.isDeptAdmin(userId, deptId, "D", "A");
            if (!isDeptAdmin) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission"));
                return "error";
            }
        }

        String ids = context.getParameter("idsList");
        if (StringUtil.hasValue(ids)) {
            // The ids arrive as one string joined by "|"; the pipe is escaped because split takes
            // a regular expression. For example, "u1|u2" gives ["u1", "u2"].
            String[] userIds = ids.split("\\|");
            String operUser = context.getUserId();
            // The request is rejected if the operator's own id is among the targets, so nobody can
            // log out their own account.
            boolean canoper = checkUsers(userIds, operUser);
            if (!canoper) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.canNotLogoutSelf", context));
                return "error";
            }
            List userList = getUsersByIds(userIds);
            // Logging out sets active to 2, so the logout success and failure messages are the
            // ones chosen. The user list is loaded before the change so it can be shown
            // afterwards.
            int active = 2;
            boolean isOk = uoi.changeUsersActive(userIds, active);
            String isDis = "";
            String isDel = "";
            if (isOk) {
                if (active == 2) {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.logoutUserSuccess", context));
                    isDis = "diableuser";
                    isDel = "2";
                    context.setRequestAttribute("active", "2");
                    context.setRequestAttribute("users", userList);
                } else {
                    isDis = "enableuser";
                    isDel = "0";
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.restoreUserSuccess", context));
                }
                // After a successful status change, the workflow side's organization data is
                // rebuilt by calling init on the organization builder.
                WorkflowAdapterInit.getOrganizationBuilder().init();
                return "success";
            } else {
                if (active == 2) {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.logoutUserFailure", context));
                } else {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.restoreUserFailure", context));

                }
                return "error";
            }
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
    }

    /**
     * Check users arrary. If contain oneself,return false, or true.
     * 
     * @param userIds
     * @param operUser
     * @return boolean
     */
    private boolean checkUsers(String[] userIds, String operUser) {
        // A null or empty array passes. Otherwise the first id that equals operUser makes the
        // result false.
        if ((userIds != null) && (userIds.length > 0)) {
            for (int i = 0; i < userIds.length; i++) {
                String operedUser = userIds[i];
                boolean canoper = checkUser(operUser, operedUser);
                if (!canoper)
                    return false;
            }
        }
        return true;
    }

    /**
     * Check operator,operated user. If user id same, return false,else true.
     * 
     * @param operUser
     * @param operedUser
     * @return boolean
     */
    private boolean checkUser(String operUser, String operedUser) {
        // operUser must not be null, because equals is called on it.
        if (operUser.equals(operedUser))
            return false;
        return true;
    }

    /**
     * User is on the job.
     * 
     * @return String
     */
    public String setUser2Dept() {
        Context context = ContextFactory.getContext();
        // Restoring users to active is limited to system administrators.
        boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission", context));
            return "error";
        }
        String ids = context.getParameter("idsList");
        if (StringUtil.hasValue(ids)) {
            String[] userIds = ids.split("\\|");
            List<User> userList = getUsersByIds(userIds);

            List<String> activeList = Lists.newArrayList();
            List<String> userNames = Lists.newArrayList();

            // Users whose department id is exactly "root_node_id" are left out of the update, and
            // their names are collected for the message. For example, with ids u1, u2 and u3 where
            // only u2 has that department, only u1 and u3 are updated.
            for (User user : userList) {
                // 判断，部门是否存在，也就是部门是否已经删除
                if (!Objects.equal(user.getDeptId(), "root_node_id")) {
                    activeList.add(user.getId());
                } else {
                    userNames.add(user.getName());
                }
            }

            // Restoring sets active to 1, so the restore messages are the ones chosen in the
            // branches below.
            int active = 1;
            boolean isOk = false;
            // 如果有部门存在的早用户，再更新
            if (!activeList.isEmpty()) {
                String[] activIds = activeList.toArray(new String[activeList.size()]);
                isOk = uoi.changeUsersActive(activIds, active);
            }

            if (isOk) {
                if (active == 2) {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.logoutUserSuccess", context));
                } else {
                    if (!userNames.isEmpty()) {
                        // The skipped users' names are joined with ";". The message, in Chinese,
                        // says their department was deleted so they cannot be restored and must be
                        // brought in under a department. It replaces the localized success or
                        // failure text.
                        String name = Joiner.on(";").join(userNames);
                        name = "用户：" + name + " 部门已删除无法还原,请到指定部门下引入";
                        context.setMessage(name);
                    } else
                        context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.restoreUserSuccess", context));
                }

                // 同步到工作流
                if (isOk) {
                    // The workflow side rebuilds its department tree before the rest of the
                    // organization.
                    WorkflowAdapterInit.getOrganizationBuilder().initDeptTree();
                    WorkflowAdapterInit.getOrganizationBuilder().init();
                }
                return "success";
            } else {
                if (active == 2) {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.logoutUserFailure", context));
                } else {
                    if (!userNames.isEmpty()) {
                        String name = Joiner.on(";").join(userNames);
                        name = "用户：" + name + " 部门已删除无法还原,请到指定部门下引入";
                        context.setMessage(name);
                    } else
                        context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.restoreUserFailure", context));
                }
                // Both branches return "success", so a failed restore is reported only through the
                // message.
                return "success";
            }
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
    }

    /**
     * Get user id from HTTP request. Update user status.
     * 
     * @return String
     */
    public String updateUserActive() {
        Context context = ContextFactory.getContext();
        String userId = context.getParameter("userId");
        User user = uoi.getUserByID(userId);
        String ma = "";
        // The new status flips the stored one: 1 becomes 0 and 0 becomes 1. Any other stored value
        // ends up as 1.
        int act = user.getActive();
        int active = 1;
        if (act == 1) {
            active = 0;
            ma = "enableuser";
        }
        if (act == 0) {
            active = 1;
            ma = "diableuser";
        }

        boolean isOk = true;
        boolean isUserSysAdmin = OrgCommonTool.isSystemAdmin(userId);
        String nowUser = context.getUserId();
        // The operator may not change their own status. A target who is a system administrator can
        // only be changed by another system administrator, and any other target is updated with no
        // further check.
        if (!userId.equals(nowUser)) {
            if (isUserSysAdmin) {
                boolean isOperSysAdmin = OrgCommonTool.isSystemAdmin(nowUser);
                if (!isOperSysAdmin) {
                    context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.canNotOperAdmin", context));
                    context.setRequestAttribute("isOk", "NO");
                    return "error";
                }
                isOk = uoi.updateUserActive(userId, active);
            } else
                isOk = uoi.updateUserActive(userId, active);

            if (isOk) {

                List l = new ArrayList();
                l.add(user);
                context.setRequestAttribute("isOk", "OK");
                return "success";
            } else {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.editUserStatusFailure", context));
                context.setRequestAttribute("isOk", "NO");
                return "error";
            }
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.canNotOperSelf", context));
            context.setRequestAttribute("isOk", "NO");
            return "error";
        }
    }

    /**
     * A version of the status toggle that returns a message instead of a view name. It returns
     * "ok" on success and otherwise a localized message. It also requires the operator to hold the
     * "A" role on the target's department, which the request version does not check.
     */
    public static String updateUserActive(String operUser, String userId) {
        String msg = "";
        Context context = ContextFactory.getContext();
        if (!StringUtil.hasValue(userId)) {
            msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId");
            return msg;
        }
        User user = uoi.getUserByID(userId);
        if ((user == null) || !StringUtil.hasValue(user.getDeptId())) {
            msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId");
            return msg;
        }

        boolean canEditAdmin = OrgCommonTool.checkUserRole(operUser, user.getDeptId(), "D", "A");
        if (!canEditAdmin) {
            msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.noOperUserPermission");
            return msg;
        }
        String ma = "";
        int act = user.getActive();
        int active = 1;
        // Same flip as the request handler: 1 becomes 0, 0 becomes 1, and any other value becomes
        // 1.
        if (act == 1) {
            active = 0;
            ma = "enableuser";
        }
        if (act == 0) {
            active = 1;
            ma = "diableuser";
        }

        boolean isOk = true;
        boolean isUserSysAdmin = OrgCommonTool.isSystemAdmin(userId);
        String nowUser = operUser;
        if (!userId.equals(nowUser)) {
            if (isUserSysAdmin) {
                boolean isOperSysAdmin = OrgCommonTool.isSystemAdmin(nowUser);
                if (!isOperSysAdmin) {
                    msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.canNotOperAdmin");
                    return msg;
                }
                isOk = uoi.updateUserActive(userId, active);
            } else
                isOk = uoi.updateUserActive(userId, active);

            if (isOk) {

                List l = new ArrayList();
                l.add(user);
                msg = "ok";
            } else {
                // Only this failure message is looked up with the context; the other messages here
                // use the lookup without a context.
                msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.editUserStatusFailure", context);
            }
            return msg;
        } else {
            msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.canNotOperSelf");
            return msg;
        }

    }

    /**
     * Delete user.
     * 
     * @return String
     */
    public String delete() {
        Context context = ContextFactory.getContext();
        // 判断是是否有权限处理
        boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission", context));
            return "error";
        }
        String ids = context.getParameter("idsList");
        if (StringUtil.hasValue(ids)) {
            String[] userIds = ids.split("\\|");
            // The users are loaded before deleteUsers runs.
            List userList = uoi.getUsersByIds(userIds);
            boolean isOk = uoi.deleteUsers(userIds);
            if (isOk) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.delUerSuccess", context));
                return "success";
            } else {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.delUerFailure", context));
                return "error";
            }
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
    }

    /**
     * Get object,dates and active HTTP request. Then select all users on the
     * conditions.
     * 
     * @return String
     */
    public String selectUsers() {
        Context context = ContextFactory.getContext();
        User user = (User) context.getDataObject(User.class);
        String startTime = context.getParameter("startTime");
        String endTime = context.getParameter("endTime");
        String active = context.getParameter("active");
        Pages pages = context.getPages();
        // The bound User serves as the filter, together with the optional time range and active
        // status. The paging object from the context is handed on so the query can be paged.
        List userList = uoi.selectUser(user, pages, startTime, endTime, active);
        context.setRequestAttribute("userList", userList);
        return "success";
    }

    /**
     * Get dept id from HTTP request. Then select the users of the dept, or all
     * users when no dept or the root dept is given.
     * 
     * @return String
     */
    public String getDeptUsers() {
        // Listing all users uses the operations object from OrgOperFactory, while listing one
        // department uses the shared uoi.
        OrganizationOperInterface ori = OrgOperFactory.getInstence();
        Context context = ContextFactory.getContext();
        String deptId = context.getParameter("deptId");
        String deptName = context.getParameter("deptName");
        List userList = new ArrayList();

        // A missing or empty deptId, or one equal to the configured DEPT_ROOT_ID, lists every
        // user. Any other value lists only that department's users. Both lists are paged.
        if ((deptId == null) || deptId.equals("") || deptId.equals(OrgCommonTool.getSystemInfo("DEPT_ROOT_ID"))) {
            userList = ori.getAllUsers(context.getPages());
        } else {
            userList = uoi.getUsersByDeptID(deptId, context.getPages());
        }
        context.setRequestAttribute("userList", userList);
        context.setRequestAttribute("deptId", deptId);
        context.setRequestAttribute("deptName", deptName);
        return "success";
    }

    /**
     * Initialize user password.
     * 
     * @return String
     */
    public String initPsw() {
        Context context = ContextFactory.getContext();
        // Resetting passwords is limited to system administrators. Every id in the "|"-joined
        // idsList is reset in one call.
        boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
        if (!canEditAdmin) {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noInitPasswordPermission", context));
            return "error";
        }
        String ids = context.getParameter("idsList");
        if (StringUtil.hasValue(ids)) {
            String[] userIds = ids.split("\\|");
            boolean isOk = uoi.initUserPassword(userIds);

            List userList = getUsersByIds(userIds);
            if (isOk) {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noInitPasswordSuccess", context));
                return "success";
            } else {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noInitPasswordFailure", context));
                return "error";
            }
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
            return "error";
        }
    }

    /**
     * File upload method.
     * 
     * @return String
     */
    public String upload(String userId) {
        Context context = ContextFactory.getContext();
        // attId is the newly uploaded attachment and imgId is the image the user had before. imgId
        // must be present, because equals is called on it.
        String attId = context.getParameter("attId");
        String imgId = context.getParameter("imgId");
        String dbIdentifier = context.getTenantCode();

        // A one-element array holding only attId is built for AttachmentUtil, so exactly one
        // attachment row is linked to userId.
        StorageAttachment[] sas = new StorageAttachment[1];
        StorageAttachment sa = null;
        sa = new StorageAttachment();
        sa.setId(attId);
        sas[0] = sa;
        // 当前的更换图片所删除之前的老图片
        if (!imgId.equals(attId)) {
            String delSql = "delete from TA_HORIZON_INFO  where id=?";
            List<String> l = new ArrayList<String>();
            l.add(imgId);
            Access.executeUpdate(delSql, l, dbIdentifier);
        }

        LinkedHashMap mapSqlParameters = new LinkedHashMap();
        AttachmentUtil.putUpdateObjectIdCondition(mapSqlParameters, sas, userId);
        // AttachmentUtil fills the map with SQL statements and parameter lists, and
        // executeMultiUpdate runs them on the tenant database named by dbIdentifier.
        Access.executeMultiUpdate(mapSqlParameters, dbIdentifier);
        return "success";
    }

    /**
     * Links the avatar through upload and then writes a plain text response body naming this
     * class. The view name returned is the one from upload.
     */
    public String updateUpload(String userId) {
        Context context = ContextFactory.getContext();
        String result = upload(userId);
        context.setResponseContent("update: ok from " + getClass().getName());
        return result;
    }

    /**
     * 上传完文件后，根据文件ID，将文件记录到数据库中
     * 
     * @param mapSqlParameters
     *            存储sql变量的容器
     * @param sas
     *            所有文件元数据的对象数组
     * @param objectId
     *            所有文件所对应的数据ID
     */
    private void putUpdateObjectIdCondition(LinkedHashMap mapSqlParameters, StorageAttachment[] sas, String objectId) {
        // A null or empty array, or a null or blank objectId, returns without changing the map.
        // The first two cases are logged only at debug level, the last two as errors.
        if (sas == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(LanguageUtil.getInfo("horizon.org.user.bg.msg.AttInfoNotExist"));
            }
            return;
        }
        int len = sas.length;
        if (len == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(LanguageUtil.getInfo("horizon.org.user.bg.msg.AttInfoElementNotExist"));
            }
            return;
        }
        if (objectId == null) {
            logger.error(LanguageUtil.getInfo("horizon.org.user.bg.msg.PramObjectIdIsNull"));
            return;
        }
        if (objectId.trim().length() == 0) {
            logger.error(LanguageUtil.getInfo("horizon.org.user.bg.msg.PramObjectIdIsEmpty"));
            return;
        }
        String sql = "update ta_horizon_info set user_id=? where id=?";
        // The map is keyed by the SQL text, so repeated calls add to the same parameter list
        // rather than replacing it. For example, attachments a1 and a2 with objectId u1 give [[u1,
        // a1], [u1, a2]].
        List lstConditions = (List) mapSqlParameters.get(sql);
        if (lstConditions == null) {
            lstConditions = new ArrayList(len);
            mapSqlParameters.put(sql, lstConditions);
        }
        for (int i = 0; i < len; i++) {
            StorageAttachment sa = sas[i];
            // Null array entries are skipped, and the parameter order matches the placeholders:
            // user_id first, then id.
            if (sa != null) {
                List lstParameters = new ArrayList(2);
                lstParameters.add(objectId);
                lstParameters.add(sa.getId());

                lstConditions.add(lstParameters);
            }
        }
        if (lstConditions.size() > 0) {
            mapSqlParameters.put(sql, lstConditions);
        }
    }

    /**
     * Changes the password of the signed-in user, taken from the context, not from a request
     * parameter. Both the old and new passwords are encrypted with DESEDE before use, so the
     * old-password check compares encrypted values.
     */
    public String updateUserPSW() {
        Context context = ContextFactory.getContext();
        String userId = context.getUserId();
        String newPSW = DESEDE.encryptIt(context.getParameter("newPSW"));
        String oldPSW = DESEDE.encryptIt(context.getParameter("password"));
        boolean allowChange = uoi.checkOldPassword(oldPSW, userId);
        boolean isOk = false;
        if (allowChange) {
            isOk = uoi.updateUserPassword(userId, newPSW);
            if (isOk) {
                User user = uoi.getUserByID(userId);
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.updateUserPasswordSuccess", context));
            } else {
                context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.updateUserPasswordFailure", context));
                return "error";
            }

        } else {
            // A wrong old password returns "error" without calling updateUserPassword.
            isOk = false;
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.oldPasswordNotCorrect", context));
            return "error";
        }
        return "success";
    }

    public String expUserInfo() {
        Context context = ContextFactory.getContext();
        String uids = context.getParameter("idsList");
        if (StringUtil.hasValue(uids)) {
            // idsList uses the same "|" separator as the other batch handlers. This handler
            // returns the view name "result" in both branches.
            String[] userids = uids.split("\\|");
            String result = "";
            StringBuffer sb = new StringBuffer();
            if ((userids != null) && (userids.length > 0)) {
                List users = uoi.getUsersByIds(userids);
                if ((users != null) && (users.size() > 0)) {
                }
            }
            context.setMessage(result);
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId", context));
        }
        return "result";
    }

    /**
     * 到期修改密码
     * 
     * @return
     */
    public String changePwdPeriod() {
        // A local UserOperImpl is created here and hides the shared static uoi within this method.
        // The user id comes from a request parameter, not from the signed-in user.
        Context context = ContextFactory.getContext();
        UserOperImpl uoi = new UserOperImpl();
        String userId = context.getParameter("userId");
        String newPwd = context.getParameter("newPSW");
        String newPassword = DESEDE.encryptIt(newPwd);
        User user = uoi.getUserByID(userId);
        // The new password is encrypted first so it can be compared with the stored value. Reusing
        // the current password sets flag "1" and a message, in Chinese, asking for a different
        // password, and still returns "success".
        if (user.getPassword().equals(newPassword)) {
            context.setRequestAttribute("message", "密码和原密码相同,请设置不相同的密码!");
            context.setRequestAttribute("flag", "1");
            return "success";
        }
        // Success and failure both return "success" and differ only in the message attribute. On
        // success the message asks the user to log in again.
        boolean isOK = uoi.updateUserPassword(userId, newPassword);
        if (isOK) {
            context.setRequestAttribute("message", "密码修改成功,请重新登陆!");
        } else {
            context.setRequestAttribute("message", "密码修改失败,请重试!");
        }
        return "success";
    }
}
