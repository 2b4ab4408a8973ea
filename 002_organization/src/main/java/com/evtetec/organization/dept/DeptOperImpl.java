/*
 * Manages department records for the current tenant. Reads come either from SQL on TO_HORIZON_dept
 * and its link tables or from the in-memory department tree held by MemoryTree. Writes are
 * assembled as a LinkedHashMap from SQL text to lists of parameter rows, which
 * Access.executeMultiUpdate receives in insertion order. addDept, updateDept and deleteDepts each
 * fill one such map through private helpers before one execute call, so the order in which helpers
 * are called decides the order of the statements. Department administrators (oper_type 'A',
 * org_type 'D') are mirrored by grants of the ORGANIZATION_ADMINISTRATOR role, which addDept
 * grants and which updateDept and deleteDepts release and then selectively re-grant.
 */
package com.evtetec.organization.dept;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Role;
import com.evtetec.module.User;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.grant.AuthInitUtil;
import com.evtetec.permission.grant.PermissionGrantUtil;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.DateUtil;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

public class DeptOperImpl implements DeptOperInterface {
    
    private static Logger logger = Logger.getLogger(DeptOperImpl.class);
    
    /**
     * Shared user helper, used by getDeptByUserID to load the user and by getDeptUsersMap to list
     * each deleted department's users.
     */
    UserOperImpl uoi = new UserOperImpl();
    /**
     * Ids the current user may manage under ORGOPER/MANAGE. The four-argument writeTree or
     * writeNodeTree loads it on first use and it is then kept for the life of this instance, so
     * later renders reuse the list fetched in the first caller's context.
     */
    List authList=null;
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getAllDeptsByServer(java.lang.String)
     */
    public List getAllDeptsByServer(String serverSingle) {
        return null;
    }
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getDeptByDN(java.lang.String)
     */
    public Dept getDeptByDN(String deptDN) {
        // Bound-parameter lookup on the dn column; the matching rows are ordered by order_no and
        // Access.getSingleObject maps the result.
        List lstConditions = new ArrayList(1);
        lstConditions.add(deptDN);
        String sql = "select d.* from TO_HORIZON_dept d where d.dn=? order by order_no";
        Dept dept = (Dept) Access.getSingleObject(sql,lstConditions,Dept.class,getDbIdentifier());
        return dept;
    }
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getDeptByID(java.lang.String)
     */
    public Dept getDeptByID(String deptId) {
        ContextFactory.getContext();
        // Served from the tenant's in-memory department tree rather than by a query, so the result
        // depends on the tree's contents.
        Tree tree = MemoryTree.getInstance().getDeptTree(getDbIdentifier());
        return (Dept) tree.getNode(deptId);
    }
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getDeptByUserID(java.lang.String)
     */
    public Dept getDeptByUserID(String userId) {
        // Two-step lookup: the user record supplies its deptId, which is then resolved in the
        // in-memory tree. The user must be found, because its deptId is read directly.
        User user = uoi.getUserByID(userId);
        ContextFactory.getContext();
        Tree tree = MemoryTree.getInstance().getDeptTree(getDbIdentifier());
         
        return (Dept) tree.getNode(user.getDeptId());
    }
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getDeptsByUserID(java.lang.String)
     */
    public List getDeptsByUserID(String userId) {
        List lstConditions = new ArrayList(1);
        // Joins through TOR_HORIZON_USER_DEPT without filtering on isdefault, so the user's
        // default department and any additional departments are all returned.
        String sql = "select d.* from TO_HORIZON_dept d, TOR_HORIZON_USER_DEPT ud where "
                +" ud.user_id=? and d.id=ud.dept_id";
        lstConditions.add(userId);
        List listDept = Access.getMultiObject(sql,lstConditions,Dept.class,getDbIdentifier());
        return listDept;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getLowerDeptsByID(java.lang.String)
     */
    public List getLowerDeptsByID(String deptId) {
        // Returns the node's direct children from the in-memory tree, not deeper descendants, and
        // runs no query.
        Tree tree = MemoryTree.getInstance().getDeptTree(getDbIdentifier());
        Dept deptNode = (Dept) tree.getNode(deptId);
        List lstChildren = deptNode.getChildren();
        return lstChildren;
    }
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getSuperDept(com.evtetec.module.Dept)
     */
    public Dept getSuperDept(Dept dept) {
        List lstConditions = new ArrayList(1);
        // The subquery finds the parent_id of the given department and the outer query loads that
        // row; the first row of the result is returned.
        String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
        lstConditions.add(dept.getId());
        List listDept = Access.getMultiObject(sql,lstConditions,Dept.class,getDbIdentifier());
        return (Dept)listDept.get(0);
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#addDept(com.evtetec.module.Dept)
     */
    public boolean addDept(Dept dept) {
        // Twenty-two placeholders; lstConditions below is filled in exactly this column order, so
        // adding or moving a column means changing both together.
        String deptSql = "insert into TO_HORIZON_dept (id,dept_name,dept_level,dept_code"+
                ",parent_id,order_no,createdate,leader,dept_remark,comments"+
                ",dn,is_independent,admin_id"+
                ",sec_id,short_name,dept_grade,ldap_unid,f1,f2,f3,f4,f5)"+
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String managerSql = "insert into TO_HORIZON_dept_admin (id,user_id,dept_id,oper_type,org_type)"+
                "values(?,?,?,?,?)";
        // Keys are SQL strings and values are lists of parameter rows. Because LinkedHashMap keeps
        // insertion order, the department insert is queued ahead of the admin rows, role grants
        // and auth initialisation that refer to its id.
        LinkedHashMap mapSqlParameters = new LinkedHashMap(2);
        List deptParamList = new ArrayList();
        List lstConditions = new ArrayList();
        int isIndependent=0;
        // The order number is the current maximum plus one, read before the insert is queued.
        long on=getDeptOrderNO();
        // A fresh UUID becomes the id and is written back into the caller's Dept. The level, order
        // number and independence flag below are written back the same way, so the caller can read
        // them after the call.
        String deptId=Access.getUUID();
        dept.setId(deptId);
        lstConditions.add(deptId);
        lstConditions.add(dept.getDeptName().trim());
        String parentId = dept.getParentId();
        // The level is derived from the untrimmed parentId through the tree: 0 under no parent or
        // the super root, otherwise the parent's level plus one. The trimmed parentId is what gets
        // stored, so parentId must be non-null.
        int deptLevel = getDeptLevel(parentId);
        lstConditions.add(deptLevel+"");
        dept.setDeptLevel(deptLevel);
        lstConditions.add(dept.getDeptCode());
        lstConditions.add(parentId.trim());
        lstConditions.add(on+"");
        dept.setOrderNo(on);
        lstConditions.add(DateUtil.getNow());
        // A null leader is stored as an empty string; remark and comments are passed as they are.
        lstConditions.add(dept.getLeader()!=null?dept.getLeader():"");
        lstConditions.add(dept.getDeptRemark());
        lstConditions.add(dept.getComments());
        //添加DN
        lstConditions.add("");
        String[] leaders =dept.getLeaders();
        OrgCommonTool oct = new OrgCommonTool();
        // The independence flag comes from OrgCommonTool.checkIsIndependent over the leader
        // strings and is stored as text.
        isIndependent=oct.checkIsIndependent(leaders);
        lstConditions.add(isIndependent+"");
        dept.setIsIndependent(isIndependent);
        lstConditions.add(dept.getAdminId()!=null?dept.getAdminId():"");
        lstConditions.add(dept.getSecId()!=null?dept.getSecId():"");
        lstConditions.add(dept.getShortName());
        lstConditions.add(dept.getDeptGrade());
        lstConditions.add("");//ldap_unid
        lstConditions.add(dept.getF1());
        lstConditions.add(dept.getF2());
        lstConditions.add(dept.getF3());
        lstConditions.add(dept.getF4());
        lstConditions.add(dept.getF5());
        // The single parameter row is wrapped in a list because each map value holds one row per
        // execution of its statement.
        deptParamList.add(lstConditions);
        mapSqlParameters.put(deptSql,deptParamList);

        ContextFactory.getContext();
        // Leader strings become TO_HORIZON_dept_admin rows tagged 'D' for this department. The
        // insert statement is queued only when at least one row results, so an empty leader set
        // adds nothing.
        List mamagerParamList=oct.getLeaderList(leaders,"D",deptId);
        if(mamagerParamList.size()>0){
            mapSqlParameters.put(managerSql,mamagerParamList);
        }
        // Users parsed from the leader entry that contains "$A" receive the
        // ORGANIZATION_ADMINISTRATOR role; see getOrgMasterArray for how that entry is split.
        String[] master = getOrgMasterArray(leaders);
        if(master!=null && master.length>0){
            setOrgMaster(mapSqlParameters,master);
        }
        // AuthInitUtil adds its own entries to the same map for the current user, the ORGOPER type
        // and the new id, after the department rows already queued.
        AuthInitUtil.authInit(ContextFactory.getContext().getUserId(),"ORGOPER", deptId, mapSqlParameters);
        // Nothing is written until this call, and the boolean from Access is returned unchanged.
        boolean isOk=Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
        return isOk;
    }
    
    /**
     * Swaps the order numbers of two departments as two rows of one update: deptId receives
     * oorderNo and odeptId receives orderNo. For example, called with orderNo 3 and oorderNo 5,
     * deptId ends at 5 and odeptId at 3.
     */
    public boolean changeDeptOrderNo(String deptId,String odeptId,long orderNo,long oorderNo){
        String sql = "update TO_HORIZON_dept set order_no=? where id=?";
        LinkedHashMap map = new LinkedHashMap(1);
        List lst1 = new ArrayList();
        List pLst1 = new ArrayList();
        List pLst2 = new ArrayList();
        pLst1.add(new Long(oorderNo));
        pLst1.add(deptId);
        lst1.add(pLst1);
        pLst2.add(new Long(orderNo));
        pLst2.add(odeptId);
        lst1.add(pLst2);
        map.put(sql,lst1);
        boolean isOk=Access.executeMultiUpdate(map,getDbIdentifier());
        return isOk;
    }
    
    /**
     * 取得新部门的顺序号（当前数据库中部门最大顺序号加一）
     *
     * @return long 新部门的顺序号
     */
    private long getDeptOrderNO() {
        // max(order_no) is aliased to order_no so that it maps onto Dept.getOrderNo; a largest
        // stored value of 17 yields 18.
        String sql = "select max(d.order_no) order_no from TO_HORIZON_dept d";
        Dept dept = (Dept) Access.getSingleObject(sql,new ArrayList(0),Dept.class,getDbIdentifier());
        return dept.getOrderNo() + 1;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#updateDept(com.evtetec.module.Dept)
     */
    public boolean updateDept(Dept dept) {
        // The tree node holds the department's state before this update; its level and parentId
        // are compared below with the new values.
        Tree tree1 = MemoryTree.getInstance().getDeptTree(getDbIdentifier());
        Dept dddd = (Dept) tree1.getNode(dept.getId());
        RelationOperImpl roi = new RelationOperImpl();
        int deptLev=dddd.getDeptLevel();
        String managerInsertSql = "insert into TO_HORIZON_dept_admin (id,user_id,dept_id,oper_type,org_type)"+
                "values(?,?,?,?,?)";
        String deptSql ="update TO_HORIZON_dept set dept_name=?,dept_level=?,dept_code=?"+
                ",parent_id=?,dept_remark=?,comments=?"+
                ",dn=?,is_independent=?"+
                ",short_name=?,dept_grade=?,f1=?,f2=?,f3=?,f4=?,f5=?"+
                " where id=?";
        String managerDeleteSql = "delete from TO_HORIZON_dept_admin "+
                " where dept_id=? and org_type='D'";
        
        String updateDeptLevel="update TO_HORIZON_dept set dept_level=? where id=?";
        
        // Statements queue in this order: child level shifts (only when the parent changes), the
        // main update, deletion of the department's 'D' admin rows, the new admin rows, the role
        // release for old admins, then the role grant. The delete must precede the insert, or it
        // would remove the freshly inserted admin rows.
        LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
        List deptParamList = new ArrayList();
        List lstConditions = new ArrayList();
        int isIndependent=0;
        // New level from the new parent, computed the same way as in addDept.
        int deptLevle=getDeptLevel(dept.getParentId());
        lstConditions.add(dept.getDeptName().trim());
        lstConditions.add(deptLevle+"");
        dept.setDeptLevel(deptLevle);
        
        lstConditions.add(dept.getDeptCode());
        lstConditions.add(dept.getParentId());
        lstConditions.add(dept.getDeptRemark());
        // Here, unlike in addDept, null comments are stored as an empty string.
        lstConditions.add(dept.getComments()!=null?dept.getComments():"");
        //添加DN
        lstConditions.add("");
        
        //如果父亲部门改变，子部门级别也要修改LEVEL
        if(!dept.getParentId().equals(dddd.getParentId())){
            // dept.getParentId() must be non-null at the check above. Descendants come from
            // RelationOperImpl with false as its second argument, and each one's stored level is
            // shifted by the same amount as this department's.
            List cDeptList= roi.getAllSubDeptsByDeptID(dept.getId(),false);
            List cParamLst=new ArrayList();
            int changeLev=0;
            // Both branches amount to adding newLevel minus oldLevel. Moving from level 2 to 4
            // gives changeLev 2 and each descendant gains 2; moving from 3 to 1 gives changeLev 2
            // and each descendant loses 2.
            if(deptLevle>=deptLev){
                changeLev=deptLevle-deptLev;
            }else{
                changeLev=deptLev-deptLevle;
            }
            if(cDeptList!=null && cDeptList.size()>0){
                for(int j=0;j<cDeptList.size();j++){
                    Dept cDept=(Dept)cDeptList.get(j);
                    List cList=new ArrayList();
                    if(deptLevle>=deptLev){
                        cList.add(cDept.getDeptLevel()+changeLev+"");
                    }else{
                        cList.add(cDept.getDeptLevel()-changeLev+"");
                    }
                    cList.add(cDept.getId());
                    cParamLst.add(cList);
                }
                // Queued first, so descendant levels change in the same execute call as the
                // department itself.
                mapSqlParameters.put(updateDeptLevel,cParamLst);
            }
        }
        
        String[] leaders =dept.getLeaders();
        //删除管理员信息
        List listDeleteManagerConditions = new ArrayList();
        // One parameter row holding the department id, which deletes all of its 'D' admin rows;
        // they are then re-created from the submitted leaders.
        List deleteList = new ArrayList();
        listDeleteManagerConditions.add(dept.getId());
        deleteList.add(listDeleteManagerConditions);
        OrgCommonTool oct = new OrgCommonTool();
        isIndependent=oct.checkIsIndependent(leaders);
        lstConditions.add(isIndependent+"");
        dept.setIsIndependent(isIndependent);
        lstConditions.add(dept.getShortName());
        lstConditions.add(dept.getDeptGrade());
        
        lstConditions.add(dept.getF1());
        lstConditions.add(dept.getF2());
        lstConditions.add(dept.getF3());
        lstConditions.add(dept.getF4());
        lstConditions.add(dept.getF5());
        
        // The id goes last to match the WHERE placeholder, after the fifteen SET values in column
        // order.
        lstConditions.add(dept.getId());
        deptParamList.add(lstConditions);
        
        mapSqlParameters.put(deptSql,deptParamList);
        mapSqlParameters.put(managerDeleteSql,deleteList);
        List mamagerParamList=oct.getLeaderList(leaders,"D",dept.getId());
        if(mamagerParamList.size()>0){
            mapSqlParameters.put(managerInsertSql,mamagerParamList);
        }
        
        // The current 'A'/'D' admins are read now, before the queued delete runs, so the list
        // reflects the stored state prior to this update.
        List al = getLeaderByDeptId(dept.getId(),"A","D");
        String[] oldmaster = getOrgMasterArrayFromList(al);
        if(oldmaster!=null && oldmaster.length>0){
            // Every old admin has the role released. getNewUserIds then decides who gets it back,
            // and that grant is queued after the release.
            delOrgMaster(mapSqlParameters,oldmaster);
        }
        
        String[] master = getOrgMasterArray(leaders);
        String[] s = getNewUserIds(oldmaster,master,dept.getId());
        if(s!=null && s.length>0){
            setOrgMaster(mapSqlParameters,s);
        }
        boolean isOk=Access.executeMultiUpdate(mapSqlParameters,getDbIdentifier());
        return isOk;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getLeaderByDeptId(java.lang.String, java.lang.String, java.lang.String)
     */
    public List getLeaderByDeptId(String deptId,String operType,String orgType) {
        // Joins each admin row to its user and to that user's default department only
        // (isdefault=1), so dept_name is the user's default department, not necessarily deptId.
        // The operType and orgType filters are appended only when they have a value, in the same
        // order as their parameters.
        List lstConditions = new ArrayList(1);
        lstConditions.add(deptId);
        StringBuffer sb = new StringBuffer();
        String sql="select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  "+
                "from TO_HORIZON_dept_admin dm,"+
                "\tTO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d where u.id=dm.user_id and d.id=ud.dept_id "+
                "and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
        sb.append(sql);
        if(StringUtil.hasValue(operType)){
            sb.append( " and dm.oper_type=? ");
            lstConditions.add(operType);
        }
        if(StringUtil.hasValue(orgType)){
            sb.append(" and dm.org_type=? ");
            lstConditions.add(orgType);
        }
        List leaderList = Access.getMultiObject(sb.toString(),lstConditions,User.class,getDbIdentifier());
        return leaderList;
    }
    
    /**
     * Returns null for a null or empty id array. "ALL" for either type skips that filter; any
     * other value is appended into the SQL text, while the department ids are passed as parameters
     * in array order.
     */
    private List getLeadersByOrgIds(String[] deptIds,String operType,String orgType){
        if(deptIds==null || deptIds.length==0){
            return null;
        }
        
        StringBuffer sb=new StringBuffer();
        sb.append(" select u.*, dm.oper_type, dm.org_type, dm.dept_id," +
                " d.dept_name  from TO_HORIZON_dept_admin dm," +
                "TO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud, TO_HORIZON_dept d " +
                "where u.id = dm.user_id  and d.id = ud.dept_id and ud.user_id = u.id  and ud.isdefault = ");
        sb.append(1);
        
        if(!"ALL".equals(operType)){
            sb.append(" and dm.oper_type='");sb.append(operType);sb.append("'");
        }
        
        if(!"ALL".equals(orgType)){
            sb.append(" and dm.org_type='");sb.append(orgType);sb.append("'");
        }
        
        sb.append(" and dm.dept_id in ( "); sb.append(OrgCommonTool.getSqlChars(deptIds.length));        sb.append(" )");
        
        List lstConditions=new ArrayList();
        int len=deptIds.length;
        for(int i=0;i<len;i++){
            String deptId=deptIds[i];
            lstConditions.add(deptId);
        }
        
        return Access.getMultiObject(sb.toString(),lstConditions,User.class,getDbIdentifier());
    }
    
    
    /**
     * 删除部门表中的部门记录.
     * 
     * @return LinkedHashMap
     */
    private LinkedHashMap getAllDelDeptMap(LinkedHashMap map, String[] allDeptIds) {
        // 删除部门表的部门
        String sql = "delete from TO_HORIZON_dept where id=?";
        // Queues one delete row per department id and returns the same map it was given.
        List deptList = new ArrayList();
        for (int i = 0; i < allDeptIds.length; i++) {
            String id = allDeptIds[i];
            List deptLstPara = new ArrayList();
            deptLstPara.add(id);
            deptList.add(deptLstPara);
        }
        map.put(sql, deptList);
        return map;
    }
    
    /**
     * 删除的部门用户关系处理.
     * 
     * @return LinkedHashMap
     */
    private LinkedHashMap getDeptUsersMap(LinkedHashMap map,
            String[] allDeptIds) {
        // For each deleted department: its 'D' admin rows and non-default user links (isdefault 0)
        // are deleted, and default links (isdefault 1) are repointed to the configured super root.
        // Each user returned by getUsersByDeptID is marked active=2, with the current time as
        // delete_time.
        String rootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");
        /** 部门管理员维护信息表 */
        String dmSql = "delete from TO_HORIZON_dept_admin where dept_id=? and org_type=?";
        /** 用户非默认所属部门 */
        String dodSql = "delete from TOR_HORIZON_USER_DEPT  where dept_id=? and isdefault=? ";
        /** 用户部门关联表 */
        String udSql = "update TOR_HORIZON_USER_DEPT  set dept_id=? where dept_id=? and isdefault=?";
        String userDelTimeSQL="update TO_HORIZON_USER  set active=2,delete_time=? where id =? ";
        List dmLst = new ArrayList();
        List dodLst = new ArrayList();
        List udLst = new ArrayList();
        List userDelTimeLst=new ArrayList();
        for (int i = 0; i < allDeptIds.length; i++) {
            String id = allDeptIds[i];
            List dmParaLst = new ArrayList();
            List dodParaLst = new ArrayList();
            List udParaLst = new ArrayList();
            dmParaLst.add(id);
            dmParaLst.add("D");
            
            dodParaLst.add(id);
            dodParaLst.add("0");
            
            udParaLst.add(rootId);
            udParaLst.add(id);
            udParaLst.add("1");
            
            dmLst.add(dmParaLst);
            dodLst.add(dodParaLst);
            udLst.add(udParaLst);
            // Putting the same key again on each iteration keeps the key's first position in the
            // LinkedHashMap. The value is the same growing list, so each statement appears once
            // with one row per department.
            map.put(dmSql, dmLst);
            map.put(dodSql, dodLst);
            map.put(udSql, udLst);
            
            // userDelTimeLst collects rows across all departments. It enters the map once the
            // first department with users is reached, and a user listed for two deleted
            // departments gets two rows.
            List deptUsers=uoi.getUsersByDeptID(id);
            if(deptUsers!=null && deptUsers.size()>0){
                for(int k=0;k<deptUsers.size();k++){
                    List userParaDelTimeLst=new ArrayList();
                    User user=(User)deptUsers.get(k);
                    String userId=user.getId();
                    userParaDelTimeLst.add(DateUtil.getNow());
                    userParaDelTimeLst.add(userId);
                    
                    userDelTimeLst.add(userParaDelTimeLst);
                }
                map.put(userDelTimeSQL, userDelTimeLst);
            }
        }
        return map;
    }


    
    /**
     * 删除的部门和岗位关系处理.
     */
    private void getDeptPositionMap(LinkedHashMap map,
            String[] allDeptIds) {
        /** 部门岗位关联表 */
        String delPositionDept = "delete from tor_horizon_position_dept where dept_id=?";
        /** 岗位表 */
        String delPosition = "delete from to_horizon_position where id in (select position_id from tor_horizon_position_dept where dept_id=?)";
        /** 岗位人员关联表 */
        String delUserPosition = "delete from tor_horizon_user_position where position_id in (select position_id from tor_horizon_position_dept where dept_id=?)";
        /**重新编排岗位状层结构**/
        String updateSubPosition="update to_horizon_position set parent_id = 'root_node_id',parent_name='岗位树' where parent_id in (select position_id from tor_horizon_position_dept where dept_id=?)";
        
        // Three of the four statements find positions through tor_horizon_position_dept, so the
        // deletion of those links is queued last. If it were queued earlier, the subqueries would
        // match nothing, and those positions, their user links and their child positions would be
        // left as they are.
        List dpdList = new ArrayList();
        List dpList = new ArrayList();
        List dupList = new ArrayList();
        List uspList = new ArrayList();
        for(int i=0;i< allDeptIds.length;i++) {
            String id = allDeptIds[i];
            List dpdParaLst = new ArrayList();
            List dpParaLst = new ArrayList();
            List dupParaLst = new ArrayList();
            List uspParaLst = new ArrayList();
            
            dpdParaLst.add(id);
            dpParaLst.add(id);
            dupParaLst.add(id);
            uspParaLst.add(id);
            
            dpdList.add(dpdParaLst);
            dpList.add(dpParaLst);
            dupList.add(dupParaLst);
            uspList.add(uspParaLst);
        }
        // Child positions of the positions being removed are reattached under 'root_node_id'
        // before their parents are deleted.
        map.put(updateSubPosition, uspList);
        map.put(delUserPosition, dupList);
        map.put(delPosition, dpList);
        map.put(delPositionDept, dpdList);
    }
    
    /**
     * 删除的部门相关的关系处理.
     * 
     * @return LinkedHashMap
     */
    private LinkedHashMap getAllDelDeptRelaMap(LinkedHashMap map,
            String[] allDeptIds) {
        /** 部门角色关联表 */
        String deleteDeptRole = "delete from TPR_HORIZON_Obj_Role where object_id=? and object_type='D'";
        /** 部门资源关联表 */
        String deleteDeptResource = "delete from TPR_HORIZON_Obj_Resource where object_id=? and object_type='D'";
        /** 判断角色是否有资源的授权部门信息存储表 */
        String deleteDeptResAuth = "delete from TP_HORIZON_Dept where object_id=?";
        List roleLst = new ArrayList();
        List resLst = new ArrayList();
        List raLst = new ArrayList();
        for (int i = 0; i < allDeptIds.length; i++) {
            String id = allDeptIds[i];
            List roleParaLst = new ArrayList();
            List resParaLst = new ArrayList();
            List raParaLst = new ArrayList();

            roleParaLst.add(id);
            resParaLst.add(id);
            raParaLst.add(id);

            roleLst.add(roleParaLst);
            resLst.add(resParaLst);
            raLst.add(raParaLst);
        }

        map.put(deleteDeptRole, roleLst);
        map.put(deleteDeptResource, resLst);
        map.put(deleteDeptResAuth, raLst);
        return map;
    }
    
    /**
     * 删除所选部门及其所有的子部门ID集合.
     * 
     * @return String[]
     */
    private String[] getAllDelDeptIdArray(String[] deptIds) {
        // Flattens the key set of getAllDelDeptIdMap. Because that map is a HashMap, the ids come
        // out in no set order, and departments reached from more than one selected id appear once.
        Map deptMap = getAllDelDeptIdMap(deptIds);
        int mapSize = deptMap.size();
        Set set = deptMap.keySet();
        Iterator iter = set.iterator();
        
        String[] ids = new String[mapSize];
        int i = 0;
        while (iter.hasNext()) {
            String id = (String) iter.next().toString();
            ids[i] = id;
            i++;
        }
        return ids;
    }
    
    /**
     * 删除所选部门及其所有的子部门, 以ID为键.
     * 
     * @return Map
     */
    private Map getAllDelDeptIdMap(String[] deptIds) {
        // Each selected id is expanded through RelationOperImpl with true as its second argument,
        // and every returned department is keyed by id. When nothing comes back, the selected id
        // is still kept with a null value and a warning is logged, so it is deleted anyway.
        RelationOperImpl roi = new RelationOperImpl();
        Map map = new HashMap();
        for (int i = 0; i < deptIds.length; i++) {
            List lDepts = roi.getAllSubDeptsByDeptID(deptIds[i], true);
            if(lDepts == null || lDepts.isEmpty()){
                logger.warn(deptIds[i]+" is null!!!");
                map.put(deptIds[i], null);
            }else{
                for (Iterator it = lDepts.iterator(); it.hasNext();) {
                    Dept ldept = (Dept) it.next();
                    map.put(ldept.getId(), ldept);
                }
            }
        }
        return map;
    }
    

    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#deleteDept(java.lang.String)
     */
    public boolean deleteDept(String deptId)  {
        return false;
    }

    
    /**
     * 递归删除所有的子部门及该部门.
     * 
     * @return boolean
     */
    public boolean deleteDepts(String[] deptIds) {
        // Builds one map covering the selected departments and their descendants: department rows,
        // authorization relations of type 'D', business permissions, user links and users,
        // positions, and finally the administrator role. Nothing runs until the final
        // executeMultiUpdate.
        LinkedHashMap map = new LinkedHashMap();
        String[] allDeptIds=getAllDelDeptIdArray(deptIds);
        
        getAllDelDeptMap(map, allDeptIds);
        
        OrgCommonTool.delAuthRelation(map,"D",allDeptIds);
        PermissionGrantUtil.releaseBizPermission(allDeptIds,map);
        
        getDeptUsersMap(map, allDeptIds);
        
        getDeptPositionMap(map, allDeptIds);
        
        
        List lm=new ArrayList();
        if(allDeptIds!=null && allDeptIds.length>0){
            // Admins of any operation type ('ALL') with org type 'D' over all departments being
            // removed.
            lm=getLeadersByOrgIds(allDeptIds,"ALL","D");
        }
        if(lm!=null && lm.size()>0){
            // All of them lose the ORGANIZATION_ADMINISTRATOR role. getManagerIds then re-grants
            // it to those who still administer ('A') a department outside the deleted set, queued
            // after the release.
            String[] oldmaster = getOrgMasterArrayFromList(lm);
            if(oldmaster!=null && oldmaster.length>0){
                delOrgMaster(map,oldmaster);
            }
    
            String[] userIds=getManagerIds(oldmaster,allDeptIds);
            if(userIds!=null && userIds.length>0){
                setOrgMaster(map,userIds);
            }
        }

        boolean isOk = Access.executeMultiUpdate(map,getDbIdentifier());
        return isOk;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getAllDepts()
     */
    public List getAllDepts() {
        // Returns every department row with coun, the number of users whose default link is that
        // department, and no1_leader_name from admins with oper_type 'F'. As a left join,
        // departments without such an admin still appear, and one with several appears once per
        // admin.
        String sql="select d.*,dd.* ,(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id and ud.isdefault=1) coun from TO_HORIZON_dept d left join ("+
                "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where "+
                " u.id=dm.user_id and dm.oper_type='F'"+
                ") dd on dd.dept_id=d.id "
                ;
        return Access.getMultiObject(sql,new ArrayList(0),Dept.class,getDbIdentifier());
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getAllDepts(com.evtetec.module.Pages)
     */
    public List getAllDepts(Pages pages) {
        // The departments configured as DEPT_REC_ID, DEPT_ALL_ID and DEPT_SUPER_ROOT_ID are
        // excluded by id. Here coun counts all user links, default or not. The total count is set
        // on pages before the page of rows is fetched.
        String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");
        String allId = OrgCommonTool.getSystemInfo("DEPT_ALL_ID");
        String sRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");
    	  String sql="select d.*,dd.* ,(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id) coun from TO_HORIZON_dept d left join ("+
          "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where "+
          " u.id=dm.user_id and dm.oper_type='F'"+
          ") dd on dd.dept_id=d.id "+
          "where d.id not in('"+recId+"','"+allId+"','"+sRootId+"')";
        pages.setTotalRecordNumber(Access.getRsCount(sql,new ArrayList(0),getDbIdentifier()));
        return Access.getPagingObject(sql,new ArrayList(0),pages,Dept.class,getDbIdentifier());
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#checkDeptName(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean checkDeptName(String deptName,String deptId,String parentId) {
        // Returns true when a different department under the same parent already has the name,
        // that is, a duplicate; a null or empty name returns false. The name goes through
        // StringUtil.encode before comparison. A non-empty deptId excludes that department, so
        // editing it does not count itself. parentId must be non-null.
        int count=0;
        if (deptName == null || deptName.equals("")) {
            return false;
        }
        deptName=StringUtil.encode(deptName);
        String COUNT_FOR_CHECK_DEPT_NAME = "select id from TO_HORIZON_dept where dept_name=? and parent_id=?";
        List lstConditions = new ArrayList();
        lstConditions.add(deptName.trim());
        lstConditions.add(parentId.trim());
        if(deptId!=null && !deptId.equals("")){
            COUNT_FOR_CHECK_DEPT_NAME+=" and id != ?";
            lstConditions.add(deptId.trim());
        }
        count = Access.getRsCount(COUNT_FOR_CHECK_DEPT_NAME,lstConditions,getDbIdentifier());
        
        return count > 0;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#checkDeptCode(java.lang.String, java.lang.String)
     */
    public boolean checkDeptCode(String deptCode,String deptId) {
        // The same duplicate test for dept_code, but across all departments regardless of parent;
        // true means another department already uses the encoded code.
        int count=0;
        if (deptCode == null || deptCode.equals("")) {
            return false;
        }
        deptCode=StringUtil.encode(deptCode);
        String COUNT_FOR_CHECK_DEPT_DEPT_CODE = "select dept_code from TO_HORIZON_dept where dept_code=?";
        List lstConditions = new ArrayList(2);
        lstConditions.add(deptCode.trim());
        if(deptId!=null && !deptId.equals("")){
            COUNT_FOR_CHECK_DEPT_DEPT_CODE+=" and id != ?";
            lstConditions.add(deptId.trim());
        }
        count = Access.getRsCount(COUNT_FOR_CHECK_DEPT_DEPT_CODE,lstConditions,getDbIdentifier());
        return count > 0;
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#writeTree(com.evtetec.module.Dept, javax.servlet.jsp.JspWriter, java.lang.String)
     */
    public void writeTree(Dept deptNode, JspWriter out, String str) throws Exception {
        // Paired with the three-argument writeNodeTree, which calls back here. This side adds two
        // &nbsp; except when the prefix is empty; the other side always adds two. Starting at the
        // root with "", first-level children print with no padding before "|-", second-level
        // children with two &nbsp; and third-level children with four.
        if (str.equals("")) {
            str = str + "";
        } else {
            str = str + "&nbsp;&nbsp;";
        }
        
        for (Iterator it = deptNode.getChildren().iterator(); it.hasNext();) {
            Dept dept = (Dept) it.next();
            // The value is the encoded id and the label is the encoded name. One option line is
            // written per department, in tree order, with each parent before its children.
            out.print("<option value="+StringUtil.encode(dept.getId())+">" + str + "|-"
                    + StringUtil.encode(dept.getDeptName()) + "</option>\n");
            writeNodeTree(dept, out, str);
        }
    }
    
    
    /**
     * 写树
     *
     * @param deptNode
     *            部门对象
     * @param out
     *            jsp输出流
     * @throws Exception
     */
    public void writeTree(Dept deptNode,JspWriter out,String str,String defalutDeptId) throws Exception{
        // Only children whose ids are in authList are printed, but recursion still enters every
        // child, so permitted descendants under a non-permitted department still appear. The
        // prefix grows only below permitted nodes.
        Context context = ContextFactory.getContext();
        if(authList==null){
            authList = ResValidateUtil.getAuthResList(context,"ORGOPER","MANAGE");
        }
        if (authList.contains(deptNode.getId())) {
            str = str + "&nbsp;&nbsp;";
        }
        for(Iterator it = deptNode.getChildren().iterator();it.hasNext();){
            StringBuffer sb = new StringBuffer();
            Dept dept = (Dept) it.next();
            String deptId = dept.getId();
            if (authList.contains(deptId)) {
               sb.append("<option value="+StringUtil.encode(dept.getId())); 
               // The option matching defalutDeptId is marked selected.
               if(deptId.equals(defalutDeptId)){
                   sb.append(" selected ");
               }
               sb.append(">" + str + "|-" +StringUtil.encode(dept.getDeptName()) + "</option>\n");
                out.print(sb.toString());
            }
            writeNodeTree(dept,out,str,defalutDeptId);
        }
    }
    
    /**
     * 写树上的所有节点
     *
     * @param deptNode
     *            部门对象
     * @param out
     *            jsp输出流
     * @throws Exception
     */
    public void writeNodeTree(Dept deptNode,JspWriter out,String str,String defalutDeptId) throws Exception{
        // Mirror of the four-argument writeTree, which it calls for each child, so the two methods
        // alternate by level. Each adds two &nbsp; to the prefix only when the node being expanded
        // is permitted.
        Context context = ContextFactory.getContext();
        if(authList==null){
            authList = ResValidateUtil.getAuthResList(context,"ORGOPER","MANAGE");
        }
        if (authList.contains(deptNode.getId())) {
            str = str + "&nbsp;&nbsp;";
        }
        for(Iterator it = deptNode.getChildren().iterator();it.hasNext();){
            StringBuffer sb = new StringBuffer();
            Dept dept = (Dept) it.next();
            if (authList.contains(dept.getId())) {
                sb.append("<option value="+dept.getId()); 
                if(dept.getId().equals(defalutDeptId)){
                    sb.append(" selected ");
                 }
                sb.append(">" + str + "|-" + StringUtil.encode(dept.getDeptName()) + "</option>\n");
                 out.print(sb.toString());
            }
            writeTree(dept,out,str,defalutDeptId);
        }
    }
    
    public void writeNodeTree(Dept deptNode, JspWriter out, String str) throws Exception {
        // Always deepens the prefix before printing the children, then hands each child back to
        // the three-argument writeTree.
        str = str + "&nbsp;&nbsp;";
        for (Iterator it = deptNode.getChildren().iterator(); it.hasNext();) {
            Dept dept = (Dept) it.next();
            out.print("<option value="+dept.getId()+">"+ str + "|-"+ StringUtil.encode(dept.getDeptName())+"</option>\n");
            writeTree(dept, out, str);
        }
    }
    
    
    /**
     * 根据传入的parentId判断加入的节点的层次
     *
     * @param parentId
     *            要添加部门节点的那个父亲部门节点的Id 号
     * @return int 要添加部门节点的层次
     */
    private int getDeptLevel(String parentId) {
       // Returns 0 for a null, empty or super-root parent, or for a parent not found in the tree;
       // otherwise it returns the parent's level plus one, so a parent at level 2 gives 3. The
       // tree lookup runs first, with whatever parentId was passed.
       String superRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");
        Tree tree = MemoryTree.getInstance().getDeptTree(getDbIdentifier());
        Dept dept = (Dept) tree.getNode(parentId);

        return (parentId == null || parentId.equals("") || parentId.equals(superRootId)
                || dept == null) ? 0 : dept.getDeptLevel() + 1;
   
    }
    
    /**
     * 取得部门的DN
     *
     * @param parentId
     *            父亲部门节点的Id
     * @param deptName
     *            部门名称
     * @return String
     */
    private String getDeptDN(String parentId, String deptName) {
        Tree tree = MemoryTree.getInstance().getDeptTree();
        Dept parent = (Dept) tree.getNode(parentId);
        StringBuffer sb = new StringBuffer();
        Dept dept = null;
        
        if (parentId == null || parentId.equals("")) {
            sb.append("o=" + deptName);
        } else {
            sb.append("ou=" + deptName + ",");
            if (parent.getDeptLevel() == 0) {
                sb.append("o=" + parent.getDeptName());
            } else {
                List parents = parent.getParents();
                sb.append("ou=" + parent.getDeptName() + ',');
                for (int i = parents.size() - 1; i >= 0; --i) {
                    dept = (Dept) parents.get(i);
                    if (dept.getDeptLevel() == 0) {
                        sb.append("o=" + dept.getDeptName());
                    } else {
                        sb.append("ou=" + dept.getDeptName() + ',');
                    }
                }
            }
        }
        return sb.toString();
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#selectDepts(com.evtetec.module.Dept, com.evtetec.module.Pages, java.lang.String, java.lang.String)
     */
    public List selectDepts(Dept dept, Pages pages, String startTime,String endTime) {
        // Each filter is appended only when its value is present, with its parameter added in the
        // same order. Name, code and first-leader name match as substrings with % on both sides,
        // and the createdate bounds are compared as given. The super root is excluded, rows are
        // ordered by order_no, and pages receives the total before the page is fetched.
        StringBuffer sb = new StringBuffer();
        List lstConditions = new ArrayList();
        String sRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");
        String sql="";
        sb.append("select d.*,dd.* ,(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id) coun from TO_HORIZON_dept d left join ("+
                "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u, TO_HORIZON_dept_admin dm where "+
                " u.id=dm.user_id and dm.oper_type='F'"+
                ") dd on dd.dept_id=d.id "+
                " where d.id <>'"+sRootId+"' ");
        if (OrgCommonTool.hasValue(dept.getDeptName())) {
            lstConditions.add("%" + dept.getDeptName() + "%");
            sb.append(" and d.dept_name like ?");
        }
        if (OrgCommonTool.hasValue(dept.getDeptCode())) {
            lstConditions.add("%" + dept.getDeptCode() + "%");
            sb.append(" and d.dept_code like ?");
        }
        if (OrgCommonTool.hasValue(dept.getParentId())) {
            lstConditions.add(dept.getParentId());
            sb.append(" and d.parent_id=?");
        }
        if (OrgCommonTool.hasValue(startTime)) {
            lstConditions.add(startTime);
            sb.append(" and d.createdate>=?");
        }
        if (OrgCommonTool.hasValue(endTime)) {
            lstConditions.add(endTime);
            sb.append(" and d.createdate<=?");
        }
        if (OrgCommonTool.hasValue(dept.getNo1LeaderName())) {
            lstConditions.add("%" + dept.getNo1LeaderName() + "%");
            sb.append(" and dd.no1_leader_name like?");
        }
        sb.append(" order by d.order_no");
        sql=sb.toString();
        pages.setTotalRecordNumber(Access.getRsCount(sql,lstConditions,getDbIdentifier()));
        List deptList = Access.getPagingObject(sql,lstConditions,pages,Dept.class,getDbIdentifier());
        
        return deptList;
    }
    
    /**
     * 在部门树中删除全部用户和接待室节点
     * @param tree
     */
    public void removeAllAndRecNode(Tree tree) {
        // Removes from the given tree, not from the database, the nodes whose ids are configured
        // as DEPT_REC_ID, DEPT_ALL_ID and DEPT_ALL_USER_ID, skipping any that are absent.
        String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");
        String allId = OrgCommonTool.getSystemInfo("DEPT_ALL_ID");
        String allUserId = OrgCommonTool.getSystemInfo("DEPT_ALL_USER_ID");
       
        if (tree.getNode(recId) != null) {// 是否存在该接待室节点
            tree.removeNode(recId);// 在树中删除此节点
        }
        if (tree.getNode(allId) != null) {// 是否存在该全部人员节点
            tree.removeNode(allId);// 在树中删除此节点
        }
        if (tree.getNode(allUserId) != null) {// 是否存在该全部用户节点
            tree.removeNode(allUserId);// 在树中删除此节点
        }
        
    }
    
    /* (non-Javadoc)
     * @see com.evtetec.organization.dept.DeptOperInterface#getDeptByDeptCode(java.lang.String)
     */
    public Dept getDeptByDeptCode(String deptCode) {
        // Exact match on dept_code through a bound parameter; Access.getSingleObject maps the
        // result.
        String sql="select * from TO_HORIZON_dept where dept_code=?";
        List l=new ArrayList();
        l.add(deptCode);
        
        return (Dept)Access.getSingleObject(sql,l,Dept.class,getDbIdentifier());
    }
    
    
    
    /**
     * Queues, through RoleUtil.objectGrantRole, grants of the role coded
     * ORGANIZATION_ADMINISTRATOR to the given user ids as object type "U". If no role has that
     * code, nothing is queued and only a localized debug message is logged, so the caller's update
     * still goes ahead.
     */
    private  void setOrgMaster(LinkedHashMap map,String[] userId){
        Context context = ContextFactory.getContext();
        /**
         * 获得编码为"ORGANIZATION_ADMINISTRATOR"的角色,并授予其用户.
         */
        Role role = RoleUtil.getSingleRoleByCode("ORGANIZATION_ADMINISTRATOR");
        if(role!=null){
            String roleId = role.getId();
            String[] roleIds={roleId};
            RoleUtil.objectGrantRole(map, roleIds, userId, "U", "0",null);
        }else{
            String s="ORGANIZATION_ADMINISTRATOR";
            String msg=LanguageUtil.getInfo("horizon.org.dept.bg.msg.canNotFindRoleByCode",context);
            msg=LanguageUtil.replace(msg,"roleCode",s);

            logger.debug(msg);
        }
    }
    /**
     * Counterpart of setOrgMaster: queues release of the same role from the users through
     * RoleUtil.objectReleaseRole, and likewise only logs at debug level when the role is missing.
     */
    private  void delOrgMaster(LinkedHashMap map,String[] userId){
        Context context = ContextFactory.getContext();
        /**
         * 删除编码为"ORGANIZATION_ADMINISTRATOR"的角色对用户的引用
         */
        Role role = RoleUtil.getSingleRoleByCode("ORGANIZATION_ADMINISTRATOR");
        if(role!=null){
            String roleId= role.getId();
            String[] roleIds={roleId};
            RoleUtil.objectReleaseRole(map, roleIds, userId, "U", "0");
        }else{
            String s="ORGANIZATION_ADMINISTRATOR";
            String msg=LanguageUtil.getInfo("horizon.org.dept.bg.msg.canNotFindRoleByCode",context);
            msg=LanguageUtil.replace(msg,"roleCode",s);

            logger.debug(msg);
        }
    }
  private
     String[] getOrgMasterArray(String[] leaders){
       // Takes the last leader string containing "$A", cuts it at ";$A", removes every "U_" and
       // "R_", and splits the rest on ";". For example {"U_7;U_9;$A"} gives {"7","9"}. Returns
       // null for null or empty leaders and for an entry that is exactly "$A" or ";$A".
       String la="";
       if(leaders!=null && leaders.length>0){
           for(int i=0;i<leaders.length;i++){
               String s = leaders[i];
               if(s.indexOf("$A")!=-1){
                   la=s;
               }
           }

           if(StringUtil.hasValue(la) && !la.equals(";$A") && !la.equals("$A")){
               String s1 = la.substring(0,la.indexOf(";$A"));
               String s2 = s1.replaceAll("U_", "").replaceAll("R_","");
               String[] la1= s2.split(";");
               return la1;
           }else{
             return null;
           }
       }else{
           return null;
       }
    }

    /**
     * Collects the ids of the User objects in list order; returns null for a null or empty list.
     */
    private String[] getOrgMasterArrayFromList(List l){
      if(l!=null && l.size()>0){
            String[] s=new String[l.size()];
            for(int i=0;i<l.size();i++){
                User u=(User)l.get(i);
                String id = u.getId();
                s[i]=id;
            }
            return s;
        }else
          return null;
    }

    /**
     * Returns the old admins that are absent from the new set. It returns null when olds is empty
     * or every old id is kept, and olds itself when news is empty or no id is shared. For example,
     * olds {a,b,c} and news {b,d} give {a,c}.
     */
    private static String[] getDeleteManagerIds(String[] olds,String[] news){
        if(olds==null || olds.length==0)
            return null;
        if(news==null || news.length==0)
            return olds;

        List l=new ArrayList();
        List l1=new ArrayList();
        //新旧管理员中都有的用户
        for(int i=0;i<olds.length;i++){
            for(int j=0;j<news.length;j++){
                if(olds[i].equals(news[j])){
                    l1.add(olds[i]);
                }
            }
        }
        if(l1==null || l1.size()==0)
            return olds;
        if(l1.size()==olds.length)
            return null;
        for(int i=0;i<olds.length;i++){
            if(!l1.contains(olds[i])){
                l.add(olds[i]);
            }
        }
        //将被取消管理员身份的旧管理员放入String数组中
        String[] delInOld=new String[l.size()];
        for(int i=0;i<l.size();i++){
            String id= l.get(i).toString();
            delInOld[i]=id;
        }
        return delInOld;
    }


    /**
    * 查询这些用户在除了本部门之外有没有做其他部门的管理员
    *
    * @param userId 用户ID
    * @param deptId 本部门
    * @return List
    */
   private List getDeptManagInfoByUserIdsNotInTheDept(String[] userId,String deptId){
       // Returns, as DeptManager objects, the distinct ids of the given users who are 'A' admins
       // of some 'D' department other than deptId; returns null when no users are given. The
       // parameters are the user ids in order followed by deptId, matching the IN list and then
       // dept_id<>?.
       if(userId==null || userId.length==0){
           return null;
       }
       String s=OrgCommonTool.getSqlChars(userId.length);
       List l=OrgCommonTool.getSqlList(userId);
       String sql="select distinct user_id from TO_HORIZON_dept_admin where  user_id in("
               +s+") and dept_id<>? and org_type='D' and oper_type='A'";
       l.add(deptId);
       return Access.getMultiObject(sql,l,DeptManager.class,getDbIdentifier());
    }

      /**
       * 获得需要重新授予组织管理员角色的用户
       *
       * @param olds 旧的所有管理员
       * @param news 新设置的所有管理员
       * @param deptId 本部门
       * @return String[]
       */
      private String[] getNewUserIds(String[] olds,String[] news,String deptId){
        // s holds the admins being dropped from this department. If neither the dropped admins nor
        // the new admins administer another department, news is returned as is. Otherwise the
        // result is the union of the dropped admins still administering elsewhere and the new
        // admins, minus those new admins who administer elsewhere and were not old admins here.
        String[] s= getDeleteManagerIds(olds,news);

        //被取消的旧管理员中除了本部门之外还是其他部门管理员的
        List l=getDeptManagInfoByUserIdsNotInTheDept(s,deptId);
        //新的管理员中除了本部门之外还是其他部门管理员的
        List l1=getDeptManagInfoByUserIdsNotInTheDept(news,deptId);
        if((l==null ||l.size()==0) && (l1==null || l1.size()==0)){
            return news;
        }
        if(l==null || l.size()==0){
            l=new ArrayList();
        }
        // l1 is rewritten in place from DeptManager objects to plain user id strings, so the
        // contains(id) test further down compares strings.
        if(l1!=null && l1.size()>0){
            for(int i=0;i<l1.size();i++){
                DeptManager dm=(DeptManager)l1.get(i);
                String id = dm.getUserId();
                l1.set(i,id);
            }
        }
        //最终有资格设置的用户集合的map,用于判重
        Map m=new HashMap();
        if(l!=null && l.size()>0){
            for(int i=0;i<l.size();i++){
                DeptManager dm=(DeptManager)l.get(i);
                String id = dm.getUserId();
                m.put(id,id);
            }
        }
        if(news!=null && news.length>0){
            for(int i=0;i<news.length;i++){
                String id=news[i];
                m.put(id,id);
            }
        }
        List l2=new ArrayList();
        if(m==null || m.isEmpty()){
            return news;
        }else{
            Set set= m.keySet();
            for(Iterator ite=set.iterator();ite.hasNext();){
                String id= ite.next().toString();
                l2.add(id);
            }
        }
        // Example: olds {a,b} and news {b,c}, where a and c also administer other departments.
        // Then s={a}, l={a}, l1={c}, and the union is {a,b,c}; c is removed because it is in l1
        // and not in olds, which leaves a and b.
        if(news!=null && news.length>0){
     for(int i=0;i<news.length;i++){
         String id=news[i];
         if(l1!=null && l1.size()>0 && l1.contains(id) && (olds==null || !Arrays.asList(olds).contains(id))){
             l2.remove(id);
         }

     }
     }
        String[] s1=new String[l2.size()];
        for(int i=0;i<l2.size();i++){
            String id= l2.get(i).toString();
            s1[i]= id;
        }
        return s1;
    }



     /**
      * 获得这些用户作为部门管理员的信息, 没有用户时返回null
      * @param userIds
      * @return List
      */
     private List getDeptManagerListInfoByUserIds(String[] userIds){
         // Loads every 'A'/'D' admin row for the given users, across all departments.
         if(userIds==null || userIds.length==0){
             return null;
         }

         String s=OrgCommonTool.getSqlChars(userIds.length);
         String sql="select * from TO_HORIZON_dept_admin where  user_id in("
                 +s+") and org_type='D' and oper_type='A'";
         List l = OrgCommonTool.getSqlList(userIds);
         return Access.getMultiObject(sql,l,DeptManager.class,getDbIdentifier());
     }

 /**
   * 逐个看这些部门管理员是哪些部门的管理员 返回到Map中
   * 数据结构如下：
   * key:userId(User)  value:deptIds(List)
   *
   * @param userIds
   * @return
   */
  private Map getDeptManagerInfoMapByUserIds(String[] userIds){
      // Groups those rows by user. Each requested id maps to the list of department ids it
      // administers, or to an empty list if it has none; when the query returns no rows at all,
      // every id maps to null.
      if(userIds==null || userIds.length==0)
          return null;
      List l = getDeptManagerListInfoByUserIds(userIds);

      Map m=new HashMap();
      for(int k=0;k<userIds.length;k++){
          String userId=userIds[k];
          if(l==null || l.size()==0){
              m.put(userId,null);
          }else{
              //该用户管理的所有部门
              List deptId=new ArrayList();
              for(int i=0;i<l.size();i++){
                  DeptManager dm=(DeptManager)l.get(i);
                  String uId = dm.getUserId();
                  String dId = dm.getDeptId();
                  if(uId.equals(userId)){
                      deptId.add(dId);
                  }
              }
              m.put(userId,deptId);
          }
      }
      return m;
  }

  /**
   * 获得除了被删除的部门之外仍是其他部门管理员的用户
   *
   * @param userIds
   * @param deptIds 被删除的部门
   * @return String[]
   */
  private String[] getManagerIds(String[] userIds,String[] deptIds){
      // Works on lists read before the queued deletion runs. Each deleted department id is removed
      // from a user's list, and users with any department left are returned. A user administering
      // {d1,d2} with d1 deleted keeps d2 and is returned; one administering only d1 is not.
      // Returns null when no user qualifies.
      if(userIds==null || userIds.length==0)
          return null;

      Map m = getDeptManagerInfoMapByUserIds(userIds);
      if(m==null || m.isEmpty()){
          return null;
      }

      List users=new ArrayList();
      for(int i=0;i<userIds.length;i++){
          String id= userIds[i];
          Object obj = m.get(id);
          if(obj!=null){
              List l=(List)obj;
              if(l!=null && l.size()!=0){
                  for(int k=0;k<deptIds.length;k++){
                      String deptId=deptIds[k];
                      //去除他是被删除部门管理员的信息
                      if(l.contains(deptId)){
                          l.remove(deptId);
                      }
                  }
                  //仍是其他部门的管理员, 需要保留其管理员身份
                  if(l!=null && l.size()>0){
                      users.add(id);
                  }
              }
          }
      }

      if(users==null || users.size()<=0){
          return null;
      }

      int len= users.size();
      String[] u=new String[len];
      for(int i=0;i<len;i++){
          String userId= (String)users.get(i).toString();
          u[i]=userId;
      }

      return u;
  }

  /**
   * Resolved on every call from the current context's tenant code through HzTenantInfo. Each SQL
   * call in this class passes it, so queries follow the tenant of the context ContextFactory
   * returns at that moment.
   */
  private String getDbIdentifier(){
      Context context = ContextFactory.getContext();
      return HzTenantInfo.newInstance().getOrgOperDbIdentifier(context.getTenantCode());
  }

}
