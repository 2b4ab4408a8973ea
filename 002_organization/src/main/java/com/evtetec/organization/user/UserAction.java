/*
 * User administration action over TO_HORIZON_USER and its one-to-one TO_HORIZON_USER_info table,
 * which are joined on user_id. Each public method reads request parameters or session attributes
 * and builds bound parameter lists, either through declareParameter/getSqlVarList or by hand. It
 * passes them to Access and records a fail reason before returning false. Inserts and admin edits
 * write the user row and the info row as an ordered pair. Deletion only marks users inactive with
 * a delete time, and activation flips the active flag between 1 and 0. The duplicate login-name
 * and email checks exclude the row named by the id parameter.
 */
package com.evtetec.organization.user;

import com.evtetec.action.BaseAction;
import com.evtetec.action.SqlParameter;
import com.evtetec.db.Access;
import com.evtetec.exception.HorizonException;
import com.evtetec.db.module.Pages;
import com.evtetec.module.User;
import com.evtetec.util.DateUtil;
import com.evtetec.util.encrypt.PasswordEncryptWrap;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description:用户Action
 * </p>
 * 
 * 
 */
public class UserAction extends BaseAction {

	private Logger logger = Logger.getLogger(UserAction.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; getEncrypt produces the digest that updatePassword both compares
	 * against and stores.
	 */
	private static PasswordEncryptWrap pwdEncryptWrap = new PasswordEncryptWrap();


	/**
	 * Ten placeholders with id first; add() names only the nine after it, so their order must
	 * match addUserParamArray and the declared types.
	 */
	private final String ADD_USER = "insert into TO_HORIZON_USER(id,name,login_name,email,register_time,delete_time,active,order_no,user_style,password)values(?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Thirteen placeholders: the info row's own id, then user_id linking to the user row, then the
	 * eleven detail columns.
	 */
	private final String ADD_USER_INFO = "insert into TO_HORIZON_USER_info(id,user_id,sex,birth_date,has_image,telephone,cellphone,cert_type,cert_no,postcode,address,ip,comments)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";

	//删除用户的SQL语句，标记用户的状态和删除时间 
	private final String DEL_USER = "update TO_HORIZON_USER set active=?,delete_time=? where id=?";
	
	/**
	 * 用于修改TO_HORIZON_USER表，填入用户基本信息...使用PreparedStatement预编译机制。
	 */
	private final String UPDATE_USER = "update TO_HORIZON_USER set name=?,order_no=? where id=?";

	/**
	 * Keyed by user_id as the last placeholder, so both update paths put userId at the end of
	 * their parameter arrays.
	 */
	private final String UPDATE_USER_INFO = "update TO_HORIZON_USER_info set sex=?,birth_date=?,has_image=?,telephone=?,cellphone=?,cert_type=?,cert_no=?,postcode=?,address=?,ip=?,comments=? where user_id=?";

	/**
	 * Inner join on user_id: a user without an info row is not found.
	 */
	private final String FIND_USER = "select u.id,u.name,u.login_name,u.email,u.register_time,u.delete_time, u.active, u.order_no,u.password, ui.sex,ui.birth_date,ui.has_image,ui.telephone,ui.cellphone,ui.cert_type,ui.cert_no,ui.postcode,ui.address,ui.ip,ui.comments from TO_HORIZON_USER u, TO_HORIZON_USER_info ui where u.id=ui.user_id and u.id=?";

	
	//查找全部用户，按注册时间倒序。
	private static final String FIND_USERS = "select u.id,u.name,u.login_name,u.email,u.register_time,u.delete_time, u.active, u.order_no,u.password, ui.sex,ui.birth_date,ui.has_image,ui.telephone,ui.cellphone,ui.cert_type,ui.cert_no,ui.postcode,ui.address,ui.ip,ui.comments from TO_HORIZON_USER u, TO_HORIZON_USER_info ui where u.id=ui.user_id order by u.register_time desc";

	/**
	 * checkLoginName may append an id exclusion, so this text must end in its where clause.
	 */
	private final String COUNT_FOR_CHECK_USER_LOGIN_NAME= "select count(id) from TO_HORIZON_USER where login_name=?";

	private final String COUNT_FOR_CHECK_USER_EMAIL= "select count(id) from TO_HORIZON_USER where email=?";
	
	private final String UPDATE_PASSWORD = "update TO_HORIZON_USER set password=? where id=?";
	
	private final String FIND_PASSWORD = "select password from TO_HORIZON_USER where id=?";
	
	private final String UPDATE_STYLE = "update TO_HORIZON_USER set user_style=? where id=?";

	protected String getClassName() {
		return User.class.getName();
	}

	/**
	 * 增加管理员用户信息
	 */
	public boolean add() throws HorizonException {
		
		//判断登录名称是否有重复
		if(checkLoginName()){
			this.setFailReason("登录账号重复，禁止保存。");
			return false;
		}
		//判断E-mail是否有重复
		if(checkEmail()){
			this.setFailReason("E-mail重复，禁止保存。");
			return false;
		}
		
		//参数名称需要与下面声明的参数类型一一对应
		String[] addUserParamArray = { "name", "loginName", "email","registerTime", "deleteTime", "active", "orderNo","userStyle", "password" };

		// Declarations follow addUserParamArray one to one; registerTime and deleteTime are
		// declared with explicit values (current time and null) instead of request input.
		declareParameter(new SqlParameter(Types.VARCHAR));//name
		declareParameter(new SqlParameter(Types.VARCHAR));//loginName
		declareParameter(new SqlParameter(Types.VARCHAR));//email
		declareParameter(new SqlParameter(Types.VARCHAR, DateUtil.getNow()));//registerTime
		declareParameter(new SqlParameter(Types.VARCHAR, null));//deleteTime
		declareParameter(new SqlParameter(Types.INTEGER));//active
		declareParameter(new SqlParameter(Types.BIGINT));//orderNo
		declareParameter(new SqlParameter(Types.VARCHAR));//userStyle
		declareParameter(new SqlParameter("password",Types.VARCHAR));//password

		// 定义id主键生成方案
		String keyColumn = "id";
		// Set before getSqlVarList so the built list carries the id for ADD_USER's first
		// placeholder, which get(0) below reads.
		setGeneratedKeyColumnName(keyColumn);
		//获取参数值
		List addUserList = getSqlVarList(addUserParamArray);

		// 将用户的id值作为用户详细信息的外键。
		String relationColumnValue = (String) addUserList.get(0);
		
		// userId is declared with the new user's id as its value, linking the info row to the user
		// row inserted alongside it.
		String[] addInfoParamArray = { "userId", "sex", "birthDate","hasImage", "telephone", "cellphone", "certType","certNo", "postcode", "address", "ip", "comments" };
		/**
		 * userId,sex,birthDate,hasImage,telephone,cellphone,certType,certNo,postcode,address,ip,comments
		 */
		declareParameter(new SqlParameter(Types.VARCHAR, relationColumnValue));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.INTEGER));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));

		// 定义id主键生成方案
		String Info_keyColumn = "id";
		// The info row gets its own generated id for ADD_USER_INFO's first placeholder.
		setGeneratedKeyColumnName(Info_keyColumn);

		List addUserInfoList = getSqlVarList(addInfoParamArray);
		// LinkedHashMap keeps insertion order, so the user row is written before the info row that
		// references it.
		LinkedHashMap mapSqlParameters = new LinkedHashMap(2);
		mapSqlParameters.put(ADD_USER, addUserList);
		mapSqlParameters.put(ADD_USER_INFO, addUserInfoList);
		
		boolean isOk = Access.executeUpdate(mapSqlParameters);
		if (!isOk) {
			this.setFailReason("用户信息保存失败，请重试。");
		}
		return isOk;
	}

	/**
	 * Updates name and order number on the user row and every detail column on the info row, both
	 * addressed by the request's id.
	 */
	public boolean updateAdmin() throws HorizonException {
		
		String[] updateUserParamArray = { "name", "orderNo", "id" };

		/**
		 * name, orderNo, id
		 */
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.BIGINT));
		declareParameter(new SqlParameter(Types.VARCHAR));


		// 将用户的id值作为用户详细信息的外键。
		String relationColumnValue = this.getParameter("id");

		List updateUserList = getSqlVarList(updateUserParamArray);

		String[] updateInfoParamArray = { "sex", "birthDate", "hasImage","telephone", "cellphone", "certType", "certNo","postcode", "address", "ip", "comments", "userId" };
		/**
		 * sex,birthDate,hasImage,telephone,cellphone,certType,certNo,postcode,address,ip,comments,userId
		 */
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.INTEGER));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		// userId is pinned to the request's id, so the info row updated belongs to the user row
		// updated above.
		declareParameter(new SqlParameter(Types.VARCHAR, relationColumnValue));

		List updateUserInfoList = getSqlVarList(updateInfoParamArray);

		LinkedHashMap mapSqlParameters = new LinkedHashMap(2);
		mapSqlParameters.put(UPDATE_USER, updateUserList);
		mapSqlParameters.put(UPDATE_USER_INFO, updateUserInfoList);

		boolean isOk = Access.executeUpdate(mapSqlParameters);
		if (!isOk) {
			this.setFailReason("用户信息保存失败，请重试。");
		}

		return isOk;
	}

	/**
	 * 更新当前登录用户密码(新密码和旧密码的key取到session中再获取参数值)
	 * @return boolean
	 */
	public boolean updatePassword() throws HorizonException {
		// The session holds the names of the request parameters that carry the old and new
		// passwords; the values are read under those names.
		String oldPwdKey = (String)this.getSessionAttribute("oldPwdKey");
		String newPwdKey = (String)this.getSessionAttribute("newPwdKey");
		String oldPwdValue = this.getParameter(oldPwdKey);
		String newPwdValue = this.getParameter(newPwdKey);
		// Only the logged-in user's own password is changed.
		String userId = this.getUserId();

		//从数据库中查找到旧的密码摘要值，并与获取到的值做比较
		List lstParameters = new ArrayList(1);
		lstParameters.add(userId);
		List list = Access.getSingleList(this.FIND_PASSWORD, lstParameters);
		// No row for this id is reported as a missing user.
		if(list.isEmpty()){
			this.setFailReason("用户不存在。");
			return false;
		}
		
		String dbDigest = (String)list.get(0);
		String ParameterDigest = pwdEncryptWrap.getEncrypt(oldPwdValue);
		// Digests are compared, not plain text: the entered old password is digested the same way
		// and must equal the stored value exactly.
		if(!ParameterDigest.equals(dbDigest)){
			this.setFailReason("您输入的旧密码不正确。");
			return false;
		}
		
		// Stored as a digest, bound in UPDATE_PASSWORD's order: password, then id.
		String newPwdDigest = pwdEncryptWrap.getEncrypt(newPwdValue);
		List updateUserList = new ArrayList(2);
		updateUserList.add(newPwdDigest);
		updateUserList.add(userId);	
		boolean isOk = Access.executeUpdate(this.UPDATE_PASSWORD, updateUserList);
		if (!isOk){
			this.setFailReason("更新密码失败，请重试。");
		}
		
		return isOk;
	}
	
	/**
	 * 获取当前用户的用户样式
	 * @return String
	 */
	public String getUserStyle(){
		// Reads the session copy that updateUserStyle refreshes after a successful save.
		return (String) getSessionAttribute("HZ_SESSION_USER_STYLE");
	}
	
	/**
	 * 更新当前用户的用户样式
	 * @return boolean
	 */
	public boolean updateUserStyle(){
		String userStyle = this.getParameter("userStyle");
		// When hasValue rejects the style, it fails before any database call.
		if (!hasValue(userStyle)) {
			this.setFailReason("不能获得用户样式，请重试。");
			return false;
		}
		userStyle = userStyle.trim();
		String userId = this.getUserId();
		
		List updateUserList = new ArrayList(2);
		updateUserList.add(userStyle);
		updateUserList.add(userId);	
		boolean isOk = Access.executeUpdate(this.UPDATE_STYLE, updateUserList);
		// The session copy changes only after the database update succeeds.
		if (isOk){
			this.setSessionAttribute("HZ_SESSION_USER_STYLE", userStyle);
			
		} else {
			this.setFailReason("更新用户样式失败，请重试。");
		}
		
		return isOk;
	}

	/**
	 * 更新用户详细信息
	 */
	public boolean update() throws HorizonException {
		// Touches only the info row; unlike updateAdmin, userId comes from the request's userId
		// parameter, not from id.
		String[] updateInfoParamArray = { "sex", "birthDate", "hasImage","telephone", "cellphone", "certType", "certNo","postcode", "address", "ip", "comments", "userId" };
		/**
		 * sex,birthDate,hasImage,telephone,cellphone,certType,certNo,postcode,address,ip,comments,userId
		 */
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.INTEGER));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		declareParameter(new SqlParameter(Types.VARCHAR));
		List updateUserInfoList = getSqlVarList(updateInfoParamArray);

		boolean isOk = Access.executeUpdate(this.UPDATE_USER_INFO, updateUserInfoList);
		if (!isOk)
			this.setFailReason("更新失败，请再试一次。");
		return isOk;
	}

	/**
	 * 删除用户信息，将用户标记为无效并记录删除时间。
	 */
	public boolean delete() throws HorizonException {
		// Several id values may be sent; null or empty is rejected before any query, which
		// checkAdminRole depends on.
		String[] id = this.getParameterValues("id");
		if (id == null || id.length == 0){
			this.setFailReason("未获得参数值：id数组");
			return false;
		}
		//判断用户email是否有重复
		if(checkEmail()){
			this.setFailReason("E-mail重复，禁止保存。");
			return false;
		}
		//判断是否为系统管理员
		if(checkAdminRole(id)){
			this.setFailReason("不允许删除系统管理员。");
			return false;
		}
		// Reached only after the email check (which excludes the request id) and the admin check
		// both pass.
		boolean isOk = this.deleteUserByIds(id);
		if (!isOk){
			this.setFailReason("删除失败，请再试一次。");
		}
		return isOk;
	}
	
	/**
	 * 获得分页对象
	 */
	public List getPagingObject() {
		// Both filters are optional and match anywhere in the column: a loginName of " ad "
		// becomes "%ad%". Conditions are added in the same order as their placeholders.
		String loginName = this.getParameter("loginName");
		String name = this.getParameter("name");
		List lstConditions = new ArrayList(2);
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select u.id,u.name,u.login_name,u.email,u.register_time,u.delete_time, u.active, u.order_no,u.password");
		sbSql.append(",ui.sex,ui.birth_date,ui.has_image,ui.telephone,ui.cellphone,ui.cert_type,ui.cert_no,ui.postcode,ui.address,ui.ip,ui.comments ");
		sbSql.append("from TO_HORIZON_USER u, TO_HORIZON_USER_info ui where u.id=ui.user_id ");

		if (hasValue(loginName)) {
			lstConditions.add("%" + loginName.trim() + "%");
			sbSql.append(" and u.login_name like ?");
		}
		if (hasValue(name)) {
			lstConditions.add("%" + name.trim() + "%");
			sbSql.append(" and u.name like ?");
		}
		// Active users (1) sort before frozen ones (0), then by order number.
		sbSql.append(" order by u.active desc, u.order_no");

		String sql = sbSql.toString();

		// The same SQL and conditions first give the total row count, which getPages turns into
		// the page and page size used for the fetch.
		Pages pages = getPages(Access.getRsCount(sql, lstConditions));

		int iPage = pages.getPage();
		int iPageSize = pages.getPageSize();
		List lstUsers = Access.getPagingObject(sql, lstConditions, iPage, iPageSize, User.class);
		return lstUsers;
	}

	/**
	 * 无效用户激活，将用户状态改为1（有效）。
	 */
	public boolean active() {
		final int active = 1;
		return shiftUserActiveStatus(active);
	}

	/**
	 * 有效用户冻结
	 */
	public boolean inactive() {
		final int inactive = 0;
		return shiftUserActiveStatus(inactive);
	}

	/**
	 * 改变用户状态，若无有效的用户ID，则出错。
	 * 
	 * @param status
	 * @return boolean
	 */
	private boolean shiftUserActiveStatus(int status) {
		String id = this.getParameter("id");
		if (hasValue(id)) {
			// status is 1 or 0 from active()/inactive() and is inlined into the SQL; only the
			// trimmed id is bound.
			String sql = "update TO_HORIZON_USER set active=" + status + " where id=?";
			List lstConditions = new ArrayList(1);
			lstConditions.add(id.trim());

			boolean isOk = Access.executeUpdate(sql, lstConditions);
			if (!isOk){
				this.setFailReason("用户状态更新失败，请再试一次。");
			}
			return isOk;
		}	

		// Reached when no usable id was supplied.
		this.setFailReason("用户状态更新失败，未获得用户ID值。");
		return false;
	}

	/**
	 * 根据用户ID数组删除用户基本信息 TO_HORIZON_USER。
	 * @param ids 用户ID数组
	 * @return boolean
	 */
	private boolean deleteUserByIds(String[] ids) {
		// Soft delete: each id gets its own list [0, now, id] in DEL_USER's placeholder order
		// (active, delete_time, id). For ids {a, b}, two lists go to executeMultiUpdate under
		// DEL_USER.
		final int inactive = 0;
		final int maxNumberConditions = 3;
		List lstDelConditions = new ArrayList(ids.length);
		int iLen = ids.length;
		List lstParameters = null;
		for (int i = 0; i < iLen; i++) {
			lstParameters = new ArrayList(maxNumberConditions);
			lstParameters.add(new Integer(inactive));
			lstParameters.add(DateUtil.getNow());
			lstParameters.add(ids[i]);
			lstDelConditions.add(lstParameters);
		}
		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		mapSqlParameters.put(DEL_USER, lstDelConditions);
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters);
		if (!isOk){
			this.setFailReason("删除失败，请再试一次。");
		}
		return isOk;
	}
	
	/**
	 * These hooks supply FIND_USER for a single user by id and FIND_USERS for all users by newest
	 * registration.
	 */
	protected String getFindObjectSqlClause(){
		return this.FIND_USER;
	}
	protected String getFindObjectsSqlClause(){
		return FIND_USERS;
	}

	/**
	 * 判断用户登录名称是否有重复数据
	 * 
	 * @return boolean
	 */
	private boolean checkLoginName() {
		// A blank login name counts as no duplicate.
		String loginName = this.getParameter("loginName");
		if (!hasValue(loginName)) {
			return false;
		}
		
		String sql = COUNT_FOR_CHECK_USER_LOGIN_NAME;
		List lstConditions = new ArrayList(2);
		lstConditions.add(loginName.trim());
		//当进行用户属性变更时，要考虑数据是否重复，应不考虑对应用户自身的数据。
		String id = this.getParameter("id");
		// On an edit, the user's own row is excluded: saving user 7 with its current login name
		// counts 0, not 1.
		if(hasValue(id)){
			sql = sql + " and id != ?";
			lstConditions.add(id.trim());
		}
		int count = Access.getRsCount(sql, lstConditions);
		// Any other row with this login name makes it a duplicate.
		return (count > 0);
	}
	/**
	 * 判断用户email是否有重复数据
	 * 
	 * @return boolean
	 */
	private boolean checkEmail() {
		String email = this.getParameter("email");
		if (!hasValue(email)) {
			return false;
		}
		
		String sql = COUNT_FOR_CHECK_USER_EMAIL;
		List lstConditions = new ArrayList(2);
		lstConditions.add(email.trim());
		//当进行用户属性变更时，要考虑数据是否重复，应不考虑对应用户自身的数据。
		String id = this.getParameter("id");
		// Same own-row exclusion as checkLoginName, for email.
		if(hasValue(id)){
			sql = sql + " and id != ?";
			lstConditions.add(id.trim());
		}
		int count = Access.getRsCount(sql, lstConditions);
		return (count > 0);
	}
	
	/**
	 * 判断是否为系统管理员
	 * 
	 * @return boolean
	 */
	private boolean checkAdminRole(String[] ids) {
		// Counts how many of the given ids are the user whose login name is admin and who holds
		// the SYSTEM_ADMINISTRATOR role; any hit blocks deletion.
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList(ids.length);
		
		//查看页面登录用户的角色列表
		sb.append("select count(r.id) from TO_HORIZON_ROLE r, TPR_HORIZON_Obj_Role objr, TO_HORIZON_USER u");
		sb.append(" where r.id = objr.role_id and u.id=objr.object_id");
		sb.append(" and r.role_code='").append("SYSTEM_ADMINISTRATOR").append("'");
		sb.append(" and u.login_name='admin' and u.id in(");
		// One placeholder per id, then the trailing comma is removed: three ids yield in(?,?,?).
		// With no ids, the removal would take the opening parenthesis instead, so ids must be
		// non-empty, as delete() ensures.
		for(int i=0;i<ids.length;i++){
			sb.append("?,");
			lstConditions.add(ids[i]);
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		
		String sql = sb.toString();
		int count = Access.getRsCount(sql, lstConditions);
		if(count>0){
			return true;
		}
		return false;
	}

}
