/*
 * Handles user-administration requests for the organization module. The actions read request
 * parameters and the current user from the Context supplied by ContextFactory. Where an action
 * guards a change, it checks the caller's rights through OrgCommonTool or ResValidateUtil, then
 * delegates the data work to the organization or user operation objects. Results go back as a
 * localized message, request attributes and a forward name such as "success" or "error". After a
 * successful add, update, status change, delete or password change, the affected users are pushed
 * to third-party systems through OrgThirdFactory, and the calling sync runs only when the
 * configured switch is on. Bulk actions take user ids joined by "|" in the idsList parameter, and
 * photos posted in the file1 field are linked to the user through batched attachment updates.
 */
package com.evtetec.organization.action;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.file.AttachmentUtil;
import com.evtetec.db.module.Pages;
import com.evtetec.module.StorageAttachment;
import com.evtetec.module.User;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrgOperFactory;
import com.evtetec.organization.OrganizationOperImpl;
import com.evtetec.organization.OrganizationOperInterface;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.third.OrgThirdFactory;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户操作Action
 * 
 */
public class UserAction {
	/**
	 * Holds the switch value read from the project configuration. Being static, it is shared by
	 * every instance, and the constructor overwrites it only when the configuration map has
	 * entries. Otherwise the last stored value stays in force, which is null before any instance
	 * has read one.
	 */
	private static String callingswitch = null;

	/**
	 * True only when callingswitch equals "on". It gates every callingSynUser and callingSynUsers
	 * call in this class, while the rmailSynMailUsers calls run regardless of it.
	 */
	private boolean bCaSwitch;

	private static Logger logger = Logger.getLogger(UserAction.class);

	/**
	 * Per-instance organization operations object used for adding, updating, moving and reading
	 * users.
	 */
	private OrganizationOperInterface ooi;

	/**
	 * Static user operations object shared by all instances and by the static helpers
	 * getUsersByIds and updateUserActive(String, String). It serves lookups, duplicate checks,
	 * activity changes, deletes and password updates.
	 */
	private static UserOperImpl uoi = new UserOperImpl();

	/**
	 * Reads one project configuration group to decide whether the calling-side synchronization
	 * runs. A missing or empty group only logs a localized debug message.
	 */
	public UserAction() {
		ConfigurationInfo configInfo = ConfigurationInfoFactory
				.getConfigurationInfo();
		Map map = configInfo.getProjectConfigItems("elink");
		if ((map == null) || map.isEmpty()) {
			Context context = ContextFactory.getContext();
			String msg = LanguageUtil.getInfo(
					"horizon.org.dept.bg.msg.callingswitch", context);
			logger.debug(msg);
		} else {
			callingswitch = (String) map.get("callingswitch");
		}
		// Computed after the branch, so it reflects the static value even when this instance read
		// no configuration. A null value does not equal "on", which leaves the switch off.
		bCaSwitch = "on".equals(callingswitch);
		ooi = new OrganizationOperImpl();
	}

	/**
	 * Creates a user from the bound form data after a license check, rights checks and duplicate
	 * checks. The flag parameter selects the rights target and the forward name: addUser also
	 * needs a system administrator and returns "success", addDeptUser needs deptId and returns
	 * "addDeptUser", and addGroupUser needs pgId and returns "addGroupUser".
	 */
	public String add() {
		Context context = ContextFactory.getContext();
		// 判断用户数是否超过授权
		boolean canAdd = OrgCommonTool.checkUserNumWithLicense();
		if (!canAdd) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.userNumLimit", context));
			return "error";
		}
		String flag = context.getParameter("flag");
		String deptId = context.getParameter("deptId");
		String groupId = context.getParameter("pgId"); // 与前台一致，pgId 在前台不是parentId
		if (!StringUtil.hasValue(flag)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noOrgTypeFlag", context));
			return "error";
		}
		String userId = context.getUserId();
		// 增加系统管理员判断
		if (flag.equals("addUser")) {
			boolean canEditAdmin = OrgCommonTool.isSystemAdmin(userId);
			if (!canEditAdmin) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.notHaveAddUserPermission",
						context));
				return "error";
			}
		}
		// Defaults to department scope. Only addGroupUser switches it to "G", so addUser and any
		// other flag value are also checked against deptId as a department.
		String orgType = "D";
		if (flag.equals("addDeptUser")) {
			if (!StringUtil.hasValue(deptId)) {
				context.setMessage(LanguageUtil
						.getInfo("horizon.org.dept.bg.msg.noDeptId"));
				return "error";
			}
		}

		if (flag.equals("addGroupUser")) {
			if (!StringUtil.hasValue(groupId)) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.group.bg.msg.noGroupId", context));
				return "error";
			}
			orgType = "G";
		}
		// For addGroupUser the group id is the target; otherwise the department id is. For
		// example, flag addGroupUser with pgId g1 checks role "A" on g1 with type "G".
		boolean canEditAdmin = OrgCommonTool.checkUserRole(userId,
				"G".equals(orgType) ? groupId : deptId, orgType, "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.notHaveAddUserPermission", context));
			return "error";
		}

		boolean isOk = false;
		User user = (User) context.getDataObject(User.class);
		// The display name is the two name parts joined with no separator, e.g. first name "Ab"
		// and given name "Cd" give "AbCd".
		user.setName(user.getFirstname() + user.getGivenname());
		// The deptId request parameter is forced onto the bound user, whatever department the form
		// data carried.
		user.setDeptId(deptId);
		// A true result means a clash and blocks the add. The update action passes the edited
		// user's id in the place of this null.
		boolean cln = uoi.checkLoginName(user.getLoginName(), null);
		boolean cue = uoi.checkEmail(user.getEmail(), null);
		// False means the main department appears in the part-time department string. Like the two
		// clashes, it blocks the add.
		boolean cod = this.otherDeptIsDefaultDept(deptId, user.getOtherDept());
		if (cln) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.haveTheSameLoginName", context));
			context.setRequestAttribute("error", "loginName");
			isOk = false;
		}
		if (!cod) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.partTimeDeptIsDefaultDept",
					context));
			isOk = false;
		}
		if (cue) {
			context.setMessage(LanguageUtil
					.getInfo("horizon.org.user.bg.msg.haveTheSameEmail"));
			context.setRequestAttribute("error", "email");
			isOk = false;
		}
		// The user is saved only when all three checks pass. The photo link then runs for the new
		// id whatever addUser returned, while isOk alone decides the rest of the response.
		if ((!cln) && (!cue) && cod) {
			isOk = ooi.addUser(user);
			// 图片
			upload(user.getId());
		}
		String s = "success";

		// Third-party sync and the success attributes follow only a successful save. A failure
		// returns "error" with isOk set to NO.
		if (isOk) {
			if (bCaSwitch) {
				OrgThirdFactory.callingSynUser(user, "0");
			}
			List l = new ArrayList();
			l.add(user);
			OrgThirdFactory.rmailSynMailUsers(l, "adduser");
			// Replaces the password on the user object with the raw submitted value after the save
			// and the sync calls have used it, so the page receives the password as typed.
			user.setPassword(context.getParameter("password")); // 保留原始密码，返回前台
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.addUserInfoSuccess", context));
			context.setRequestAttribute("user", user);
			context.setRequestAttribute("isOk", "OK");
			// Converted to text by concatenation, e.g. 12 becomes "12".
			long orderNo = user.getOrderNo();
			context.setRequestAttribute("userOrderNo", orderNo + "");
			// The forward stays "success" unless a later flag test overrides it for department or
			// group adds, each of which also adds its matching id attribute.
			if (flag.equals("addUser"))
				s = "success";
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
	 * 查看主部门是否与兼职部门一致
	 * 
	 * @param deptId
	 *            主部门
	 * @param otherDepts
	 *            兼职部门
	 * @return
	 */
	public boolean otherDeptIsDefaultDept(String deptId, String otherDepts) {
		// Substring test on the raw part-time department string: deptId "d1" is found in "d1,d2"
		// and gives false, and is not found in "d2,d3", which gives true.
		boolean isOk = true;
		if (otherDepts.indexOf(deptId) != -1)
			isOk = false;
		return isOk;
	}

	/**
	 * 用户上下移
	 * 
	 * @return
	 */
	public String moveUserUpOrDown() {

		// Moves a user one place up or down in the global ordering. The rights check uses the
		// stored user's main department, so a user without one is refused here.
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		if (!StringUtil.hasValue(userId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		String flag = context.getParameter("flag");
		if (!StringUtil.hasValue(flag)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noMoveUserFlag", context));
			return "error";
		}
		// The stored record, not request data, supplies the department and the current order
		// number.
		User user = uoi.getUserByID(userId);
		if ((user != null) && (StringUtil.hasValue(user.getDeptId()))) {

			boolean canEditAdmin = OrgCommonTool.checkUserRole(context
					.getUserId(), user.getDeptId(), "D", "A");
			if (!canEditAdmin) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.notHaveMoveUserPermission",
						context));
				return "error";
			}
			long orderNo = user.getOrderNo();
			// A false result is read as the user already being at the edge. Only the flags "up"
			// and "down" get a specific message.
			boolean isOk = ooi.doMoveUserDownOrUp(userId, orderNo, flag);
			// 是否是第一个用户
			if (isOk) {
				context.setRequestAttribute("isOk", "OK");
				return "success";
			} else {
				if (flag.equals("up")) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.userAlreadyFirst",
							context));
				}
				if (flag.equals("down")) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.userAlreadyLast", context));
				}
				context.setRequestAttribute("isOk", "NO");
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
			return "error";
		}

	}

	/**
	 * 用户部门内上下移
	 * 
	 * @return
	 */
	public String moveUserUpOrDownInDept() {
		// Moves a user within one department's ordering. Unlike moveUserUpOrDown, rights are
		// checked on the deptId parameter before the user is loaded, and the user's own main
		// department is not consulted.
		Context context = ContextFactory.getContext();
		String deptId = context.getParameter("deptId");
		if (!StringUtil.hasValue(deptId)) {
			context.setMessage(LanguageUtil
					.getInfo("horizon.org.dept.bg.msg.noDeptId"));
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),
				deptId, "D", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.notHaveMoveUserPermission",
					context));
			return "error";
		}
		String userId = context.getParameter("userId");
		if (!StringUtil.hasValue(userId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		String flag = context.getParameter("flag");
		if (!StringUtil.hasValue(flag)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noMoveUserFlag", context));
			return "error";
		}
		User user = uoi.getUserByID(userId);
		DeptOperImpl dori = new DeptOperImpl();
		long orderNo = user.getOrderNo();
		// Passes the department id, so only the order inside deptId changes. A false result is
		// reported the same way as in the global move.
		boolean isOk = uoi.doMoveUserDownOrUpInDept(userId, orderNo, flag,
				deptId);
		if (isOk) {
			context.setRequestAttribute("isOk", "OK");
			return "success";
		} else {
			if (flag.equals("up")) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.userAlreadyFirst", context));
			}
			if (flag.equals("down")) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.userAlreadyLast", context));
			}
			context.setRequestAttribute("isOk", "NO");
			return "error";
		}
	}

	/**
	 * 根据部门ID获得用户
	 * 
	 * @return
	 */
	public String getUsersByDeptID() {
		// Passes the deptId parameter straight through, with no rights check or empty test, and
		// stores the list as userList.
		Context context = ContextFactory.getContext();
		String deptId = context.getParameter("deptId");
		List userList = ooi.getUsersByDeptID(deptId);
		context.setRequestAttribute("userList", userList);
		return "success";
	}

	/**
	 * 跳转到修改页面
	 * 
	 * @return
	 */
	public String goToUpdatePage() {
		// Loads a user for the edit form. Access depends on whether the user's main department is
		// among the resources ResValidateUtil grants the caller for ORGOPER with MANAGE, not on
		// checkUserRole as in update.
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		if (!StringUtil.hasValue(userId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		User user = ooi.getUserByID(userId);
		if ((user != null) && (StringUtil.hasValue(user.getDeptId()))) {
			String dbIdentifier = this.getDbIdentifier();
			List canEditAdminList = ResValidateUtil.getAuthResList(context,
					"ORGOPER", "MANAGE");
			if (!canEditAdminList.contains(user.getDeptId())) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noEditUserPermission", context));
				return "error";
			}

			context.setRequestAttribute("user", user);
			return "success";
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
			return "error";
		}

	}

	/**
	 * 用户更新
	 * 
	 * @return
	 */
	public String update() {
		// Saves edits to an existing user. The id comes from the userId parameter and overrides
		// any id in the bound data, and the stored password is copied onto the bound user so the
		// update keeps it.
		Context context = ContextFactory.getContext();
		String id = context.getParameter("userId");
		if (!StringUtil.hasValue(id)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		User user = (User) context.getDataObject(User.class);
		if ((user != null) && (StringUtil.hasValue(user.getDeptId()))) {
			// The first rights check targets the submitted main department. The second, after
			// loading the stored user, targets its current department, so moving a user to another
			// department needs admin rights on both.
			boolean canEditAdmin = OrgCommonTool.checkUserRole(context
					.getUserId(), user.getDeptId(), "D", "A");
			if (!canEditAdmin) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noEditUserPermission", context));
				return "error";
			}
			String name = user.getFirstname() + user.getGivenname();
			user.setName(name);
			// 保留原用户的原密码
			User olduser = uoi.getUserByID(id);
			if ((olduser == null) || !OrgCommonTool.checkUserRole(context
					.getUserId(), olduser.getDeptId(), "D", "A")) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noEditUserPermission", context));
				return "error";
			}
			String olduserdeptId = olduser.getDeptId();
			user.setPassword(olduser.getPassword());
			user.setId(id);
			// Same clash checks as in add, except that the edited user's id is passed in place of
			// null.
			boolean cln = uoi.checkLoginName(user.getLoginName(), id);
			boolean cue = uoi.checkEmail(user.getEmail(), id);
			boolean cod = this.otherDeptIsDefaultDept(user.getDeptId(), user
					.getOtherDept());
			boolean isOk = false;
			if (cln) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.haveTheSameLoginName", context));
				isOk = false;
			}
			if (!cod) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.partTimeDeptIsDefaultDept",
						context));
				isOk = false;
			}
			if (cue) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.haveTheSameEmail", context));
				isOk = false;
			}
			if ((!cln) && (!cue) && cod) {
				isOk = ooi.updateUser(user);
				// The photo link runs whenever the checks pass, independent of the updateUser
				// result.
				updateUpload(user.getId());
			}
			if (isOk) {
				// 同步第三方系统
				String newdeptId = user.getDeptId();
				if (bCaSwitch) {
					// A department change is synced as a removal of the old record with code "2",
					// followed by an add of the new one with code "0". Otherwise a single update
					// with code "1" is sent. Add and delete use these same codes.
					if (!newdeptId.equals(olduserdeptId)) {
						OrgThirdFactory.callingSynUser(olduser, "2");
						OrgThirdFactory.callingSynUser(user, "0");
					} else {
						OrgThirdFactory.callingSynUser(user, "1");
					}
				}
				List l = new ArrayList();
				l.add(user);
				OrgThirdFactory.rmailSynMailUsers(l, "edituser");
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.editUserInfoSuccess", context));
				context.setRequestAttribute("userId", id);
				return "success";
			} else {
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
			return "error";
		}
	}

	/**
	 * 根据用户ID获得用户信息
	 * 
	 * @return
	 */
	public String getUserByID() {
		// Returns the user for display only when the caller holds role "A" on the user's main
		// department. A missing user, or one without a department, gives the noUserInfoOrDeptId
		// message.
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		if (!StringUtil.hasValue(userId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		User user = uoi.getUserByID(userId);
		if ((user != null) && (StringUtil.hasValue(user.getDeptId()))) {
			boolean canEditAdmin = OrgCommonTool.checkUserRole(context
					.getUserId(), user.getDeptId(), "D", "A");
			if (!canEditAdmin) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noOperUserPermission", context));
				return "error";
			}
			context.setRequestAttribute("user", user);
			return "success";
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserInfoOrDeptId", context));
			return "error";
		}
	}

	/**
	 * 根据用户登录名获得用户信息
	 * 
	 * @return
	 */
	public String getUserByLoginName() {
		// Looks the user up by the loginName parameter with no rights check. Whatever the lookup
		// returns, null included, is stored and "success" is returned.
		Context context = ContextFactory.getContext();
		String loginName = context.getParameter("loginName");
		User user = ooi.getUserByLoginName(loginName);
		context.setRequestAttribute("user", user);
		return "success";
	}

	/**
	 * 根据群组ID获得用户
	 * 
	 * @return
	 */
	public String getUserByGroupID() {
		// Reads the group from the groupId parameter, whereas the other group actions use pgId or
		// gId, and lists that group's users.
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("groupId");
		List userList = ooi.getUsersByGroupID(groupId);
		context.setRequestAttribute("userList", userList);
		return "success";
	}

	/**
	 * 根据用户ID获得用户的上级领导
	 * 
	 * @return
	 */
	public String getLeadersByUserID() {
		// Lists the leaders of the user given by userId, as the organization operations object
		// computes them.
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		List userList = ooi.getLeadersByUserID(userId);
		context.setRequestAttribute("userList", userList);
		return "success";
	}

	/**
	 * 用户登录验证
	 * 
	 * @return
	 */
	public String authUserPassword() {
		// Maps the credential check to forward names, "success" for true and "error" for false. No
		// message is set either way.
		Context context = ContextFactory.getContext();
		String loginName = context.getParameter("loginName");
		String password = context.getParameter("password");
		return ooi.authUserPassword(loginName, password) ? "success" : "error";
	}

	/**
	 * 跳转到新增页面
	 * 
	 * @return
	 */
	public String goToAddUserPage() {
		// Only system administrators may open the empty add form. The next order number is
		// pre-filled, and the parent and group attributes are set to null.
		Context context = ContextFactory.getContext();
		boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.notHaveAddUserPermission", context));
			return "error";
		}

		User user = null;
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
	 * 跳转到新增页面
	 * 
	 * @return
	 */
	public String goToAddUserPage4Group() {
		// Group variant of the add form. It requires role "A" on the pgId group and pre-fills
		// groupId, with the pgName parameter as the group name.
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("pgId");
		if (!StringUtil.hasValue(groupId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),
				groupId, "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.notHaveAddUserPermission", context));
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
	 * 从群组中删除用户
	 * 
	 * @return
	 */
	public String deleteUserFromGroup() {
		// The group id arrives as gId and only gates the rights check. The users come from the
		// multi-valued userId parameter and are handed to deleteUsersFromGroup without the group
		// id.
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("gId");
		if (!StringUtil.hasValue(groupId)) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),
				groupId, "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noDelUserPermission", context));
			return "error";
		}
		String[] userIds = context.getParameterValues("userId");
		boolean isOk = uoi.deleteUsersFromGroup(userIds);
		if (isOk) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.delUserFromGroupSuccess", context));
			return "success";
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.delUserFromGroupFailure", context));
			return "error";
		}
	}

	/**
	 * 根據 ID 获取用戶列表
	 * 
	 * @param ids
	 * @return List(user)
	 */
	public static List getUsersByIds(String[] ids) {
		// Looks up each id in order and keeps every result, null ones included, so position i of
		// the list matches ids[i]. An empty array gives an empty list.
		List userList = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			User user = uoi.getUserByID(ids[i]);
			userList.add(user);
		}
		return userList;
	}

	/**
	 * 注销部门中的用户
	 * 
	 * @return
	 */
	public String deleteUserFromDept() {
		// Logs out the users listed in idsList by setting active to 2. System administrators skip
		// all department checks. Everyone else needs a deptId parameter and dept-admin rights on
		// it, plus the same rights on every target user's main department. Nobody may include
		// themselves.
		Context context = ContextFactory.getContext();
		String deptId = context.getParameter("deptId");
		String userId = context.getUserId();
		boolean isSysAdmin = OrgCommonTool.isSystemAdmin(userId);
		if (!isSysAdmin) {
		if (!StringUtil.hasValue(deptId)) {
			context.setMessage(LanguageUtil
					.getInfo("horizon.org.dept.bg.msg.noDeptId"));
			return "error";
		}
		boolean isDeptAdmin = OrgCommonTool.isDeptAdmin(userId, deptId, "D", "A");
			if (!isDeptAdmin) {
				context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission"));
				return "error";
			}
		}

		String ids = context.getParameter("idsList");
		if (!StringUtil.hasValue(ids)){
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		
			// Splits on a literal "|", e.g. "u1|u2|u3" gives three ids, and a string with no bar
			// gives one id.
			String[] userIds = ids.split("\\|");

			// 判断用户列表中是否有当前登录用户
			String operUser = context.getUserId();
			// Rejects the whole batch if the caller's own id is in it, before any user is loaded.
			boolean canoper = checkUsers(userIds, operUser);
			if (!canoper) {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.canNotLogoutSelf", context));
				return "error";
			}
			// 注销还原用户
			List userList = getUsersByIds(userIds);
			if (!isSysAdmin) {
				for (int i = 0; i < userList.size(); i++) {
					User u = (User) userList.get(i);
					// A null lookup also counts as lacking rights, so an unknown id aborts the
					// batch for non-administrators before any change is made.
					if ((u == null) || !OrgCommonTool.isDeptAdmin(userId, u.getDeptId(), "D", "A")) {
						context.setMessage(LanguageUtil.getInfo("horizon.org.user.bg.msg.noDelUserPermission"));
						return "error";
					}
				}
			}
			// Fixed at 2, the logout state. The success branch pairs it with sync code "2" and
			// mail action "diableuser".
			int active = 2;
			boolean isOk = uoi.changeUsersActive(userIds, active);
			String isDis = "";
			String isDel = "";
			if (isOk) {
				if (active == 2) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.logoutUserSuccess",
							context));
					isDis = "diableuser";
					isDel = "2";
				} else {
					isDis = "enableuser";
					isDel = "0";
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.restoreUserSuccess",
							context));
				}
				if (bCaSwitch) {
					OrgThirdFactory.callingSynUsers(userList, isDel);
				}
				OrgThirdFactory.rmailSynMailUsers(userList, isDis);
				return "success";
			} else {
				if (active == 2) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.logoutUserFailure", context));
				} else {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.restoreUserFailure", context));
				}
				return "error";
			}
		
	}

	/**
	 * 判断当前用户是否可以操作用户列表
	 * 
	 * @param userIds
	 * @param operUser
	 * @return
	 */
	private boolean checkUsers(String[] userIds, String operUser) {
		// Returns false at the first id equal to the operator. A null or empty array passes.
		if (userIds != null && userIds.length > 0) {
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
	 * 判断当前用户是否可以操作操作对象
	 * 
	 * @param operUser
	 * @param operedUser
	 * @return
	 */
	private boolean checkUser(String operUser, String operedUser) {
		// Plain equality: the operator may act on any id except their own.
		if (operUser.equals(operedUser))
			return false;
		return true;
	}

	/**
	 * 还原用户
	 *
	 * @return
	 */
	public String setUser2Dept() {
	    // Restores logged-out users by setting active to 1. Only system administrators may do
	    // this, and there is no self check or per-department check.
	    Context context = ContextFactory.getContext();
	    boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
	    if (!canEditAdmin) {
	      context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.noDelUserPermission",
							context));
	      return "error";
	    }

		String ids = context.getParameter("idsList");
		if (StringUtil.hasValue(ids)) {
				
			String[] userIds = ids.split("\\|");
	
			// 注销还原用户
			List userList = getUsersByIds(userIds);
			// The restore state. The success branch syncs code "0" and mail action "enableuser",
			// the same sync code an add uses.
			int active = 1;
			boolean isOk = uoi.changeUsersActive(userIds, active);
			String isDis = "";
			String isDel = "";
			if (isOk) {
				if (active == 2) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.logoutUserSuccess",
							context));
					isDis = "diableuser";
					isDel = "2";
				} else {
					isDis = "enableuser";
					isDel = "0";
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.restoreUserSuccess",
							context));
				}
				if (bCaSwitch) {
					OrgThirdFactory.callingSynUsers(userList, isDel);
				}
				OrgThirdFactory.rmailSynMailUsers(userList, isDis);
				return "success";
			} else {
				if (active == 2) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.logoutUserFailure", context));
				} else {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.restoreUserFailure", context));
				}
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
		
	}

	/**
	 * 更改用户离职状态
	 * 
	 * @return
	 */
	public String updateUserActive() {
		// Toggles one user's active flag. A value of 1 becomes 0 with mail action "enableuser", 0
		// becomes 1 with "diableuser", and any other value, such as 2, becomes 1 with an empty
		// action.
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		User user = uoi.getUserByID(userId);
		// The rights check runs first. A missing user, or a caller without role "A" on the user's
		// department, ends with isOk set to NO.
		if ((user == null) || !OrgCommonTool.checkUserRole(context
				.getUserId(), user.getDeptId(), "D", "A")) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noOperUserPermission", context));
			context.setRequestAttribute("isOk", "NO");
			return "error";
		}
		String ma = "";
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
		// 增加系统管理员不能注销和还原其他系统管理员帐号
		boolean isUserSysAdmin = OrgCommonTool.isSystemAdmin(userId);
		String nowUser = context.getUserId();
		if (!userId.equals(nowUser)) {
			if (isUserSysAdmin) {
				boolean isOperSysAdmin = OrgCommonTool.isSystemAdmin(nowUser);
				if (!isOperSysAdmin) {
					context.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.canNotOperAdmin", context));
					context.setRequestAttribute("isOk", "NO");
					return "error";
				} else {
					isOk = uoi.updateUserActive(userId, active);
				}
			} else {
				isOk = uoi.updateUserActive(userId, active);
			}
			if (isOk) {
				// 若离职状态变换暂由第三方来判断
				List l = new ArrayList();
				l.add(user);
				OrgThirdFactory.rmailSynMailUsers(l, ma);
				context.setRequestAttribute("isOk", "OK");
				return "success";
			} else {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.editUserStatusFailure",
						context));
				context.setRequestAttribute("isOk", "NO");
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.canNotOperSelf", context));
			context.setRequestAttribute("isOk", "NO");
			return "error";
		}
	}

	/**
	 * 根据用户ID注销或者还原
	 * 
	 * @return
	 */
	public static String updateUserActive(String operUser, String userId) {
		// Static form of updateUserActive with the operator passed in. It applies the same toggle
		// and rules but returns text instead of a forward: "ok" on success, otherwise the
		// localized reason.
		String msg = "";
		Context context = ContextFactory.getContext();
		if (!StringUtil.hasValue(userId)) {
			msg = LanguageUtil.getInfo("horizon.org.user.bg.msg.noUserId");
			return msg;
		}
		User user = uoi.getUserByID(userId);
		// Unlike the instance form, this one also refuses a user whose main department is empty,
		// with the noUserInfoOrDeptId message.
		if ((user != null) && (StringUtil.hasValue(user.getDeptId()))) {
			boolean canEditAdmin = OrgCommonTool.checkUserRole(operUser, user
					.getDeptId(), "D", "A");
			if (!canEditAdmin) {
				msg = LanguageUtil
						.getInfo("horizon.org.user.bg.msg.noOperUserPermission");
				return msg;
			}
			String ma = "";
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
			// 增加系统管理员不能注销和还原其他系统管理员帐号
			boolean isUserSysAdmin = OrgCommonTool.isSystemAdmin(userId);
			String nowUser = operUser;
			if (!userId.equals(nowUser)) {
				if (isUserSysAdmin) {
					boolean isOperSysAdmin = OrgCommonTool
							.isSystemAdmin(nowUser);
					if (!isOperSysAdmin) {
						msg = LanguageUtil
								.getInfo("horizon.org.user.bg.msg.canNotOperAdmin");
						return msg;
					} else {
						isOk = uoi.updateUserActive(userId, active);
					}
				} else {
					isOk = uoi.updateUserActive(userId, active);
				}
				if (isOk) {
					// 若离职状态变换暂由第三方来判断
					List l = new ArrayList();
					l.add(user);
					OrgThirdFactory.rmailSynMailUsers(l, ma);
					msg = "ok";
				} else {
					msg = LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.editUserStatusFailure",
							context);
				}
				return msg;
			} else {
				msg = LanguageUtil
						.getInfo("horizon.org.user.bg.msg.canNotOperSelf");
				return msg;
			}
		} else {
			msg = LanguageUtil
					.getInfo("horizon.org.user.bg.msg.noUserInfoOrDeptId");
			return msg;
		}
	}

	/**
	 * 删除用户信息
	 * 
	 * @return
	 */
	public String delete() {
		// Deletes the users in idsList through deleteUsers. Only system administrators may do
		// this, and there is no self check.
		Context context = ContextFactory.getContext();

		boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noDelUserPermission", context));
			return "error";
		}

		String ids = context.getParameter("idsList");
		if (StringUtil.hasValue(ids)) {
			String[] userIds = ids.split("\\|");
			// The user records are read before deleteUsers runs, so the sync calls below still
			// have them to send with code "2" and action "deluser".
			List userList = uoi.getUsersByIds(userIds);
			boolean isOk = uoi.deleteUsers(userIds);
			if (isOk) {
				if (bCaSwitch) {
					OrgThirdFactory.callingSynUsers(userList, "2");
				}
				OrgThirdFactory.rmailSynMailUsers(userList, "deluser");
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.delUerSuccess", context));
				return "success";
			} else {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.delUerFailure", context));
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}

	}

	/**
	 * 选择用户
	 * 
	 * @return
	 */
	public String selectUsers() {
		// Searches users by the fields bound from the request plus the startTime, endTime and
		// active parameters, one page at a time as set by the context's Pages.
		Context context = ContextFactory.getContext();
		User user = (User) context.getDataObject(User.class);
		String startTime = context.getParameter("startTime");
		String endTime = context.getParameter("endTime");
		String active = context.getParameter("active");
		Pages pages = context.getPages();
		List userList = uoi.selectUser(user, pages, startTime, endTime, active);
		context.setRequestAttribute("userList", userList);
		return "success";
	}

	/**
	 * 获取某个部门下的用户，参数为部门编号和部门名称
	 * 
	 * @return
	 */
	public String getDeptUsers() {
		// A null, empty or root-department id lists all users, and any other id lists that
		// department's users. Both results are paged.
		OrganizationOperInterface ori = OrgOperFactory.getInstence();
		Context context = ContextFactory.getContext();
		String deptId = context.getParameter("deptId");
		String deptName = context.getParameter("deptName");
		List userList = new ArrayList();
		if ((deptId == null) || (deptId.equals(""))
				|| (deptId.equals(OrgCommonTool.getSystemInfo("DEPT_ROOT_ID")))) {
			userList = ori.getAllUsers(context.getPages());
		} else { // 部门
			userList = uoi.getUsersByDeptID(deptId, context.getPages());
		}
		context.setRequestAttribute("userList", userList);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("deptName", deptName);
		return "success";
	}

	/**
	 * 初始化密码
	 * 
	 * @return
	 */
	public String initPsw() {
		// Resets the passwords of the idsList users, for system administrators only. The users are
		// loaded after the reset, so the calling sync with code "1" sends their state after it; no
		// mail sync follows.
		Context context = ContextFactory.getContext();
		boolean canEditAdmin = OrgCommonTool.isSystemAdmin(context.getUserId());
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noInitPasswordPermission", context));
			return "error";
		}

		String ids = context.getParameter("idsList");
		if (StringUtil.hasValue(ids)) {
			String[] userIds = ids.split("\\|");
			boolean isOk = uoi.initUserPassword(userIds);
			List userList = getUsersByIds(userIds);
			if (isOk) {
				if (bCaSwitch) {
					OrgThirdFactory.callingSynUsers(userList, "1");
				}
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noInitPasswordSuccess", context));
				return "success";
			} else {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.noInitPasswordFailure", context));
				return "error";
			}
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
			return "error";
		}
	}

	/**
	 * 上传用户的图片
	 * 
	 * @return
	 */
	public String upload(String userId) {
		// Links the attachments posted in the file1 field to the given user id and logs each file
		// and attachment pair. It always returns "success" and sets a fixed response text, which
		// updateUpload overwrites.
		Context context = ContextFactory.getContext();

		// 上传的文件
		File[] fs = context.getFiles("file1");
		StorageAttachment[] sas = context.getAttachments("file1");

		// 更新多个模块记录：
		String infoId = userId;
		LinkedHashMap mapSqlParameters = new LinkedHashMap();

		// AttachmentUtil adds to the map the updates that bind the attachments to infoId. The
		// LinkedHashMap keeps insertion order for when they run.
		AttachmentUtil.putUpdateObjectIdCondition(mapSqlParameters, sas, infoId);

		String dbIdentifier = HzTenantInfo.newInstance().getUpdateModeCode(
				context.getTenantCode());

		// The updates run on the tenant's update-mode database and, when that code differs from
		// the tenant code, again on the tenant code's database.
		Access.executeMultiUpdate(mapSqlParameters, dbIdentifier);
		if (!context.getTenantCode().equals(dbIdentifier)) {
			Access.executeMultiUpdate(mapSqlParameters, context.getTenantCode());
		}

		// 输出内容：
		if (fs != null && sas != null) {
			// Log entries pair fs[i] with sas[i] by index, and null entries are logged as null.
			int len = fs.length;
			for (int i = 0; i < len; i++) {
				logger.debug("[" + getClass().getName() + "] " + (i + 1));
				if (fs[i] != null) {
					logger.debug(". File: " + fs[i].getName());
				} else {
					logger.debug(". File: null");
				}
				if (sas[i] != null) {
					logger.debug(" = Attachment: " + sas[i].getFileName());
				} else {
					logger.debug(" = Attachment: null");
				}
			}
		} else {
			logger.debug("[" + getClass().getName() + "] fs is null");
		}

		context.setResponseContent("upload: ok from " + getClass().getName());
		return "success";
	}

	/**
	 * Runs upload for the user and replaces its response text with the update message, returning
	 * upload's result.
	 */
	public String updateUpload(String userId) {
		Context context = ContextFactory.getContext();
		// 上传的文件
		String result=upload(userId);
		context.setResponseContent("update: ok from " + getClass().getName());
		return result;
	}

	/**
	 * 保存原始记录、判断更新情况。
	 * 
	 * @param mapSqlParameters
	 * @param sas
	 * @param objectId
	 */
	private void putUpdateObjectIdCondition(LinkedHashMap mapSqlParameters,
			StorageAttachment[] sas, String objectId) {
		// Guard clauses return without touching the map when the attachment array is null or
		// empty, or the object id is null or blank.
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

		// Each parameter list binds user_id first and id second, matching the placeholder order.
		String sql = "update ta_horizon_info set user_id=? where id=?";

		// Reuses a list already stored under this SQL, so repeated calls accumulate. For example,
		// three attachments with one null add two [objectId, attachmentId] pairs.
		List lstConditions = (List) mapSqlParameters.get(sql);
		if (lstConditions == null) {
			lstConditions = new ArrayList(len);
			mapSqlParameters.put(sql, lstConditions);
		}

		for (int i = 0; i < len; i++) {
			StorageAttachment sa = sas[i];

			if (sa != null) {
				List lstParameters = new ArrayList(2);

				lstParameters.add(objectId);
				lstParameters.add(sa.getId());
				lstConditions.add(lstParameters);
			}
		}

		// 有条件的才保留。
		if (lstConditions.size() > 0) {
			mapSqlParameters.put(sql, lstConditions);
		}
	}

	/**
	 * 用户修改密码
	 * 
	 * @return
	 */
	public String updateUserPSW() {
		// Changes the caller's own password. Both the old and the new values are encrypted with
		// DESEDE first, so checkOldPassword receives the encrypted old value.
		Context context = ContextFactory.getContext();
		String userId = context.getUserId();
		String newPSW = DESEDE.encryptIt(context.getParameter("newPSW"));
		String oldPSW = DESEDE.encryptIt(context.getParameter("password"));
		// 旧密码验证
		boolean allowChange = uoi.checkOldPassword(oldPSW, userId);
		boolean isOk = false;
		if (allowChange) {
			isOk = uoi.updateUserPassword(userId, newPSW);
			// 如果更新成功，则同步通知elink 系统
			if (isOk) {
				// The user is reloaded after the update for the calling sync, which sends code
				// "1".
				User user = uoi.getUserByID(userId);
				if (bCaSwitch) {
					OrgThirdFactory.callingSynUser(user, "1");
				}
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.updateUserPasswordSuccess", context));
				return "success";
			} else {
				context.setMessage(LanguageUtil.getInfo(
						"horizon.org.user.bg.msg.updateUserPasswordFailure", context));
				return "error";
			}
		} else {
			isOk = false;
			context
					.setMessage(LanguageUtil.getInfo(
							"horizon.org.user.bg.msg.oldPasswordNotCorrect", context));
			return "error";
		}
	}

	/**
	 * Description: 導出用戶信息
	 * 
	 * @return 返回導出結果
	 */
	public String expUserInfo() {
		// Exports the idsList users to CSV through OrgThirdFactory and reports the outcome as the
		// message. It always forwards to "result", and when no user is found the message is an
		// empty string.
		Context context = ContextFactory.getContext();
		String uids = context.getParameter("idsList");
		String[] userids = null;
		if (StringUtil.hasValue(uids)) {
			userids = uids.split("\\|");
			String result = "";
			StringBuffer sb = new StringBuffer();
			if (userids != null && userids.length > 0) {
				List users = uoi.getUsersByIds(userids);
				if (users != null && users.size() > 0) {
					try {
						boolean isOk = OrgThirdFactory.exportMailUsersToCsv(users);
						if (isOk) {
							result = LanguageUtil.getInfo(
									"horizon.org.user.bg.msg.extUserInfoSuccess", context);
						} else {
							sb.append("导出人员信息失败！");
							result = sb.toString();
						}
					} catch (FileNotFoundException e) {
						sb.append(LanguageUtil.getInfo(
								"horizon.org.user.bg.msg.failureResult", context));
						sb.append(e.getMessage());
						result = sb.toString();
					}
				}
			}
			context.setMessage(result);
		} else {
			context.setMessage(LanguageUtil.getInfo(
					"horizon.org.user.bg.msg.noUserId", context));
		}
		return "result";
	}

	/**
	 * 修改密码周期
	 * 
	 * @return
	 */
	public String changePwdPeriod() {
		// Sets a new password for the userId user only when the encrypted value differs from the
		// stored one. Every path forwards to "success", with the outcome carried in the message
		// attribute and flag "1" marking the same-password case.
		Context context = ContextFactory.getContext();
		// A local instance is used here in place of the shared static field.
		UserOperImpl uoi = new UserOperImpl();
		String userId = context.getParameter("userId");
		String newPwd = context.getParameter("newPSW");
		String newPassword = DESEDE.encryptIt(newPwd);
		String msg = "";
		User user = uoi.getUserByID(userId);
		// 判断新密码是否和原密码相同
		if (user.getPassword().equals(newPassword)) {
			msg = "密码和原密码相同,请设置不相同的密码!";
			context.setRequestAttribute("message", msg);
			context.setRequestAttribute("flag", "1");
			return "success";
		}

		boolean isOK = uoi.updateUserPassword(userId, newPassword);
		if (isOK) {
			msg = "密码修改成功,请重新登录!";
			context.setRequestAttribute("message", msg);
		} else {
			msg = "密码修改失败,请重试!";
			context.setRequestAttribute("message", msg);
		}
		return "success";
	}
	/**
	 * Resolves the tenant's organization-operations database identifier from the context's tenant
	 * code.
	 */
	private String getDbIdentifier() {
		Context context = ContextFactory.getContext();
		return HzTenantInfo.newInstance().getOrgOperDbIdentifier(
				context.getTenantCode());
	}
}
