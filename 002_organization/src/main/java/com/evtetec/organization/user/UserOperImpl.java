/*
 * Manages user records in TO_HORIZON_USER together with their links to departments, work groups,
 * positions, roles and password-log rows. Most writes build a LinkedHashMap whose keys are SQL
 * statements (or table names in initSaveUsers) and whose values are lists of parameter rows, then
 * pass the whole map to Access in a single call, so related inserts, updates and deletes for one
 * operation are submitted together. Department, group and position choices travel as
 * semicolon-separated strings with a letter-and-underscore prefix per id ("D_", "G_", "P_"): the
 * reader methods build them and the writer methods strip them back to bare ids. Each user has
 * exactly one link row with isdefault=1 (its main department), and most queries join on that row.
 * Ordering relies on order_no columns, read as max+1 for new rows and swapped between neighbours
 * for up/down moves.
 */
package com.evtetec.organization.user;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.file.AttachmentUtil;
import com.evtetec.module.Dept;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Position;
import com.evtetec.module.StorageAttachment;
import com.evtetec.module.User;
import com.evtetec.module.UserDept;
import com.evtetec.module.UserPassword;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.CharactersConversionSpell;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.position.PositionOperImpl;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.DateUtil;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Every collection here is a raw List or Map, so unchecked warnings are silenced for the whole
 * class.
 */
@SuppressWarnings("unchecked")
public class UserOperImpl implements UserOperInterface{
    private Logger logger=Logger.getLogger(UserOperImpl.class);
    /**
     * Eight placeholders: id, user id, dept id, join time, quit time, active, order number,
     * isdefault; the writers set isdefault to "1" for the main department row and "0" for each
     * extra department.
     */
    private final String ADD_USER_DEPT="insert into TOR_HORIZON_USER_DEPT (id,user_id,dept_id,join_time,quit_time,active,order_no,isdefault)values(?,?,?,?,?,?,?,?)";
    /**
     * group_flag ties together all rows written in one batch: every caller obtains one value from
     * getNearestOperFlag and reuses it for each row.
     */
    private final String INIT_PASSWORD_LOG_ADD="insert into TO_HORIZON_USER_PASSWORD (id,user_id,password,oper_time,group_flag) values (?,?,?,?,?)";
    /**
     * Nine placeholders; getPositionIdList fills object_type with "U" and is_pt with "0".
     */
    private final String ADD_USER_POSITION="insert into TOR_HORIZON_USER_POSITION (id,user_id,position_id,join_time,quit_time,active,order_no,object_type,is_pt)values(?,?,?,?,?,?,?,?,?)";
    private final String ADD_USER_GROUP="insert into TOR_HORIZON_USER_Group (ID,USER_ID,WORKGROUP_ID,JOIN_TIME,QUIT_TIME,ACTIVE,ORDER_NO) values(?,?,?,?,?,?,?)";
    /**
     * Forty-four columns and forty-four placeholders; addUser supplies its values in exactly this
     * column order, with F9 and F10 receiving the spelled name letters rather than caller data.
     */
    private final String ADD_USER="insert into TO_HORIZON_USER(ID,NAME,LOGIN_NAME,EMAIL,ACTIVE,ORDER_NO ," +
    		"USER_STYLE,DELETE_TIME,REGISTER_TIME,PASSWORD,FIRSTNAME,GIVENNAME," +
    		" EMP_NUM,CERTIFICATE ,SEX  ,BIRTH_DATE ,HAS_IMAGE,TELEPHONE,CELLPHONE,CERT_TYPE," +
    		"CERT_NO,POSTCODE,ADDRESS,IP,COMMENTS,SEC_ID,ENGNAME,POSITION,FAX,DN,WORK_DESC ," +
    		"TELEPHONE_HOME,OTHER_POSITION,LDAP_UNID,F1,F2 ,F3 ,F4 ,F5,F6,F7,F8,F9,F10)" +
    		"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   /**
    * Finds the user just above the given one: the largest order_no below that user's among users
    * with active other than 2, then the user holding it who has a default department row. Returns
    * order_no and id only.
    */
   private final String FIND_UPER_USER_ORDERNO="select o.order_no,uu.id from TOR_HORIZON_USER_DEPT ud, (select max(u1.order_no) order_no from " +
   		"TO_HORIZON_USER u1,(select u.order_no from TO_HORIZON_USER u where u.id=?) t  where u1.order_no<t.order_no and u1.active<>2 ) o,TO_HORIZON_USER uu " +
   		"where uu.order_no=o.order_no   and uu.id=ud.user_id and ud.isdefault=1";        
   /**
    * Mirror of FIND_UPER_USER_ORDERNO: the smallest order_no above the given user's, again
    * skipping active=2 users and requiring a default department row.
    */
   private final String FIND_LOWER_USER_ORDERNO="select o.order_no,uu.id from  TOR_HORIZON_USER_DEPT ud, (select min(u1.order_no) order_no from TO_HORIZON_USER u1," +
   		"(select u.order_no from TO_HORIZON_USER u where u.id=?) t where u1.order_no>t.order_no and u1.active<>2) o,TO_HORIZON_USER uu where uu.order_no=o.order_no " +
   		"and uu.id=ud.user_id and ud.isdefault=1";
   /**
    * Department-scoped neighbour below: smallest order_no above the given user's among users with
    * any link (default or not) to the dept; there is no active filter. Bind the user id first,
    * then the dept id.
    */
   private final String FIND_LOWER_USER_ORDERNO_DEPT=" select u1.id,u1.order_no from (select min(u.order_no) order_no from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud " +
   		"where u.order_no > (select u.order_no from TO_HORIZON_USER u  where u.id = ?) and ud.dept_id = ?  and u.id = ud.user_id ) o,TO_HORIZON_USER u1 where u1.order_no=o.order_no";
   /**
    * Department-scoped neighbour above, using max and less-than; parameters are user id then dept
    * id, as in FIND_LOWER_USER_ORDERNO_DEPT.
    */
   private final String FIND_UPER_USER_ORDERNO_DEPT=" select u1.id,u1.order_no from (select max(u.order_no) order_no from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud" +
    " where u.order_no < (select u.order_no from TO_HORIZON_USER u  where u.id = ?) and ud.dept_id = ?  and u.id = ud.user_id ) o,TO_HORIZON_USER u1 where u1.order_no=o.order_no";
 
   /**
    * The nine parameters come from getUserDeptInfoList in the same order, with the user id last
    * for the WHERE clause.
    */
   private final String ADD_USER_DEPT_INFO="update TO_HORIZON_USER set position=?,other_position=?,address=?,postcode=?,sec_id=?,telephone=?,fax=?,work_desc=? where id=?";
   /**
    * Changes only the main-department row; extra-department links stay unchanged. Parameters are
    * dept id, then user id.
    */
   private final String UPDATE_USER_DEPT_DEFAULT="update TOR_HORIZON_USER_DEPT set dept_id=? where user_id=? and isdefault=1";
   /**
    * Clears all extra-department links so updateUser can insert the current set afresh.
    */
   private final String DELETE_USER_DEPT_UNDEFAULT=" delete from TOR_HORIZON_USER_DEPT where user_id=? and isdefault=0";
   private final String DELETE_USER_GROUP="delete from TOR_HORIZON_USER_Group where user_id=? ";
   private final String DELETE_USER_POSITION="delete from TOR_HORIZON_USER_POSITION where user_id=? ";
  
    /**
     * Helpers used to read a user's groups and positions and the group order number; each instance
     * of this class holds its own pair.
     */
    private GroupOperImpl goi=new GroupOperImpl();
    private PositionOperImpl poi=new PositionOperImpl();

    /**
     * The left joins keep users who have no default department row, so they appear with a null
     * dept_id and dept_name. The whole table is returned in order_no order, with no paging.
     */
    public List getAllUsers() {
	    String sql="select uu.*,d.dept_name from ( select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left  join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
	    List listUser=Access.getMultiObject(sql, new ArrayList(0), User.class);
	    return listUser;
    }

    /**
     * Returns null for every argument; callers receive no list.
     */
    public List getAllUsersByServer(String serverSingle) {
	    return null;
    }

    public User getUserByID(String userId) {
    	// The WHERE filter on ud.isdefault=1 drops users that have no default link row, even
    	// though a left join is used; in that case getUser returns null. sec_name is the name of
    	// the user whose id equals this user's sec_id.
    	String sql="select u1.*,d.id dept_id,d.dept_name,um.name sec_name " +
    			"from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault " +
    			"from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where u.id=? and ud.isdefault=1) "+
    			" u1 left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
    	// A missing row stops here, before any of the group, role, position or attachment lookups
    	// below are made.
    	User user=getUser(sql, userId);
    	if(user==null){
    		logger.debug("user is null");
    		return null;
    	}
    	// Extra departments come back as Dept objects and are flattened to "D_id;" and "name;"
    	// strings, the same form addUser and updateUser parse.
    	List otherDepts=getOtherDeptsByUserId(user.getId());
    	String otherIds="";
    	String otherNames="";
    	if(otherDepts!=null){
    		otherIds=getOtherDeptIDString(otherDepts);
    		otherNames=getOtherDeptNameString(otherDepts);
    	}
    	user.setOtherDept(otherIds);
    	user.setOtherDeptName(otherNames);
    	// Groups are looked up by the incoming userId and turned into "G_id;" strings; an empty or
    	// null list leaves both strings empty.
    	List groups=goi.getGroupsByUserID(userId);
    	String groupIds="";
    	String groupNames="";
    	String roleIds="";
    	String roleNames="";
    	if(groups!=null&&groups.size()>0){
    		logger.debug("group is not null"+groups.size());
    		groupIds=getGroupIDString(groups);
    		groupNames=getGroupNameString(groups);
    	}
    	// Roles assigned directly to this user (object type "U") are flattened by OrgCommonTool
    	// into id and name strings.
    	List roleArray=RoleUtil.getObjectesOfRole(userId, "U");
    	if(roleArray!=null){
    		roleIds=OrgCommonTool.getRoleIDString(roleArray);
    		roleNames=OrgCommonTool.getRoleNameString(roleArray);
    	}
    	// Positions become "P_id;" strings that getPositionIdList can parse back when the user is
    	// saved.
    	List positions=poi.getPositionByUserId(userId,getDbIdentifier());
    	String positionIds="";
    	String positionNames="";
       	if(positions!=null&&positions.size()>0){
    		logger.debug("positions is not null"+positions.size());
       		positionIds=getPostionIDString(positions);
       		positionNames=getPostionNameString(positions);
    	}
    	user.setRoleIds(roleIds);
    	user.setRoleNames(roleNames);
    	user.setWorkGroupId(groupIds);
    	user.setWorkGroupName(groupNames);
    	user.setWorkPost(positionIds);
    	user.setWorkPostName(positionNames);
    	// maxDeptNo is the next free user-dept order number (current maximum plus one), not a
    	// value tied to this user.
    	long maxDeptNo=getUserDeptOrderNO();
    	user.setMaxDeptNo(maxDeptNo);
    	// When the user has a stored attachment, its id and file content id are copied. Otherwise
    	// only attId is set, to a fresh UUID, and imgId stays unset.
    	StorageAttachment sa=AttachmentUtil.getSingleStorageAttachment(userId,getDbIdentifier());
    	if(sa!=null){
    		user.setAttId(sa.getId());
    		user.setImgId(sa.getFileContentId());
    	}else{
    		user.setAttId(Access.getUUID());
    	}
    	return user;
    }

    public User getUserByLoginName(String loginName) {
    	if(!StringUtil.hasValue(loginName))
    		return null;
    	// The login name is lowercased, then HTML-encoded, before being bound. The inner joins
    	// require both a default link row and an existing dept, or the result is null.
    	loginName=HTMLHelper.encode(loginName.toLowerCase());
	    String sql="select u.*,ud.dept_id,d.dept_name from TO_HORIZON_USER u," +
	    		"TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where u.login_name=? and u.id=ud.user_id and d.id=ud.dept_id and ud.isdefault=1";
	    return getUser(sql, loginName);
    }

    /**
     * With a non-null pages, the total count is set on pages before the page of rows is fetched.
     * With pages null, every default-department member of the dept is returned. Inactive users are
     * included.
     */
    public List getUsersByDeptID(String deptId, Pages pages) {
    	ContextFactory.getContext();
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
	    String sql="select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud," +
	    		"TO_HORIZON_USER u,TO_HORIZON_dept d where u.id=ud.user_id and ud.dept_id=? and d.id=ud.dept_id " +
	    		"and ud.isdefault=1  order by u.order_no";
	    if(pages!=null){
	    	pages.setTotalRecordNumber(Access.getRsCount(sql, lstConditions, getDbIdentifier()));
		    List listUser=Access.getPagingObject(sql, lstConditions,pages,User.class,getDbIdentifier());
		    return listUser;
	    }
	    return Access.getMultiObject(sql, lstConditions,User.class,getDbIdentifier());
    }

    /**
     * Inserts a new user with a fresh UUID and the next global order number, plus its main
     * department link, any extra department, group and position links, an initial password log row
     * and role links. All of these are submitted in one executeMultiUpdate call. The boolean
     * result comes straight from Access.
     */
    public boolean addUser(User user){
       LinkedHashMap mapTablenameObjs=new LinkedHashMap();
        List userParamList=new ArrayList();
        String id=Access.getUUID();
        user.setId(id);
        // Next user order number: current maximum plus one, or 1 for an empty table.
        long on=getUserOrderNO();
		List lstUserConditions = new ArrayList();
		// fnp is the lowercased full spelling of the first name, stored in F9, and fnf is its
		// first letter uppercased, stored in F10. An empty first name makes
		// getFirstNameFirstLetter throw.
		String fnp=getFirstNameLetters(user.getFirstname());
		String fnf=this.getFirstNameFirstLetter(fnp);
		// The values below follow the ADD_USER column list one for one, so any column added there
		// needs a value inserted here at the same position.
		lstUserConditions.add(id);
		lstUserConditions.add(user.getFirstname().trim()+user.getGivenname().trim());
		lstUserConditions.add(user.getLoginName().toLowerCase()); 
		lstUserConditions.add(user.getEmail());
		lstUserConditions.add(user.getActive()+"");
		lstUserConditions.add(on+"");
		// USER_STYLE is fixed to "default", and DELETE_TIME gets the HTML-encoded form of an empty
		// string.
		lstUserConditions.add("default");
		lstUserConditions.add(HTMLHelper.encode(""));
		lstUserConditions.add(DateUtil.getNow());
		lstUserConditions.add(user.getPassword());
		lstUserConditions.add(user.getFirstname().trim());
		lstUserConditions.add(user.getGivenname().trim());
		lstUserConditions.add(user.getEmpNum());
		lstUserConditions.add(user.getCertificate());
		lstUserConditions.add(user.getSex());
		// BIRTH_DATE is left empty and HAS_IMAGE is fixed to "1" for every new user.
		lstUserConditions.add("");
		lstUserConditions.add("1");
		lstUserConditions.add(user.getTelephone());
		lstUserConditions.add(user.getCellphone());
		lstUserConditions.add("");
		lstUserConditions.add(user.getCertNo());
		lstUserConditions.add(user.getPostcode());
		lstUserConditions.add(user.getAddress());
		lstUserConditions.add("");
		lstUserConditions.add(user.getComments());
		// getSecId strips the prefix and the last character, so "U_abc;" is stored as "abc".
		lstUserConditions.add(getSecId(user.getSecId())); 
		lstUserConditions.add(user.getEngname());
		lstUserConditions.add(user.getPosition());
		lstUserConditions.add(user.getFax());
		lstUserConditions.add("");
		lstUserConditions.add(user.getWorkDesc());
		lstUserConditions.add(user.getTelephoneHome());
		lstUserConditions.add(user.getOtherPosition()); 
		lstUserConditions.add("");
		lstUserConditions.add(user.getF1());
		lstUserConditions.add(user.getF2());
		lstUserConditions.add(user.getF3());
		lstUserConditions.add(user.getF4());
		lstUserConditions.add(user.getF5());
		lstUserConditions.add(user.getF6());
		lstUserConditions.add(user.getF7());
		lstUserConditions.add(user.getF8());
		// F9 and F10 take the last two placeholders; F9 is what getUserInfoByInfo searches and F10
		// is what getUserInfoByLetter filters on.
		lstUserConditions.add(fnp);
		lstUserConditions.add(fnf);
		userParamList.add(lstUserConditions);
       // Starts with the extra-department rows (isdefault "0"), then the main-department row
       // (isdefault "1", ordered by user.getDeptOrderNo()) is appended to the same list.
       List deptParamList=getOtherDeptIdList(user);
       List ddDeptConditions = new ArrayList();
       ddDeptConditions.add(Access.getUUID());
		ddDeptConditions.add(id);
		ddDeptConditions.add(user.getDeptId());	
		ddDeptConditions.add(DateUtil.getNow());
		ddDeptConditions.add("");
		ddDeptConditions.add("1");
		ddDeptConditions.add(user.getDeptOrderNo()+"");
		ddDeptConditions.add("1");
	     deptParamList.add(ddDeptConditions);
        if(user.getOtherDept()!=null&&!user.getOtherDept().equals("")){
            List deptParamList1=getOtherDeptIdList(user);
            mapTablenameObjs.put(ADD_USER_DEPT,deptParamList1);
        }
        if(user.getWorkGroupId()!=null&&!user.getWorkGroupId().equals("")){
            List userGroupParamList=getGroupIdList(user);
            mapTablenameObjs.put(ADD_USER_GROUP,userGroupParamList);
        }
        // The position key is added only if parsing yields at least one row; the group key is
        // added whenever the string is non-empty.
        if(user.getWorkPost()!=null&&!user.getWorkPost().equals("")){
            List userPositionParamList=getPositionIdList(user);
            if(userPositionParamList.size()>0)
            mapTablenameObjs.put(ADD_USER_POSITION,userPositionParamList);
        }
        List upList=new ArrayList();
        // One group flag, equal to the current maximum plus one, is shared by the password log row
        // written here.
        int operFlag=getNearestOperFlag();
        // The log row receives the value returned by DESEDE.decryptIt applied to the given
        // password, while the user row keeps the password as given.
        getPasswordInitParam(upList,id,DESEDE.decryptIt(user.getPassword()),operFlag);
        mapTablenameObjs.put(ADD_USER,userParamList);
        mapTablenameObjs.put(ADD_USER_DEPT,deptParamList);
        mapTablenameObjs.put(INIT_PASSWORD_LOG_ADD, upList);
        user.setId(id);
        // Role statements, if roleIds is non-empty, are added to the same map so they go out in
        // the same executeMultiUpdate call.
        changeRoles(user,mapTablenameObjs);
        boolean isOk=Access.executeMultiUpdate(mapTablenameObjs,getDbIdentifier());
        return isOk;
    }
 
    /**
     * Builds three parallel lists with one single-id row per user for the user, department-link
     * and group-link deletes. OrgCommonTool.delAuthRelation then adds authorization cleanup for
     * object type "U" to the same map. Position links are not in this map. An empty array yields
     * lists with no rows.
     */
    public boolean deleteUsers(String[] userIds) {
        LinkedHashMap mapSqlParameters=new LinkedHashMap();
        List l=new ArrayList();
        List l1=new ArrayList();
        List l2=new ArrayList();
        String deleteUserSQL="delete from TO_HORIZON_USER where id=?";
        String deleteUserDeptSQL="delete from TOR_HORIZON_USER_DEPT where user_id=?";
        String deleteUserGroupSQL="delete from TOR_HORIZON_USER_Group where user_id=?";
        
        for(int i=0;i<userIds.length;i++){
            List dul=new ArrayList();
            List dudl=new ArrayList();
            List dugl=new ArrayList();
            dul.add(userIds[i]);
            dudl.add(userIds[i]);
            dugl.add(userIds[i]);
            l.add(dul);
            l1.add(dudl);
            l2.add(dugl);
            
        }
        mapSqlParameters.put(deleteUserSQL,l);
        mapSqlParameters.put(deleteUserDeptSQL,l1);
        mapSqlParameters.put(deleteUserGroupSQL,l2);
        OrgCommonTool.delAuthRelation(mapSqlParameters,"U",userIds);
        return Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
    }

    public boolean deleteUser(String userId) {
	    return deleteUsers(new String[] { userId });
    }

    /**
     * Each user contributes one row (dept id, user id) for UPDATE_USER_DEPT_DEFAULT, so only the
     * default link is repointed; a user without a default link row is unaffected.
     */
    public boolean moveUser(String[] userIds, String deptId) {
        LinkedHashMap mapSqlParameters=new LinkedHashMap();
        List userDeptParamList=new ArrayList();
        for(int i=0;i<userIds.length;i++){
            List userDeptConList=new ArrayList(2);
            userDeptConList.add(deptId);
            userDeptConList.add(userIds[i]);
            userDeptParamList.add(userDeptConList);
        }
        mapSqlParameters.put(UPDATE_USER_DEPT_DEFAULT,userDeptParamList);
        return Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
    }
    
    /**
     * flag is "up" or "down". checkOrderNo runs first and refuses the move when the user already
     * holds the global minimum (up) or maximum (down). Otherwise the neighbour's order number is
     * swapped with this user's. If no neighbour row is found, userId1 stays "" and orderNo1 stays
     * 0, so the swap still runs: this user receives order 0 and the second update targets id "".
     */
    public boolean doMoveUserDownOrUp(String userId,long orderNo,String flag){
    	String userId1="";
        long orderNo1=0;
        User user=null;
        boolean alow=checkOrderNo(userId,orderNo,flag);
        boolean isOk=true;
        if(alow){
        	if(flag.equals("up")){
	        	user=getUperUserOrderNo(userId);
	        }
	         if(flag.equals("down")){
	        	 user=getLowerUserOrderNo(userId);
	        }
	         if(user!=null){
	        	 userId1=user.getId();
	        	 orderNo1=user.getOrderNo();
	         }
	         isOk=moveUserDownOrUp(userId,userId1,orderNo,orderNo1); 
        }
        else{
        	isOk=false;
        }
    	return isOk;
    }
    
    /**
     * Same flow as doMoveUserDownOrUp but bounded to one department: the limits and neighbours
     * come from users linked to deptId, and the swap still updates the global
     * TO_HORIZON_USER.order_no of both users.
     */
    public boolean doMoveUserDownOrUpInDept(String userId,long orderNo,String flag,String deptId){
    	String userId1="";
        long orderNo1=0;
        User user=new User();
        boolean alow=checkOrderNoInDept(userId, orderNo, flag, deptId);
        boolean isOk=true;
        if(alow){
        	if(flag.equals("up")){
	        	 user=getUperUserOrderNoInDept(userId,deptId);
	        }
	         if(flag.equals("down")){
	        	 user=getLowerUserOrderNoInDept(userId,deptId);
	        }
	         if(user!=null){
	        	 userId1=user.getId();
	        	 orderNo1=user.getOrderNo();
	         }
	         isOk=moveUserDownOrUp(userId,userId1,orderNo,orderNo1); 
        }
        else{
        	isOk=false;
        }
    	return isOk;
    }
    
    /**
     * Parameter order (user id, then dept id) matches the two placeholders of
     * FIND_UPER_USER_ORDERNO_DEPT.
     */
    private User getUperUserOrderNoInDept(String userId,String deptId){
    	List lstConditions = new ArrayList(2);
		lstConditions.add(userId);
		lstConditions.add(deptId);
    	User user=(User)Access.getSingleObject(FIND_UPER_USER_ORDERNO_DEPT, lstConditions, User.class,getDbIdentifier());
    	return user;
    }
    private User getLowerUserOrderNoInDept(String userId,String deptId){
    	List lstConditions = new ArrayList(2);
		lstConditions.add(userId);
		lstConditions.add(deptId);
    	User user=(User)Access.getSingleObject(FIND_LOWER_USER_ORDERNO_DEPT, lstConditions, User.class,getDbIdentifier());
    	return user;
    }
    /**
     * For "up", fetches the user holding the smallest order_no among active=1 users; for "down",
     * the largest. The move is refused only when that user has both the given id and the given
     * orderNo. For example, with active users ordered 1, 2, 3, moving the order-1 user up returns
     * false, and moving it down returns true.
     */
    private boolean checkOrderNo(String userId,long orderNo,String flag){
    	String sqlMax="select t.order_no,t.id  from TO_HORIZON_USER t where t.order_no=(select max(u.order_no)  from TO_HORIZON_USER u where u.active=1)";
    	String sqlMin="select t.order_no,t.id  from TO_HORIZON_USER t where t.order_no=(select min(u.order_no)  from TO_HORIZON_USER u where u.active=1)";
    	User user=new User();
    	if(flag.equals("up")){
    		user=(User)Access.getSingleObject(sqlMin, null, User.class, getDbIdentifier());
    	}
    	if(flag.equals("down")){
    		user=(User)Access.getSingleObject(sqlMax, null, User.class, getDbIdentifier());
    	}
    	boolean alowMove=true;
    	if(user.getId().equals(userId)&&user.getOrderNo()==orderNo){
    		alowMove=false;
    	}
    	return alowMove;
    }
    /**
     * Department version of checkOrderNo: the minimum or maximum order_no is taken over users with
     * any link to deptId, with no active filter, and the refusal rule is the same.
     */
    private boolean checkOrderNoInDept(String userId,long orderNo,String flag,String deptId){
    	String sqlMax="select t.order_no,t.id  from TO_HORIZON_USER t where t.order_no=( select  max(u.order_no) from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud where u.id=ud.user_id and ud.dept_id=?) ";
    	String sqlMin="select t.order_no,t.id  from TO_HORIZON_USER t where t.order_no=( select  min(u.order_no) from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud where u.id=ud.user_id and ud.dept_id=?) ";
    	User user=new User();
    	List lst=new ArrayList(1);
    	lst.add(deptId);
    	if(flag.equals("up")){
    		user=(User)Access.getSingleObject(sqlMin, lst, User.class, getDbIdentifier());
    	}
    	if(flag.equals("down")){
    		user=(User)Access.getSingleObject(sqlMax, lst, User.class, getDbIdentifier());
    	}
    	boolean alowMove=true;
    	if(user.getId().equals(userId)&&user.getOrderNo()==orderNo){
    		alowMove=false;
    	}
    	return alowMove;
    } 

    public boolean moveUserDownOrUp(String userId,String userId1,long orderNo,long orderNo1){
	   return updateUserOrderNo(userId,userId1,orderNo,orderNo1);
    }
    // swaps the order numbers of the two users in one batch
    private boolean updateUserOrderNo(String userId,String userId1,long orderNo,long orderNo1){
        String updateUserOrderNO="update TO_HORIZON_USER set order_no=? where id=?";
        List orderParamList=new ArrayList(2);
        List userConList=new ArrayList(2);
        // Example: user A with order 5 and neighbour B with order 3 produce rows (3, A) and (5,
        // B).
        userConList.add(orderNo1+"");
        userConList.add(userId);
        List user1ConList=new ArrayList(2);
        user1ConList.add(orderNo+"");
        user1ConList.add(userId1);
        orderParamList.add(userConList);
        orderParamList.add(user1ConList);
        LinkedHashMap mapSqlParameters=new LinkedHashMap();
        mapSqlParameters.put(updateUserOrderNO,orderParamList);
        return Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
    }
   
    /**
     * Public form of the global neighbour-above lookup; returns a User carrying only id and
     * order_no, or null.
     */
    public User getUperUserOrderNo(String userId) {
    	List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
    	User user=(User)Access.getSingleObject(FIND_UPER_USER_ORDERNO, lstConditions, User.class,getDbIdentifier());
    	return user;
    }


    public User getLowerUserOrderNo(String userId) {
    	List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
    	User user=(User)Access.getSingleObject(FIND_LOWER_USER_ORDERNO, lstConditions, User.class,getDbIdentifier());
    	return user;
    }

    /**
     * Rewrites the user row and rebuilds all of the user's links. The default department row is
     * repointed, then every extra department, group and position link is deleted and the current
     * semicolon lists are inserted again. LOGIN_NAME, ORDER_NO, PASSWORD and REGISTER_TIME are not
     * changed.
     */
    public boolean updateUser(User user) {
		LinkedHashMap mapTablenameObjs = new LinkedHashMap();
		String updateUser="update TO_HORIZON_USER set NAME=?,EMAIL=?,ACTIVE=?," +
				"FIRSTNAME=?,GIVENNAME=?,EMP_NUM=?,CERTIFICATE=?,SEX=?,TELEPHONE=?,CELLPHONE=?,CERT_NO=?," +
				"POSTCODE=?,ADDRESS=?,COMMENTS=?,SEC_ID=?,ENGNAME=?,POSITION=?,FAX=?,DN=?,WORK_DESC=?," +
				"OTHER_POSITION=?,telephone_home=?,f1=?,f2=?,f3=?,f4=?,f5=?,f6=?,f7=?,f8=?,f9=?,f10=? where ID=?";
		// The spelled name is recomputed so F9 and F10 follow a changed first name.
		String fnp=getFirstNameLetters(user.getFirstname());
		String fnf=this.getFirstNameFirstLetter(fnp);
		List userParamList=new ArrayList();
		List lstUserConditions = new ArrayList();
		// The values below follow the SET list of updateUser one for one, with the id last for the
		// WHERE clause; the order differs from ADD_USER (for example OTHER_POSITION comes before
		// telephone_home).
		lstUserConditions.add(user.getFirstname().trim()+user.getGivenname().trim());
		lstUserConditions.add(user.getEmail());
		lstUserConditions.add(user.getActive()+"");
		lstUserConditions.add(user.getFirstname().trim());
		lstUserConditions.add(user.getGivenname().trim());
		lstUserConditions.add(user.getEmpNum());
		lstUserConditions.add(user.getCertificate());
		lstUserConditions.add(user.getSex());
		lstUserConditions.add(user.getTelephone());
		lstUserConditions.add(user.getCellphone());
		lstUserConditions.add(user.getCertNo());
		lstUserConditions.add(user.getPostcode());
		lstUserConditions.add(user.getAddress());
		lstUserConditions.add(user.getComments());
		lstUserConditions.add(getSecId(user.getSecId()));
		lstUserConditions.add(user.getEngname());
		lstUserConditions.add(user.getPosition());
		lstUserConditions.add(user.getFax());
		// DN is set to an empty string on every update.
		lstUserConditions.add("");
		lstUserConditions.add(user.getWorkDesc());
		lstUserConditions.add(user.getOtherPosition());
		lstUserConditions.add(user.getTelephoneHome());
		lstUserConditions.add(user.getF1());
		lstUserConditions.add(user.getF2());
		lstUserConditions.add(user.getF3());
		lstUserConditions.add(user.getF4());
		lstUserConditions.add(user.getF5());
		lstUserConditions.add(user.getF6());
		lstUserConditions.add(user.getF7());
		lstUserConditions.add(user.getF8());
		lstUserConditions.add(fnp);
		lstUserConditions.add(fnf);
		lstUserConditions.add(user.getId());
		userParamList.add(lstUserConditions);
		// Each of the following single-row lists feeds one statement; the delete lists hold just
		// the user id.
		List userDeptParamList=new ArrayList(1);
		List userDeptConList=new ArrayList(2);
		userDeptConList.add(user.getDeptId());
		userDeptConList.add(user.getId());
		userDeptParamList.add(userDeptConList);
		List userDeptParamList1=new ArrayList(1);
		List userDeptConList1=new ArrayList(1);
		userDeptConList1.add(user.getId());
		userDeptParamList1.add(userDeptConList1);
		List userGroupConList1=new ArrayList(1);
		List userGroupParamList1=new ArrayList(1);
		userGroupConList1.add(user.getId());
		userGroupParamList1.add(userGroupConList1);
		List userPositionConList1=new ArrayList(1);
		List userPositionParamList1=new ArrayList(1);
		userPositionConList1.add(user.getId());
		userPositionParamList1.add(userPositionConList1);
		// Statements are put so that the update and the deletes precede the re-inserts below,
		// which is the order the LinkedHashMap hands them to Access.
		mapTablenameObjs.put(updateUser, userParamList);
		mapTablenameObjs.put(UPDATE_USER_DEPT_DEFAULT, userDeptParamList);
		mapTablenameObjs.put(DELETE_USER_DEPT_UNDEFAULT, userDeptParamList1);
		mapTablenameObjs.put(DELETE_USER_GROUP, userGroupParamList1);
		mapTablenameObjs.put(DELETE_USER_POSITION, userPositionParamList1);
		// Unlike addUser, each insert key here is added only when parsing yields at least one row.
		if(user.getOtherDept()!=null&&!user.getOtherDept().equals("")){
			List deptParamList=getOtherDeptIdList(user);
			if(deptParamList.size()>0){
				mapTablenameObjs.put(ADD_USER_DEPT, deptParamList);
			}
		}
		if(user.getWorkGroupId()!=null&&!user.getWorkGroupId().equals("")){
			List userGroupParamList=getGroupIdList(user);
			if(userGroupParamList.size()>0){
				mapTablenameObjs.put(ADD_USER_GROUP, userGroupParamList);
			}
		}
		if(user.getWorkPost()!=null&&!user.getWorkPost().equals("")){
			List userPositionParamList=getPositionIdList(user);
			if(userPositionParamList.size()>0){
				mapTablenameObjs.put(ADD_USER_POSITION, userPositionParamList);
			}
		}
		// Adds role assignments only when roleIds is non-empty; with empty roleIds nothing
		// role-related enters the map.
		changeRoles(user,mapTablenameObjs);
		boolean isOk=Access.executeMultiUpdate(mapTablenameObjs,getDbIdentifier());
		return isOk;
	}

    /**
     * Sets the active value for every given user. When active is 2, delete_time is also stamped
     * with the current time, and that statement is put ahead of the active update. Example: ids
     * [a, b] with active 2 produce two delete_time rows followed by two active rows.
     */
    public boolean changeUsersActive(String[] userIds, int active) {
		String userSql="update TO_HORIZON_USER set active=? where id=? ";
		String delTime="update TO_HORIZON_USER  set delete_time=? where id=?";
		LinkedHashMap mapTablenameObjs = new LinkedHashMap();
		List userTimeList=new ArrayList();
		List userList=new ArrayList();
		for(int i=0;i<userIds.length;i++){
			List userDeptConList=new ArrayList(1);
			List userTimeConList=new ArrayList();
			List userConList=new ArrayList();
			userDeptConList.add(userIds[i]);
			userConList.add(active+"");
			userConList.add(userIds[i]);
			// delete_time rows are built only for active=2; any other value leaves delete_time
			// untouched.
			if(active==2){
				userTimeConList.add(DateUtil.getNow());
				userTimeConList.add(userIds[i]);
				userTimeList.add(userTimeConList);
			}
			userList.add(userConList);
		}
		if(active==2){
			mapTablenameObjs.put(delTime, userTimeList);
		}
		mapTablenameObjs.put(userSql, userList);
		return Access.executeMultiUpdate(mapTablenameObjs,getDbIdentifier());
	}

    /**
     * Removes every group membership of each given user, not only those of one group. The put
     * inside the loop stores the same list under the same key each time. An empty array leaves the
     * map empty, and the call runs without a db identifier.
     */
    public boolean deleteUsersFromGroup(String[] userIds) {
		LinkedHashMap mapTablenameObjs = new LinkedHashMap();
		List userGroupParamList=new ArrayList(1);
		for(int i=0;i<userIds.length;i++){
			List userGroupConList=new ArrayList(1);
			userGroupConList.add(userIds[i]);
			userGroupParamList.add(userGroupConList);
			mapTablenameObjs.put(DELETE_USER_GROUP,userGroupParamList);
		}
		return Access.executeMultiUpdate(mapTablenameObjs);
	}

    /**
     * Single-row update; active is bound as its string form.
     */
    public boolean updateUserActive(String userId, int active) {
	  String sql="update TO_HORIZON_USER set active=? where id=?";
	  List l=new ArrayList();
	  l.add(active+"");
	  l.add(userId);
	  return Access.executeUpdate(sql, l,getDbIdentifier());
    }

    /**
     * pages must be non-null because it is written before the query. Members are ordered by their
     * membership order_no, and the left joins keep members that have no default department. No db
     * identifier is passed.
     */
    public List getUsersByGroupID(String groupId, Pages pages) {
    	List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
	    String sql="select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , " +
	    		"TO_HORIZON_USER u  left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1' " +
	    		"left join TO_HORIZON_dept d on ud.dept_id=d.id " +
	    		"where u.id = uw.user_id and  uw.workgroup_id = ? order by uw.order_no";
	    pages.setTotalRecordNumber(Access.getRsCount(sql, lstConditions));
	    List listUser=Access.getPagingObject(sql, lstConditions,pages,User.class);
	    return listUser;
    }
    
	/**
	 * description: 获取某部门内在职的人员（含兼职）
	 * @param deptId 部门ID
	 * @return List 人员列表
	 */
	@Override
	public List getAllUsersByDeptID(String deptId) {
		// Matches every link to the dept, default or not, so a user linked to it twice is listed
		// twice. The tenant code from the context is passed straight to Access here, instead of
		// going through getDbIdentifier.
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);

		String sql="SELECT U.*," +
		"UD.DEPT_ID," +
		"D.DEPT_NAME " +
		"FROM TOR_HORIZON_USER_DEPT UD," +
		"TO_HORIZON_USER U," +
		"TO_HORIZON_DEPT D " +
		"WHERE U.ID=UD.USER_ID" +
		" AND UD.DEPT_ID=? " +
		"AND U.ACTIVE=1 " +
		"AND D.ID=UD.DEPT_ID " +
		" ORDER BY U.ORDER_NO";
		Context context = ContextFactory.getContext();
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, context.getTenantCode());
		return listUser;
	}

    /**
     * Unpaged variant limited to active=1 users whose default department is deptId.
     */
    public List getUsersByDeptID(String deptId) {
    	List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
	    String sql="select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud," +
	    		"TO_HORIZON_USER u,TO_HORIZON_dept d where u.id=ud.user_id and ud.dept_id=? and u.active=1 and d.id=ud.dept_id and ud.isdefault=1 order by u.order_no";
    	ContextFactory.getContext();
	    List listUser=Access.getMultiObject(sql, lstConditions,User.class,getDbIdentifier());
	    return listUser;
    }
   
    
    /**
     * Unpaged version of the group query; no db identifier is passed.
     */
    public List getUsersByGroupID(String groupId){
    	List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
	    String sql="select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , " +
	    		"TO_HORIZON_USER u  left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1' " +
	    		"left join TO_HORIZON_dept d on ud.dept_id=d.id " +
	    		"where u.id = uw.user_id and  uw.workgroup_id = ? order by uw.order_no";
	    ContextFactory.getContext();
	    List listUser=Access.getMultiObject(sql, lstConditions,User.class);
	    return listUser;
    }
    /**
     * Runs a query with a single bound parameter and maps the row to a User, giving null when
     * nothing matches.
     */
    private User getUser(String sql,String parameter){
    	List lstConditions = new ArrayList(1);
		lstConditions.add(parameter);
		ContextFactory.getContext();
		User user=(User)Access.getSingleObject(sql, lstConditions, User.class,getDbIdentifier());
	    return user;
    }

    /**
     * For each user, PasswordTools generates a 12-character password; the encrypted form goes into
     * the user row, and the generated text goes into a log row. All log rows share one group flag,
     * so one call forms one group. An empty array submits both statements with no rows.
     */
    public boolean initUserPassword(String[] userIds) {
		LinkedHashMap mapTablenameObjs = new LinkedHashMap();
		List pswList=new ArrayList();
		String sql="update TO_HORIZON_USER  set password=? where id=?";
		List upList=new ArrayList();
		int operFlag=getNearestOperFlag();
		for(int i=0;i<userIds.length;i++){
			List lstConditions = new ArrayList(1);
			String pswstr=PasswordTools.getPasswordString(12);
			String psw=DESEDE.encryptIt(pswstr);
			lstConditions.add(psw);
			lstConditions.add(userIds[i]);
			pswList.add(lstConditions);
			getPasswordInitParam(upList, userIds[i], pswstr, operFlag);
		}
		mapTablenameObjs.put(sql, pswList);
		mapTablenameObjs.put(INIT_PASSWORD_LOG_ADD, upList);
		return Access.executeMultiUpdate(mapTablenameObjs,getDbIdentifier());
	}
    
    /**
     * Appends one five-value row in INIT_PASSWORD_LOG_ADD order (new id, user, password, current
     * time, flag as string) and returns the same list it was given.
     */
    public static List getPasswordInitParam(List upList,String userId,String pswstr,int operFlag){
    	List upParamList = new ArrayList();
		upParamList.add(Access.getUUID());
		upParamList.add(userId);
		upParamList.add(pswstr);
		upParamList.add(DateUtil.getNow());
		upParamList.add(operFlag+"");
		upList.add(upParamList);
		return upList;
    }
    
    /**
     * Returns the current maximum group_flag plus one, for example 7 gives 8. An empty table
     * yields a null maximum, so the result is 0. The query runs without a db identifier.
     */
    private static int getNearestOperFlag(){
    	String sql="select max(group_flag)+1 group_flag from TO_HORIZON_USER_password t";
    	List l=Access.getSingleList(sql, null);
    	if(l!=null&&l.size()!=0){
    		Object obj=l.get(0);
    		if(obj==null){
    			return 0;
    		}
    		String s=l.get(0).toString();
    		if(StringUtil.hasValue(s)){
    			return Integer.parseInt(s);
    		}
    		return 0;
    	}
    	return 0;
    }

    /**
     * The CASE turns an empty table into 0, so the first user gets 1; a maximum of 41 gives 42. A
     * stored value outside int range makes Integer.parseInt throw NumberFormatException.
     */
    public long getUserOrderNO() {
		String sql = "select case when max(u.order_no) is null then 0 else max(u.order_no) end order_no from TO_HORIZON_USER u";
		List l = Access.getSingleList(sql, null,getDbIdentifier());
		if (l == null || l.size() == 0) {
			return 0;
		}
		return Integer.parseInt(l.get(0).toString()) + 1;
	}

    /**
     * Returns true when another user already has this login name. The name is HTML-encoded, then
     * trimmed and lowercased, and a non-empty id excludes that user so an edit does not clash with
     * itself. A null or empty name returns false.
     */
    public boolean checkLoginName(String loginName, String id) {
		int count = 0;
		if (loginName != null && !loginName.equals("")) {
			loginName=HTMLHelper.encode(loginName);
			String COUNT_FOR_CHECK_USER_LOGIN_NAME="select id from TO_HORIZON_USER where login_name=?";
			List lstConditions = new ArrayList(2);
			lstConditions.add(loginName.trim().toLowerCase());
			if (id != null && !id.equals("")) {
				COUNT_FOR_CHECK_USER_LOGIN_NAME+= " and id != ?";
				lstConditions.add(id.trim());
			}
			count = Access.getRsCount(COUNT_FOR_CHECK_USER_LOGIN_NAME,
					lstConditions,getDbIdentifier());
		}
		return count>0;
	}

	/**
	 * Same check for email, which is encoded and trimmed but not lowercased, so the comparison
	 * keeps case as the database compares it.
	 */
	public boolean checkEmail(String email, String id) {
		int count = 0;
		if (email != null && !email.equals("")) {
			email=HTMLHelper.encode(email);
			String COUNT_FOR_CHECK_USER_EMAIL="select id from TO_HORIZON_USER where email=?";
			List lstConditions = new ArrayList(2);
			lstConditions.add(email.trim());
			if (id != null && !id.equals("")) {
				COUNT_FOR_CHECK_USER_EMAIL+= " and id != ?";
				lstConditions.add(id.trim());
			}
			count = Access.getRsCount(COUNT_FOR_CHECK_USER_EMAIL,
					lstConditions,getDbIdentifier());
		}
		return count>0;
	}

	/**
	 * Checks name uniqueness only among users whose default department is deptId. deptId must be
	 * non-null whenever userName has a value, because it is trimmed.
	 */
	public boolean checkUserName(String userName, String id,String deptId) {
		int count = 0;
		if ((userName != null && !userName.equals("") )) {
			userName=HTMLHelper.encode(userName);
			String COUNT_FOR_CHECK_USER_NAME="  select * from TO_HORIZON_USER u,(select user_id from TOR_HORIZON_USER_DEPT where dept_id = ? and isdefault = 1) ud  where u.id=ud.user_id and u.name=? ";
			List lstConditions = new ArrayList();
			lstConditions.add(deptId.trim());
			lstConditions.add(userName.trim());
			if (id != null && !id.equals("")) {
				COUNT_FOR_CHECK_USER_NAME+= " and u.id <> ?";
				lstConditions.add(id.trim());
			}
			logger.debug(COUNT_FOR_CHECK_USER_NAME);
			count = Access.getRsCount(COUNT_FOR_CHECK_USER_NAME,
					lstConditions,getDbIdentifier());
		}
		return count>0;
	}

	/**
	 * Writes contact fields via ADD_USER_DEPT_INFO, then inserts department links ordered from
	 * user.getOrderNo(). Extra departments take orderNo+1+i with isdefault "0", and the main
	 * department takes orderNo itself with isdefault "1". Example: order 10 and otherDept
	 * "D_a;D_b" give a→11, b→12 and main→10.
	 */
	public boolean addUserDeptInfo(User user) {
		String sqlUserDept="insert into TOR_HORIZON_USER_DEPT (id,user_id," +
				"dept_id,join_time,quit_time,active,order_no,isdefault)values(?,?,?,?,?,?,?,?)";
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		List userParamList = new ArrayList();
		List lstConditions = getUserDeptInfoList(user);
		List deptParamList=new ArrayList();
		String userId=user.getId();
		String deptId=user.getDeptId();
		String otherDept=user.getOtherDept();
		String[] deptIds=(otherDept!=null&&!otherDept.equals(""))?otherDept.split(";"):new String[0];
		for(int i=0;i<deptIds.length;i++){
			long orderNo=user.getOrderNo()+1+i;
			List lstDeptConditions = new ArrayList();
			lstDeptConditions.add(Access.getUUID());
			lstDeptConditions.add(userId);
			// Everything up to and including the first '_' is dropped, so "D_a" becomes "a"; a
			// string without '_' is kept whole because indexOf returns -1.
			lstDeptConditions.add(deptIds[i].substring(deptIds[i].indexOf('_')+1));	
			lstDeptConditions.add(DateUtil.getNow());
			lstDeptConditions.add("");
			lstDeptConditions.add("1");
			lstDeptConditions.add(orderNo+"");
			lstDeptConditions.add("0");
			deptParamList.add(lstDeptConditions);
		}
		List ddDeptConditions = new ArrayList();
		ddDeptConditions.add(Access.getUUID());
		ddDeptConditions.add(userId);
		ddDeptConditions.add(deptId);	
		ddDeptConditions.add(DateUtil.getNow());
		ddDeptConditions.add("");
		ddDeptConditions.add("1");
		ddDeptConditions.add(user.getOrderNo()+"");
		ddDeptConditions.add("1");
		userParamList.add(lstConditions);
		deptParamList.add(ddDeptConditions);
		mapSqlParameters.put(ADD_USER_DEPT_INFO, userParamList);
		mapSqlParameters.put(sqlUserDept, deptParamList);
		boolean isOk=Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
		return isOk;
	}
    
	/**
	 * Nine values in ADD_USER_DEPT_INFO order with the id last. secId is passed through as is,
	 * unlike addUser and updateUser, which strip it with getSecId.
	 */
	public List getUserDeptInfoList(User user) {
		List lstConditions = new ArrayList();
		lstConditions.add(user.getPosition());
		lstConditions.add(user.getOtherPosition());
		lstConditions.add(user.getAddress());
		lstConditions.add(user.getPostcode());
		lstConditions.add(user.getSecId());
		lstConditions.add(user.getTelephone());
		lstConditions.add(user.getFax());
		lstConditions.add(user.getWorkDesc());
		lstConditions.add(user.getId());
		return lstConditions;
	}
	/**
	 * Next user-dept order number: the maximum plus one, for example 20 gives 21.
	 */
	public long getUserDeptOrderNO() {
		String sql = "select max(ud.order_no) dept_order_no from TOR_HORIZON_USER_DEPT ud";
		List l = Access.getSingleList(sql, null,getDbIdentifier());
		if (l == null || l.size() == 0) {
			return 0;
		}
		return Integer.parseInt(l.get(0).toString()) + 1;
	} 

	/**
	 * Returns false for every user; nothing is written.
	 */
	public boolean updateUserDeptInfo(User user) {
		return false;
	}
	/**
	 * Loads the Dept rows of the user's extra (isdefault=0) links; getUserByID turns them into
	 * "D_" strings.
	 */
	public List getOtherDeptsByUserId(String userId){
		String sql="select  d.* from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d " +
				"where ud.user_id=? and d.id=ud.dept_id and ud.isdefault=0";
		List l=new ArrayList();
		l.add(userId);
		return Access.getMultiObject(sql, l, Dept.class,getDbIdentifier()); 
	}

	/**
	 * Builds extra-department insert rows from "D_id;" text. The base is getUserDeptOrderNO()+1,
	 * which is the maximum plus two, and i is added to the running value. Example with a maximum
	 * of 8: the base is 10, so i=0 gives 10, i=1 gives 11 and i=2 gives 13. A null or empty
	 * otherDept gives an empty list.
	 */
	private List getOtherDeptIdList(User user) {
		List deptParamList=new ArrayList();
		String userId=user.getId();
		String otherDept=user.getOtherDept();
		if(otherDept!=null&&!otherDept.equals("")){
			long orderNo=this.getUserDeptOrderNO()+1;
			String[] deptIds=otherDept.split(";");
			for(int i=0;i<deptIds.length;i++){
				String deptId=deptIds[i].substring(deptIds[i].indexOf('_')+1);
				orderNo=orderNo+i;
				List lstDeptConditions = new ArrayList();
				lstDeptConditions.add(Access.getUUID());
				lstDeptConditions.add(userId.trim());
				lstDeptConditions.add(deptId);
				lstDeptConditions.add(DateUtil.getNow());
				lstDeptConditions.add("");
				lstDeptConditions.add("1");
				lstDeptConditions.add(orderNo+"");
				lstDeptConditions.add("0");
				deptParamList.add(lstDeptConditions);
			}
		}
		return deptParamList;
	}
	/**
	 * Each id is written as "D_id;" with a trailing semicolon; an empty list gives "". The prefix
	 * is what getOtherDeptIdList strips.
	 */
	private String getOtherDeptIDString(List otherDeptList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<otherDeptList.size();i++){
			Dept userDept=(Dept)otherDeptList.get(i);
			sb.append("D_"+userDept.getId()+";");
		}
		return sb.toString();
	} 
	/**
	 * Produces "G_id;" entries that getGroupIdList parses back.
	 */
	private String getGroupIDString(List groupList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<groupList.size();i++){
			WorkGroup userGroup=(WorkGroup)groupList.get(i);
			sb.append("G_"+userGroup.getId()+";");
		}
		return sb.toString();
	} 
	/**
	 * Produces "P_id;" entries that getPositionIdList parses back.
	 */
	private String getPostionIDString(List positionList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<positionList.size();i++){
			Position userPosition=(Position)positionList.get(i);
			sb.append("P_"+userPosition.getId()+";");
		}
		return sb.toString();
	}
	/**
	 * Names follow the same order as the ids from getOtherDeptIDString, each ending in ';'.
	 */
	private String getOtherDeptNameString(List otherDeptList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<otherDeptList.size();i++){
			Dept userDept=(Dept)otherDeptList.get(i);
			sb.append(userDept.getDeptName()+";");
		}
		return sb.toString();
	} 
	private String getGroupNameString(List groupList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<groupList.size();i++){
			WorkGroup userGroup=(WorkGroup)groupList.get(i);
			sb.append(userGroup.getGroupName()+";");
		}
		return sb.toString();
	} 
	private String getPostionNameString(List positionList) {
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<positionList.size();i++){
			Position userPosition=(Position)positionList.get(i);
			sb.append(userPosition.getPositionName()+";");
		}
		return sb.toString();
	}
	/**
	 * Calls goi.getGroupOrderNO() for every entry and adds 1+i; if it returns 4 each time, three
	 * groups get 5, 6 and 7. The group id is the text after the first '_'.
	 */
	private List getGroupIdList(User user) {
		List userGroupParamList=new ArrayList();
		String workgroupId=user.getWorkGroupId();
		if(workgroupId!=null&&!workgroupId.equals("")){
			String[] workGroupId=workgroupId.split(";");
			for(int i=0;i<workGroupId.length;i++){
				long orderNo=goi.getGroupOrderNO()+1+i;
				String groupId=workGroupId[i].substring(workGroupId[i].indexOf('_')+1);
				List lstWorkGroupConditions = new ArrayList();
				lstWorkGroupConditions.add(Access.getUUID());
				lstWorkGroupConditions.add(user.getId().trim());
				lstWorkGroupConditions.add(groupId);		
				lstWorkGroupConditions.add(DateUtil.getNow());	
				lstWorkGroupConditions.add("");
				lstWorkGroupConditions.add("1");
				lstWorkGroupConditions.add(orderNo+"");
				userGroupParamList.add(lstWorkGroupConditions);	
			}
		}
		return userGroupParamList;
	}
	/**
	 * The order number is the loop index i, added as an Integer rather than a string, so the first
	 * position gets 0. object_type is "U" and is_pt is "0".
	 */
	private List getPositionIdList(User user) {
		List userGroupParamList=new ArrayList();
		String workPostId=user.getWorkPost();
		if(workPostId!=null&&!workPostId.equals("")){
			String[] workpostId=workPostId.split(";");
			for(int i=0;i<workpostId.length;i++){
				String positionId=workpostId[i].substring(workpostId[i].indexOf('_')+1);
				List lstWorkGroupConditions = new ArrayList();
				lstWorkGroupConditions.add(Access.getUUID());
				lstWorkGroupConditions.add(user.getId().trim());
				lstWorkGroupConditions.add(positionId);		
				lstWorkGroupConditions.add(DateUtil.getNow());	
				lstWorkGroupConditions.add("");
				lstWorkGroupConditions.add("1");
				lstWorkGroupConditions.add(i);
				lstWorkGroupConditions.add("U");
				lstWorkGroupConditions.add("0");
				userGroupParamList.add(lstWorkGroupConditions);	
			}
		}
		return userGroupParamList;
	}

	/**
	 * Stores newPsw as given, then replaces the user's row in to_horizon_user_pwd_safe with one
	 * stamped with today's date in yyyy-MM-dd form. With this executeUpdate overload, each map
	 * value is a single flat parameter list rather than a list of rows.
	 */
	public boolean updateUserPassword(String userId,String newPsw){
		LinkedHashMap map=new LinkedHashMap();
		String sql="update TO_HORIZON_USER  set password=? where id=?";
		List l=new ArrayList();
		l.add(newPsw);
		l.add(userId);
		String deleteSql="delete from to_horizon_user_pwd_safe where userid=?";
		List l1=new ArrayList();
		l1.add(userId);
		String insertSql="insert into to_horizon_user_pwd_safe values(?,?,?)";
		List l2=new ArrayList();
		l2.add(Access.getUUID());
		l2.add(userId);
		l2.add(DateUtil.formatDateTime(new Date(),"yyyy-MM-dd"));
		map.put(sql,l);
		map.put(deleteSql, l1);
		map.put(insertSql, l2);
		// 每条语句一组参数
		return Access.executeUpdate(map,getDbIdentifier());   
	}
	/**
	 * Compares oldPsw with the stored value using exact equality, so it must be in the same form
	 * as the stored password. The user must be loadable by getUserByID, meaning it has a default
	 * department row; otherwise user is null here.
	 */
	public boolean checkOldPassword(String oldPsw,String userId){
		User user=getUserByID(userId);
		String  oldPsw1=user.getPassword();
		if(!oldPsw1.equals(oldPsw)){
			return false;
		}
		return true;
	}
	/**
	 * Takes the text after the first '_' and drops the final character, so "U_abc;" gives "abc".
	 * Without '_', only the last character is dropped. Null or empty gives "".
	 */
	private String getSecId(String secId){
		if(secId!=null&&!secId.equals("")){
			return secId.substring(secId.indexOf('_')+1,secId.length()-1);
		}
		return "";
	}
	
	/**
	 * Groups active users by main department. Each row is a list (id, name, dept_id, user-dept
	 * order, user order, link active), and rows stay in query order within each group. A user with
	 * no link at all has a null dept_id and goes under the "undistributedDept" key. The outer
	 * HashMap does not keep department order, and an empty result gives an empty map.
	 */
	public Map getAllDeptsUsers() {
		
		String sqlDeptUser = new StringBuffer()
				.append("select u.id, u.name, ud.dept_id,")
				.append(" ud.order_no as user_dept_order_no, u.order_no as user_order_no, ud.active")
				.append(" from TO_HORIZON_USER u")
				.append(" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id")
				.append(" left join TO_HORIZON_dept d on ud.dept_id=d.id")
				.append(" where u.active=1 and (ud.isdefault=1 or ud.active is null)")
				.append(" order by d.order_no, ud.order_no")
				.toString();
		 List lstDeptUser = Access.getMultiList(sqlDeptUser,new ArrayList(0),getDbIdentifier());
		Map deptUser = new HashMap();
		String undistributedDept = "undistributedDept";
		if (lstDeptUser == null || lstDeptUser.size() == 0) {
			return deptUser;
		}
		List tmp;
		String deptId;
		for (int i = 0, len = lstDeptUser.size(); i < len; i++) {
			List lst = (List) lstDeptUser.get(i);
			deptId = (String) lst.get(2);
			// hasValue treats a null dept id from the left join the same as an empty one.
			if (!StringUtil.hasValue(deptId)) {
				deptId = undistributedDept;
			}
			if (deptUser.containsKey(deptId)) {
				tmp = (List) deptUser.get(deptId);
			} else {
				tmp = new ArrayList();
				deptUser.put(deptId, tmp);
			}
			tmp.add(lst);
		}
		return deptUser;
	}

	/**
	 * Each filter that has a value adds both a condition and its parameter, in the same order, so
	 * the placeholders line up. The name is matched as a substring, and register_time is compared
	 * with the given strings. pages must be non-null, and only users with a default department
	 * link are searched.
	 */
	public List selectUser(User user, Pages pages,String startTime,String endTime,String active) {
		String sql="";
		List lstConditions = new ArrayList();
		StringBuffer sb=new StringBuffer();
	    sb.append("select  u.*,d.dept_name,d.id dept_id from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d " +
	    		" where ud.user_id=u.id and ud.isdefault=1 and ud.dept_id=d.id");
		if(OrgCommonTool.hasValue(user.getAddress())){
			lstConditions.add(user.getAddress());
			sb.append(" and u.address=?");
		}
		if(OrgCommonTool.hasValue(user.getDeptId())){
			lstConditions.add(user.getDeptId());
			sb.append(" and ud.dept_id=?");
		}
		if(OrgCommonTool.hasValue(user.getName())){
			lstConditions.add("%"+user.getName()+"%");
			sb.append(" and u.name like ?");
		}
		if(OrgCommonTool.hasValue(startTime)){
			lstConditions.add(startTime);
			sb.append(" and u.register_time>=?");
		}
		if(OrgCommonTool.hasValue(endTime)){
			lstConditions.add(endTime);
			sb.append(" and u.register_time<=?");
		}
		if(OrgCommonTool.hasValue(active)){
			lstConditions.add(active);
			sb.append(" and u.active=?");
		}
		sql=sb.toString();
		pages.setTotalRecordNumber(Access.getRsCount(sql, lstConditions, getDbIdentifier()));
        List userList=Access.getPagingObject(sql,lstConditions,pages,User.class,getDbIdentifier());
        return userList;
	}

	/**
	 * Paged version of getAllUsers; the total count is set on pages before the page itself is
	 * fetched.
	 */
	public List getAllUsers(Pages pages) {
		String sql="select uu.*,d.dept_name from ( select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left  join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
	    pages.setTotalRecordNumber(Access.getRsCount(sql, new ArrayList(0), getDbIdentifier()));
	    List listUser=Access.getPagingObject(sql, new ArrayList(0), pages,User.class,getDbIdentifier());
	    return listUser;
	}

	/**
	 * info is placed into the SELECT as the column list. f10 holds the uppercase first letter
	 * written by addUser and initSaveUsers, so letter is matched against that letter.
	 */
	public List getUserInfoByLetter(String letter, String info) {
		String sql="SELECT "+info+" From TO_HORIZON_USER WHERE f10 =?";
		List lstConditions=new ArrayList(1);
		lstConditions.add(letter);
		List lst = Access.getMultiList(sql,lstConditions);
		return lst;
	}

	/**
	 * Skips empty ids and strips a case-insensitive "U_" prefix from ids longer than two
	 * characters. Example: ["U_a", "", "b"] gives parameters [a, b] and "WHERE ID in (?,?) order
	 * by order_no". A single id uses "ID =?" with no ordering. Null, empty or all-blank input
	 * returns null.
	 */
	public List getUserInfoByID(String[] ids, String info) {
		if(ids==null||ids.length==0)return null;
		StringBuffer sb=new StringBuffer();
		List lstConditions=new ArrayList();
		int k=0,n=ids.length;
		for(int i=0;i<n;i++){
			if(ids[i].length()==0)continue;
			if(ids[i].length()>2&&ids[i].substring(0, 2).equalsIgnoreCase("U_"))
				lstConditions.add(ids[i].substring(2));
			else
				lstConditions.add(ids[i]);
			sb.append("?,");
			k++;
		}
	
		if(k>0){
			// Removes the trailing comma left by the last "?,".
			sb.deleteCharAt(sb.length()-1);
			if(k>1){
				sb.insert(0,"SELECT "+info+" From TO_HORIZON_USER WHERE ID in (");
				sb.append(") order by order_no");
			}
			else{
				sb.insert(0,"SELECT "+info+" From TO_HORIZON_USER WHERE ID =");
			}
			return Access.getMultiList(sb.toString(),lstConditions);
		}
		return null;
	}

	/**
	 * Substring match of the HTML-encoded search text against f9 (the lowercased full spelling),
	 * the name or the login name, with any of the three enough.
	 */
	public List getUserInfoByInfo(String search, String info) {
		search=HTMLHelper.encode(search);
		String sql="SELECT "+info+" From TO_HORIZON_USER WHERE  f9 like ? or  Name like ? or Login_Name like ? ";
		List lstConditions=new ArrayList(3);
		lstConditions.add("%"+search+"%");
		lstConditions.add("%"+search+"%");
		lstConditions.add("%"+search+"%");
		return Access.getMultiList(sql,lstConditions);
	}

	/**
	 * Converts the roleIds string to an array with OrgCommonTool and lets RoleUtil add its
	 * statements to the caller's map, so role changes are submitted with the user write. Empty or
	 * null roleIds adds nothing.
	 */
	private  void changeRoles(User user, LinkedHashMap mapSqlParameters) {
		String roleIds=user.getRoleIds();
		if(roleIds!=null&&!roleIds.equals("")){
		    String[] roleId=OrgCommonTool.getUserIdArray(roleIds);
		    String[] objectId={user.getId()};
		    RoleUtil.setObjectRole(mapSqlParameters,roleId, objectId,"U","0");
		}
	}

	/**
	 * userSqlStr is placed verbatim inside IN(...), so it must already be a valid SQL list of ids.
	 * Only default links are moved, and no db identifier is passed.
	 */
	public boolean updateUsersDept(String userSqlStr, String deptId) {
		String sql="update TOR_HORIZON_USER_DEPT set dept_id=? where isdefault=1 and user_id in("+userSqlStr+")";
		List l=new ArrayList(1);
		l.add(deptId);
    	return Access.executeUpdate(sql, l);
	}

	/**
	 * Lists users with active=2 (the state for which changeUsersActive also sets delete_time) that
	 * still have a default department row.
	 */
	public List getWriteOffUsers() {
		String sql="SELECT  t.id ," +
				"t.name ," +
				"t1.dept_name ," +
				"t.email ," +
				"t.position ," +
				"t.telephone ," +
				"t.address ," +
				"t.active,t.REGISTER_TIME ," +
				"t.delete_time  FROM TO_HORIZON_USER t,TO_HORIZON_dept t1,TOR_HORIZON_USER_DEPT t2 WHERE t.ID=t2.USER_ID and t1.ID=t2.DEPT_ID and t2.ISDEFAULT=1 and t.active=2 ORDER BY t.order_no";
		return Access.getMultiObject(sql, null,User.class);
	}

	/**
	 * One placeholder per id comes from getSqlChars and the matching values from getSqlList. Users
	 * without a default department row are left out by the isdefault filter. Null or empty input
	 * returns null.
	 */
	public List getUsersByIds(String[] ids) {
		if (ids != null && ids.length > 0) {
			int num = ids.length;
			String s = OrgCommonTool.getSqlChars(num);
			String sql = new StringBuilder().append(
					"select u1.*,d.id dept_id,d.dept_name,um.name sec_name ")
					.append(
							"from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault ")
					.append(
							"from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id ")
					.append("where u.id in (").append(s).append(
							") and ud.isdefault=").append(1)
					.append(")  u1 ")
					.append(
							"left join TO_HORIZON_dept d  on  u1.dept_id=d.id  ")
					.append(
							"left join TO_HORIZON_USER um on um.id=u1.sec_id")
					.toString();
			List l = OrgCommonTool.getSqlList(ids);
			return Access.getMultiObject(sql, l, User.class,getDbIdentifier());
		}
		return null;
	}
	/**
	 * Example: "zhang" gives "Z"; an empty string throws StringIndexOutOfBoundsException.
	 */
	private static String getFirstNameFirstLetter(String fn){
		return fn.substring(0, 1).toUpperCase();
	}
	/**
	 * CharactersConversionSpell produces the full spelling, which is lowercased; this value is
	 * stored in F9.
	 */
	private static String getFirstNameLetters(String fn){
		String fnp=CharactersConversionSpell.getFullSpell(fn);
		return fnp.toLowerCase();
	}

	/**
	 * deptId may hold several department ids separated by '|', and each one gets its own
	 * placeholder, so "a|b" gives "in(?,?)". For non-default links the name is suffixed with the
	 * label '(兼职)'. The concatenation operator is "+" when the configured database type, with
	 * spaces removed, is SQLSERVER in any case, and "||" otherwise. A user linked to two listed
	 * departments appears once per link.
	 */
	public List getUsersByDeptIdWithPluralism(String deptId) {
		if(StringUtil.hasValue(deptId)){
		String dbType = ConfigurationInfoFactory.getConfigurationInfo().getDefaultDatabaseConnectionInfo().getDatabaseType();	
		dbType=dbType.replaceAll(" ", "");
		StringBuffer sb=new StringBuffer();
		sb.append("select u.id,case ud.isdefault when 0 then u.name ");
		if (dbType.toUpperCase().equals("SQLSERVER")){
			sb.append(" + ");
		}else{
			sb.append(" || ");
		}
		String[] temp = deptId.split("\\|");
		String s=" '(兼职)' else u.name end name,u.login_name, u.email," +
				"u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password," +
				"u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date," +
				"u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no," +
				"u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position," +
				"u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9," +
				"u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name" +
				" from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d" +
				" where u.id = ud.user_id and d.id = ud.dept_id";
				String and=" and  ud.dept_id in(?";
				if(temp.length>1){
					for(int i=1;i<temp.length;i++)
				      and+=",?";
				}
				and+=") order by u.order_no";
				s+=and;
		sb.append(s);
		List l=Arrays.asList(temp);
	    return Access.getMultiObject(sb.toString(), l,User.class,getDbIdentifier());
		}
		return null;
	}

	/**
	 * Returns only extra-department (isdefault=0) members of a single dept, with names unchanged.
	 */
	public List getUsersByDeptIdOnlyPluralism(String deptId) {
		if(StringUtil.hasValue(deptId)){
			String sql="select u.id,u.name,u.login_name, u.email," +
			"u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password," +
			"u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date," +
			"u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no," +
			"u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position," +
			"u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9," +
			"u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name" +
			" from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d" +
			" where u.id = ud.user_id and ud.dept_id = ? and d.id = ud.dept_id" +
			" and ud.isdefault=0 order by u.order_no";
			List l=new ArrayList();
			l.add(deptId);
			return Access.getMultiObject(sql,l,User.class,getDbIdentifier());
		}
		return null;
	}
	/**
	 * Bulk-creates users, saving them by table name through saveObjectData. Null or empty input
	 * returns true with no writes. Each user gets a new id, order on+i, a main link to
	 * "root_node_id" with link order base+i, active 1, spelled name letters, and a random
	 * 12-character password. The password is stored encrypted on the user, while the generated
	 * text goes into a log row with a shared flag. Example: on=50 and a link base of 30 give the
	 * third user order 52 and link order 32.
	 */
	public boolean initSaveUsers(List userList){
		if(userList==null||userList.size()==0){
			return true;
		}
		LinkedHashMap map=new LinkedHashMap();
		int len=userList.size();
		long on=getUserOrderNO();  
		long userDeptRrderNo=getUserDeptOrderNO();
		int operFlag=getNearestOperFlag();
		List ul=new ArrayList();
		List udl=new ArrayList();
		List upl=new ArrayList();
		String parentId="root_node_id";
		for(int i=0;i<len;i++){
			long uon=on+i;
			long udon=userDeptRrderNo+i;
			User user=(User)userList.get(i);
			String id=Access.getUUID();
			String time=DateUtil.getNow();
			user.setId(id);
			// The caller's User objects are modified in place, and those same objects are what get
			// saved.
			user.setOrderNo(uon);
			user.setDeptId(parentId);
			user.setRegisterTime(time);
			user.setLoginName(user.getLoginName().toLowerCase());
			String pswstr=PasswordTools.getPasswordString(12);
			String psw=DESEDE.encryptIt(pswstr);
			user.setPassword(psw);
			user.setActive(1);
			String fnp=getFirstNameLetters(user.getFirstname());
			String fnf=this.getFirstNameFirstLetter(fnp);
			user.setF9(fnp);
			user.setF10(fnf);
			ul.add(user);
			UserDept ud=new UserDept();
			ud.setId(Access.getUUID());
			ud.setJoinTime(time);
			ud.setUserId(id);
			ud.setDeptId(parentId);
			ud.setIsdefault(1);
			ud.setOrderNo(udon);
			ud.setActive(1);
			udl.add(ud);
			UserPassword up=new UserPassword();
			up.setId(Access.getUUID());
			up.setGroupFlag(operFlag);
			up.setOperTime(time);
			up.setPassword(pswstr);
			up.setUserId(id);
			upl.add(up);
		}
		map.put("TO_HORIZON_USER", ul);
		map.put("TOR_HORIZON_USER_DEPT", udl);
		map.put("to_horizon_user_password", upl);
		return Access.saveObjectData(map);
	}
    /**
     * Reads the tenant code from the current context on each call and maps it through HzTenantInfo
     * to the data source used for organization data.
     */
    private String getDbIdentifier() {
		Context context = ContextFactory.getContext();		
        return HzTenantInfo.newInstance().getOrgOperDbIdentifier(context.getTenantCode());

	}
}
