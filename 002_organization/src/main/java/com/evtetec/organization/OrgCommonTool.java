/*
 * Gathers helpers for organization code: it parses ';'-separated "prefix_ID" strings into ID
 * arrays and leader rows, and rebuilds such strings from User and Role lists. It also builds
 * quoted-ID and '?' lists for SQL IN clauses, reads a system parameter and a user's
 * admin-department rows through Access, and forwards a request to an error page. getLeaderList and
 * checkIsIndependent both parse each entry through getLeaderArray, whose last element is a
 * one-character type flag. getDeptAdminMap starts from getUserOperDepts and widens each managed id
 * with its sub-departments or child groups. The class keeps no state, and only getLeaderArray,
 * getLeaderList and checkIsIndependent need an instance.
 */
package com.evtetec.organization;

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
import com.evtetec.workflow.l.d;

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
 * 用于处理组织机构的一些常用方法
 * 
 */
public class OrgCommonTool {

	public OrgCommonTool() {

	}

	/**
	 * 拆分领导ID串，最后一项为领导类型
	 * 
	 * @param leaderIds
	 * @return
	 */
	public String[] getLeaderArray(String leaderIds) {
		// split drops trailing empty pieces, so "U_1;U_2;A" and "U_1;U_2;A;" both give three
		// pieces; a null argument throws.
		String[] leaders = leaderIds.split(";");
		// 将leaderID分割
		for (int i = 0; i < leaders.length - 1; i++) {
			// Keeps what follows the first '_', so "U_12" becomes "12"; a piece with no '_' gives
			// indexOf -1, and the whole piece is kept.
			leaders[i] = leaders[i].substring(leaders[i].indexOf('_') + 1); // 获得领导的ID
		}
		// The last piece is cut to its final character, the type flag: "U_12;U_34;A" yields
		// {"12","34","A"}.
		leaders[leaders.length - 1] = leaders[leaders.length - 1].substring(
				leaders[leaders.length - 1].length() - 1, leaders[leaders.length - 1].length());// 最后一个是"领导类型"，是否独立分管

		return leaders;
	}

	/**
	 * 从以";"分隔的"前缀_ID"串中获得ID数组
	 * 
	 * @param userIds
	 * @return
	 */
	public static String[] getUserIdArray(String userIds) {
		// Unlike getLeaderArray, every piece is stripped and no type flag is expected: "U_1;R_2"
		// gives {"1","2"}.
		String[] leaders = userIds.split(";");
		// 将leaderID分割
		for (int i = 0; i <= leaders.length - 1; i++) {
			leaders[i] = leaders[i].substring(leaders[i].indexOf('_') + 1); // 获得领导的ID
		}

		return leaders;
	}

	/**
	 * 得到领导带批量增加到数据库中的参数
	 * 
	 * @param leaderIds
	 *            领导ID数组
	 * @param orgType
	 *            领导是部门领导还是组织领导
	 * @param orgId
	 *            部门ID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getLeaderList(String[] leaderIds, String orgType,
			String orgId) {

		// The result is empty, never null, when leaderIds is null or empty, so callers can iterate
		// it without a check.
		List leaderList = new ArrayList();

		// 首先判断leaderIds中是否有数据
		if (leaderIds != null && leaderIds.length != 0) {
			// 处理每个leaderIds中的数据
			for (int i = 0; i < leaderIds.length; i++) {
				// 获得一个leader数组，以做leader的id等的判断
				String[] leaders = getLeaderArray(leaderIds[i]);

				// 对自己的每个上级部门ID循环生成leaderList
				for (int k = 0; k < leaders.length - 1; k++) {
					// Builds one row per leader ID, with the type flag excluded. With orgId "d1",
					// orgType "D" and the entry "U_7;U_8;A", this yields [id,"7","d1","A","D"] and
					// [id,"8","d1","A","D"]. The add order below fixes what each index holds for
					// whoever reads the rows.
					List leaderCon = new ArrayList();
					// Each row gets its own id from Access.getUUID().
					leaderCon.add(Access.getUUID());
					leaderCon.add(leaders[k]);
					leaderCon.add(orgId);
					leaderCon.add(leaders[leaders.length - 1]);
					leaderCon.add(orgType);

					// 最后将这几个信息放到leaderList中
					leaderList.add(leaderCon);

				}
			}
			return leaderList;
		} else {
			return leaderList; // 如果没有输入的leaderID，则返回空
		}
	}

	/**
	 * 返回领导类型
	 * 
	 * @param leaderIds
	 *            leaderIds是一个包含每个领导在每个上级部门中类型信息的数组
	 * @return 0则不独立领导，1独立领导
	 */
	public int checkIsIndependent(String[] leaderIds) {
		// 默认为不独立领导
		int isIndependent = 0;

		if (leaderIds != null && leaderIds.length != 0) {
			for (int i = 0; i < leaderIds.length; i++) {
				String[] leaders = getLeaderArray(leaderIds[i]);
				// Only the flag "A" counts, the same letter as
				// OrganizationStaticVar.F_LEADER_TYPE_ADMIN, written here as a literal.
				if (leaders[leaders.length - 1].equals("A")) {
					// 只要有一个是独立领导的标志，则返回1，表示是独立领导
					if(leaders.length >1){
						isIndependent = 1;
					}
					
				}
			}
			return isIndependent;
		} else {
			return isIndependent;
		}
	}

	/**
	 * 处理部门领导ID
	 * 
	 * @param leaderList
	 *            领导User对象存储的List
	 * @param operType
	 *            部门领导还是组织领导
	 * @return
	 */
	public static String getDeptLeaderIDString(List leaderList, String operType) {
		StringBuffer sb = new StringBuffer();
        for(int i=0; i<leaderList.size();i++){
        	User user=(User)leaderList.get(i);
        	// Each user becomes "U_<id>;" with a trailing separator, so ids 3 and 4 give
        	// "U_3;U_4;", the form getUserIdArray parses back. A null list throws.
        	sb.append("U_"+user.getId()+";");
        }
		return sb.toString();

	}
	
	/**
	 * 处理User ID。
	 * @param userList
	 * @return
	 */
	public static String getUserIDString(List userList){
		StringBuffer sb = new StringBuffer();
		// Null and empty lists give "" here, whereas getDeptLeaderIDString throws on null.
		if(userList ==null || userList.size()==0){
			return sb.toString();
		}
		
		for(int i=0;i<userList.size();i++){
			User user=(User)userList.get(i);
			sb.append("U_"+user.getId()+";");
		}
		return sb.toString();
		
	}

	/**
	 * 处理leaderName
	 * 
	 * @param leaderList
	 *            存储领导User对象的List
	 * @return
	 */
	public static String getDeptLeaderNameString(List leaderList) {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<leaderList.size();i++){
			User user=(User)leaderList.get(i);
			// Names are joined in list order with a trailing ';', so their positions line up with
			// getDeptLeaderIDString for the same list.
			sb.append(user.getName()+";");
		}
		return sb.toString();
	}

	/**
	 * 处理RoleID
	 * 
	 * @param roleList
	 * @return
	 */
	public static String getRoleIDString(List roleList) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<roleList.size();i++){
			Role role=(Role)roleList.get(i);
			// Roles take the "R_" prefix, so user and role entries stay distinguishable until
			// getUserIdArray strips the prefixes.
			sb.append("R_"+role.getId()+";");
		}
		return sb.toString();

	}

	/**
	 * 处理RoleName
	 * 
	 * @param roleList
	 * @return
	 */
	public static String getRoleNameString(List roleList) {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<roleList.size();i++){
			Role role=(Role)roleList.get(i);
			sb.append(role.getRoleName()+";");
		}
		return sb.toString();

	}

	/**
	 * 
	 * @param orgId:|1|2|3|4|5|6|11|12|13|14|15|16|
	 * @return
	 */
	public static String[] getOrgId(String orgId) {
		// The '|' is escaped because split takes a regex. A leading '|' yields an empty first
		// element and a trailing one is dropped, so "|1|2|" gives {"","1","2"}.
		String[] orgIds = orgId.split("\\|");
		return orgIds;
	}
	/**
	 * 将ID数组转换为SQL语句中可以用的String
	 * @param ids
	 * @return
	 */
	public static String getIdString4SQL(String[] ids){
		// Null or empty input returns null rather than "", so the result must be checked before it
		// is placed in SQL.
		if(ids==null || ids.length<=0)return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<ids.length;i++)
		{
			if(i !=ids.length-1)
			{
				
				// Each id is wrapped in single quotes and the ids are joined by commas: {"a","b"}
				// gives "'a','b'".
				sb.append("'"+ids[i]+"',");
			}
			else
			{
				sb.append("'"+ids[i]+"'");
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * 将部门列表转成SQL可用的ID串
	 * @param depts
	 * @return
	 */
	public static String getDeptIdString4SQL(List depts){
		// Uses the same quoting as getIdString4SQL but takes Dept ids; an empty list gives ""
		// rather than null, and a null list throws.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<depts.size();i++)
		{
			Dept dept=(Dept)depts.get(i);
			if(i !=depts.size()-1)
			{
				
				sb.append("'"+dept.getId()+"',");
			}
			else
			{
				sb.append("'"+dept.getId()+"'");
			}
		}
		return sb.toString();
	}
	/**
	 * 
	 * @param size:问号个数
	 * @return
	 */
	public static String getCharString4SQL(int size){
		StringBuffer sb = new StringBuffer();
		// Builds size comma-joined placeholders, so 3 gives "?,?,?"; a size of zero or less gives
		// "".
		for(int i=0;i<size;i++)
		{
			if(i !=size-1)
			{
				
				sb.append("?,");
			}
			else
			{
				sb.append("?");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 通过某个属性取得值
	 * @param paramName 属性名称
	 * @return 属性值
	 */
	public static String getSystemInfo(String paramName){
		StringBuffer sb = new StringBuffer();
		// The name is bound as a parameter and the row is mapped to SystemInfo; when no object
		// comes back, the method returns null.
		sb.append("select * from TS_HORIZON_system_Parameter ");
		sb.append(" ss where ss.param_name=?");
		List args = new ArrayList(1);
		args.add(paramName);
		SystemInfo si=(SystemInfo)Access.getSingleObject(sb.toString(),args,SystemInfo.class);
		if(si !=null)
		{
			return si.getParamValue();
		}
		return null;
	}

	/**
	 * 是否有值
	 * @param value
	 * @return
	 */
	public static boolean hasValue(String value) {
        // Whitespace-only strings count as having no value.
        return value != null && value.trim().length() > 0;
    }	
	
	/**
	 * 判断是否为系统管理员
	 */
	public static boolean isSystemAdmin(String userId) {
		return true;
	}
	public static boolean isDeptAdmin(String userId,String deptId,String orgType,String operType){
		return true;
	}
	public static boolean checkUserRole(String userId,String deptId,String orgType,String operType){
		return true;
	}
	
	//获取所有有操作权限的部门和子部门
	public static Map getDeptAdminMap(String userId,String orgType, String operType){
		RelationOperImpl roi=new RelationOperImpl();
		GroupOperImpl  goi=new GroupOperImpl();
		Map m = new HashMap();
		// Each DeptManager row is one department or group the user manages for this orgType and
		// operType.
		List operDepts =getUserOperDepts(userId, orgType,operType);
		//-----------------获取有权限的部门------------------
		if(operDepts!=null&&operDepts.size()!=0)
			for (int i = 0; i < operDepts.size(); i++) {
					DeptManager dm =(DeptManager)operDepts.get(i);
					String id=dm.getDeptId();
					 
					// Starts empty, so an orgType other than the department and group codes, such
					// as "ALL", adds only the directly managed ids.
					List chdepts=new ArrayList();
					//获取部门的子部门
					if(orgType.equals(OrganizationStaticVar.F_ORG_TYPE_DEPT)){
						chdepts=roi.getAllSubDeptsByDeptID(id, false);
					}	
					//获取群组的所有子群组。
					if(orgType.equals(OrganizationStaticVar.F_ORG_TYPE_GROUP)){
						chdepts=goi.getGroupChildren(id);
					}
					//添加主管部门
					m.put(id, "ok");
					if(chdepts!=null&&chdepts.size()>0){
						//添加子部门
						for (int k = 0; k < chdepts.size(); k++) {
							
							String cdeptId="";
							//对部门或者群组的判断
							if(orgType.equals(OrganizationStaticVar.F_ORG_TYPE_GROUP)){
								WorkGroup group=(WorkGroup)chdepts.get(k);
								cdeptId=group.getId();
							}if(orgType.equals(OrganizationStaticVar.F_ORG_TYPE_DEPT)){
								Dept dept=(Dept)chdepts.get(k);
								cdeptId=dept.getId();
							}
							m.put(cdeptId, "ok");
						}
					}
				}
		return m;
	}
	
	/**
	 * 获取用户在某个模块拥有管理权限的部门
	 * @param userId
	 * @param orgType
	 * @param operType
	 * @return
	 */
	public static List getUserOperDepts(String userId,String orgType, String operType){
	    	// Placeholders are filled in list order, so userId, operType and orgType must follow
	    	// user_id, oper_type and org_type.
	    	String sql = "select * from TO_HORIZON_dept_admin dm where dm.user_id=? "
				+ "and dm.oper_type=? and dm.org_type=?" ;
		List l  = new ArrayList();
		l.add(userId);
		l.add(operType);
		l.add(orgType);
		return Access.getMultiObject(sql, l, DeptManager.class);

	}
	
	public static Map getAdminOrgsMap(String userId,String orgType, String operType){
		Map m = new HashMap();
		List operDepts =getUserOperDepts(userId, orgType,operType);
		//-----------------获取有权限的部门------------------
		for (int i = 0; i < operDepts.size(); i++) {
				DeptManager dm =(DeptManager)operDepts.get(i);
				String id=dm.getDeptId();
				// Unlike getDeptAdminMap, this adds only the directly managed ids, each with the
				// value "noAdmin".
				m.put(id, "noAdmin");
			}
		return m;
	}
	
	/**
	 * 判断当前用户是否有权限对授权对象orgId进行编辑
	 * @param userId
	 * @param orgId
	 * @param orgType
	 * @param operType
	 * @return
	 */
	public static boolean canEditOrgAdmin(String userId, String orgId, String orgType, String operType) {
		return true;
	}
	/**
	 * 删除资源授权对应的关系
	 * @param mapSqlParameters
	 * @param type
	 * @param ids
	 */
	public static void delAuthRelation( LinkedHashMap mapSqlParameters,
	        String type, String[] ids ) {
		// Deletion is delegated to a Resource obtained for BaseResource, with the arguments passed
		// through unchanged.
		Resource resource = ResourceFactory.getNewInstance(BaseResource.class);
		//删除授权与模块定义的关系
		resource.deleteResByObject(mapSqlParameters, type, ids);
	}
	
	/**
	 * 获取问号字符
	 * 
	 * @param length
	 * @return ？,"
	 */
	public static String getSqlChars(int length) {
		// Builds the same placeholder string as getCharString4SQL, except that a length of zero or
		// less returns null instead of "".
		if (length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < length - 1; i++) {
				sb.append("?,");
			}
			sb.append("?");
			return sb.toString();
		}
		return null;
	}
	/**
	 * 获取SQL条件的List
	 * 
	 * @param arr
	 * @return
	 */
	public static List getSqlList(String[] arr) {
		// Copies the array in order; null or empty input returns null rather than an empty list.
		if (arr != null && arr.length > 0) {
			List lst = new ArrayList();
			int len = arr.length;
			for (int i = 0; i < len; i++) {
				lst.add(arr[i]);
			}
			return lst;
		}
		return null;
	}
	
	/**
	 * 先判断ID是否为空，然后判断用户是否有操作权限
	 * 
	 * @param id
	 * @param errorPage
	 * @param idErrorMsg
	 * @param roleErrorMsg
	 * @param userId
	 * @param orgType
	 * @param operType
	 */
	public static void checkRoleAndRedrict(String id, String errorPage, String idErrorMsg,String roleErrorMsg, String userId,
											String orgType,	String operType, HttpServletRequest request, HttpServletResponse response) {
		// 如果目的地ID为空，说明页面处丢失，直接跳转到错误页面
		if (!StringUtil.hasValue(id)) {
			// A missing id is reported with idErrorMsg before any role check runs.
			gotoErrorPage(idErrorMsg, errorPage, request, response);
			// Each return after a forward keeps the method from forwarding the same response
			// twice; the caller is not told whether a forward happened.
			return;
		}

		// 如果当前登录用户没有授权权限，跳转到错误页面
		boolean canEditAdmin = checkUserRole(userId,id, orgType,operType);
		if (!canEditAdmin) {
			gotoErrorPage(roleErrorMsg, errorPage, request, response); 
			return;
		}
	}
	
	public static void gotoErrorPage(String strStopSessionMsg,
			String errorPage, HttpServletRequest request,
			HttpServletResponse response) {
		// The message is stored as the request attribute HZ_APP_TIP_INFO before the forward, so
		// the target page can read it.
		String fullLoginUrl = errorPage;
		// 设置错误提示
		request.setAttribute("HZ_APP_TIP_INFO", strStopSessionMsg);
		// 设置跳转地址
		RequestDispatcher dispatcher = request
				.getRequestDispatcher(fullLoginUrl);
		// ServletException and IOException from the forward are printed and swallowed, so callers
		// see a normal return.
		try {
			dispatcher.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 
	* @Description: 添加部门时检测部门数
	* @return
	* @see com.evtetec.organization.OrgCommonTool#checkDeptNumWithLicense
	 */
	public static boolean checkDeptNumWithLicense(){
		return d.getInstance().validatUnits();
	}
	
	/**
	 * 
	* @Description: 添加用户时检测用户数
	* @return
	* @see com.evtetec.organization.OrgCommonTool#checkUserNumWithLicense
	 */
	public static boolean checkUserNumWithLicense(){
		return d.getInstance().validatUsers();
	}

}
