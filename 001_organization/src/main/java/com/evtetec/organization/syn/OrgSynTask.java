/*
 * Scheduled task that synchronizes organization data for tenants. update walks the tenant list and
 * skips tenants with org type "0" and the "system" tenant. For each remaining tenant it expands
 * the configured department range into all of its sub-departments, clears the permission tables,
 * and grants the tenant admin a role if none exists. The private builders fill an ordered map from
 * SQL text to lists of parameter lists. They cover updates to departments, users and their
 * department or group links, and the copying of position data. Each list is filed under its SQL
 * only when it is non-empty.
 */
package com.evtetec.organization.syn;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.organization.CharactersConversionSpell;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.permission.grant.PermissionGrantUtil;
import com.evtetec.task.schedule.AbstractEntityTask;
import com.evtetec.tenant.HzTenant;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 实现高级计划任务接口，处理组织机构同步数据；
 */
public class OrgSynTask extends AbstractEntityTask {

    private static final Logger LOGGER = Logger.getLogger(OrgSynTask.class);

    protected boolean execute(String arg) {
        // The task body does no work; it logs at error level and reports success by returning
        // true.
        LOGGER.error("===========独立组织机构，目前不支持租户间的组织机构同步=========");
        return true;
    }

    public boolean update(List<HzTenant> tanAlllis) {
        for (HzTenant hztenant : tanAlllis) {
            // Tenants of org type "0" and the tenant coded "system" are left alone; every other
            // tenant gets the full sync below.
            if ("0".equals(hztenant.getTenantOrgtype())) {
                continue;
            }
            if ("system".equals(hztenant.getTenantCode())) {
                continue;
            }

            String orgrange = hztenant.getTenantOrgrange();

            // An empty or missing range means the whole organization, starting at the tree root
            // id.
            if (orgrange == null || orgrange.length() == 0)
                orgrange = "root_node_id";
            OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
            String deptids[];
            // The range is split only when a ";" appears after position 0, so "a;b" gives two ids
            // while ";a" stays a single id.
            if (orgrange.indexOf(";") > 0) {
                deptids = orgrange.split(";");
            } else {
                deptids = new String[1];
                deptids[0] = orgrange;
            }
            List deptList = new ArrayList();
            for (int i = 0; i < deptids.length; i++) {
                // replace removes every "D_" in the id, not just a prefix. The flag true includes
                // the department itself, and the lookup runs against the "system" organization.
                List<Map> subDept = org.getAllSubDeptsByDeptID(deptids[i].replace("D_", ""), true, "system");
                for (Map map : subDept) {
                    String deptId = (String) map.get("id");
                    // The contains check drops duplicates from overlapping ranges and keeps
                    // first-seen order, at a cost that grows with the square of the list size.
                    if (!deptList.contains(deptId))
                        deptList.add(deptId);
                }
            }
            deptids = (String[]) deptList.toArray(deptids);
            try {
                // 先将组织里面权限表的所有数据全部清除
                PermissionGrantUtil.permissionClear("system");
                PermissionGrantUtil.permissionClear(hztenant.getTenantCode());
                // 授权管理员权限
                String sql = "select * from tpr_horizon_obj_role where object_id=?";
                List para = new ArrayList<Object>();
                // The tenant admin id loses its "U_" marker so it matches the object_id column.
                para.add(hztenant.getTenantAdmin().replace("U_", ""));
                int i = Access.getRsCount(sql, para, hztenant.getTenantCode());
                // The insert runs only when the admin has no role row at all, so repeated runs do
                // not add duplicates.
                if (i <= 0) {
                    // The seven values fill the columns by position, in this order: a new UUID,
                    // the fixed role id, the admin id, object type "U", then 0, 0 and 1.
                    sql = "insert into tpr_horizon_obj_role values(?,?,?,?,?,?,?)";
                    para = new ArrayList<Object>();
                    para.add(Access.getUUID());
                    para.add("HZ402881321aa4f8ef011aa4ffb0a400");
                    para.add(hztenant.getTenantAdmin().replace("U_", ""));
                    para.add("U");
                    para.add(0);
                    para.add(0);
                    para.add(1);
                    Access.executeUpdate(sql, para, hztenant.getTenantCode());
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        // The method returns false even when every tenant was processed.
        return false;
    }

    /**
     * 将部门转换为可写入数据库的更新参数
     *
     * @param delOrUpdateMapSql
     * @param deptset
     * @param sysdeptTree
     * @return
     */
    private boolean buildUpdateDept(LinkedHashMap delOrUpdateMapSql, Set<Object> deptset, Tree sysdeptTree) {
        // 部门表写入
        String sql = "update TO_HORIZON_dept set DEPT_NAME=?,DEPT_LEVEL=?,DEPT_CODE=?,PARENT_ID=?,ORDER_NO=?,CREATEDATE=?,LEADER=?,DEPT_REMARK=?,COMMENTS=?,dn=?,IS_INDEPENDENT=?,ADMIN_ID=?,DESIGNER_ID=?,SHORT_NAME=?,f1=?,f2=?,f3=?,f4=? where id = ?";
        // Each element is read as a department id and must exist in sysdeptTree; a missing id
        // gives a null node and a NullPointerException on the first getter.
        Iterator ite1 = deptset.iterator();
        List<List> paras = new ArrayList<List>();
        while (ite1.hasNext()) {
            Dept o = (Dept) sysdeptTree.getNode(ite1.next().toString());
            List para = new ArrayList<Object>();
            // The order of these adds must match the placeholder order in the SQL: 18 SET columns,
            // then the id for the WHERE clause.
            para.add(o.getDeptName());
            para.add(o.getDeptLevel());
            para.add(o.getDeptCode());
            para.add(o.getParentId());
            para.add(o.getOrderNo());
            para.add(o.getCreatedate());
            para.add(o.getLeader());
            para.add(o.getDeptRemark());
            para.add(o.getComments());
            para.add(o.getDn());
            para.add(o.getIsIndependent());
            para.add(o.getAdminId());
            para.add(o.getDesignerId());
            para.add(o.getShortName());
            para.add(o.getF1());
            para.add(o.getF2());
            para.add(o.getF3());
            para.add(o.getF4());
            para.add(o.getId());
            paras.add(para);
        }
        if (!paras.isEmpty()) {
            // The map is keyed by SQL text, so a second call with the same map replaces the
            // earlier parameter list instead of adding to it.
            delOrUpdateMapSql.put(sql, paras);
        }
        return true;
    }

    /**
     * 转换用户对象变成可以写入数据库的数据对象
     *
     * @param mapTablenameObjs
     * @param s
     * @return
     */
    private boolean buildUpdateUser(Map mapTablenameObjs, Set s) {
        String updateUser = "update TO_HORIZON_USER set NAME=?,EMAIL=?,ACTIVE=?,FIRSTNAME=?,GIVENNAME=?,EMP_NUM=?,CERTIFICATE=?,SEX=?,TELEPHONE=?,CELLPHONE=?,CERT_NO=?,POSTCODE=?,ADDRESS=?,COMMENTS=?,SEC_ID=?,ENGNAME=?,POSITION=?,FAX=?,DN=?,WORK_DESC=?,OTHER_POSITION=?,telephone_home=?,f1=?,f2=?,f3=?,f4=?,f5=?,f6=?,f7=?,f8=?,f9=?,f10=? where ID=?";
        String UPDATE_USER_DEPT_DEFAULT = "update TOR_HORIZON_USER_DEPT set dept_id=? where user_id=? and isdefault=1";
        String DELETE_USER_DEPT_UNDEFAULT = " delete from TOR_HORIZON_USER_DEPT where user_id=? and isdefault=0";
        String DELETE_USER_GROUP = "delete from TOR_HORIZON_USER_Group where user_id=? ";

        List userParamList = new ArrayList<List>();
        List userDeptParamList = new ArrayList<List>();
        List userDeptParamList1 = new ArrayList();
        List userGroupParamList1 = new ArrayList();

        Iterator ite1 = s.iterator();
        while (ite1.hasNext()) {
            User user = (com.evtetec.module.User) ite1.next();
            // f9 holds the lower-cased full spelling of the surname and f10 its first letter
            // upper-cased, so a spelling "Zhang" gives "zhang" and "Z".
            String fnp = getFirstNameLetters(user.getFirstname());
            String fnf = getFirstNameFirstLetter(fnp);
            List lstUserConditions = new ArrayList();
            // NAME is the surname and given name trimmed and joined with no space; a null surname
            // or given name throws here.
            lstUserConditions.add(user.getFirstname().trim() + user.getGivenname().trim());
            lstUserConditions.add(user.getEmail());
            // Concatenation turns the active value into its string form, such as "1".
            lstUserConditions.add(user.getActive() + "");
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
            // Only the middle of the stored security id is written; see getSecId.
            lstUserConditions.add(getSecId(user.getSecId()));
            lstUserConditions.add(user.getEngname());
            lstUserConditions.add(user.getPosition());
            lstUserConditions.add(user.getFax());
            // DN置空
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

            // f9、f10写入姓的拼音及其首字母
            lstUserConditions.add(fnp);
            lstUserConditions.add(fnf);
            // The user id goes last to bind the WHERE ID=?, giving 33 values for 33 placeholders.
            lstUserConditions.add(user.getId());
            userParamList.add(lstUserConditions);

            List userDeptConList = new ArrayList(2);
            // The user's current deptId replaces the department on their default link row.
            userDeptConList.add(user.getDeptId());
            userDeptConList.add(user.getId());
            userDeptParamList.add(userDeptConList);

            List userDeptConList1 = new ArrayList(1);
            // The same single-id list shape serves both the non-default department delete and the
            // group delete, one list per statement.
            userDeptConList1.add(user.getId());
            userDeptParamList1.add(userDeptConList1);

            List userGroupConList1 = new ArrayList(1);
            userGroupConList1.add(user.getId());
            userGroupParamList1.add(userGroupConList1);
        }
        // Statements are put in this order, so in the LinkedHashMap the user update comes first,
        // then the default link update, then the two deletes. Statements with no rows are left
        // out.
        if (!userParamList.isEmpty()) {
            mapTablenameObjs.put(updateUser, userParamList);
        }
        if (!userDeptParamList.isEmpty()) {
            mapTablenameObjs.put(UPDATE_USER_DEPT_DEFAULT, userDeptParamList);
        }
        if (!userDeptParamList1.isEmpty()) {
            mapTablenameObjs.put(DELETE_USER_DEPT_UNDEFAULT, userDeptParamList1);
        }
        if (!userGroupParamList1.isEmpty()) {
            mapTablenameObjs.put(DELETE_USER_GROUP, userGroupParamList1);
        }
        return true;
    }

    /*
     * 得到名字拼音（小写）
     */
    private static String getFirstNameLetters(String fn) {
        String fnp = CharactersConversionSpell.getFullSpell(fn);
        // The full spelling is lower-cased, so a spelling such as "Li" is stored as "li".
        return fnp.toLowerCase();
    }

    private static String getFirstNameFirstLetter(String fn) {
        // Takes the first character of the spelling and upper-cases it; an empty spelling throws
        // StringIndexOutOfBoundsException.
        return fn.substring(0, 1).toUpperCase();
    }

    // 取第一个下划线之后到倒数第二个字符为止的部分
    private String getSecId(String secId) {
        if (secId == null || secId.equals(""))
            return "";
        // For "ab_cdef" the underscore is at 2, giving substring(3, 6) = "cde". With no
        // underscore, indexOf is -1, so only the last character is dropped: "abc" gives "ab".
        return secId.substring(secId.indexOf('_') + 1, secId.length() - 1);
    }

    private boolean updatePosition(String[] depts, LinkedHashMap insertMapSql) {

        Context context = ContextFactory.getContext();
        // The tenant code from the current context chooses both the department tree and the
        // database that the three selects read from.
        String dbIdentifier = context.getTenantCode();
        // Every position row except the one with id 'root_node_id' is removed, so the copied rows
        // below rebuild the rest.
        String delsql1 = "delete from TO_HORIZON_POSITION where id <> 'root_node_id'";
        String delsql2 = "delete from TOR_HORIZON_POSITION_OBJ";

        String insertsql1 = "insert into TO_HORIZON_POSITION"
                + "(ID,POSITION_NAME,CREATED,MODIFIED,CREATOR,MODIFICATOR,RECYCLE,POSITION_CODE,PARENT_ID,POSITION_DEPT,POSITION_DESCRIPTION,PARENT_NAME)" +
                "values(?,?,?,?,?,?,?,?,?,?,?,?)";

        String insertsql2 = "insert into TOR_HORIZON_POSITION_OBJ(ID,POSITION_ID,DEPT_ID)values(?,?,?)";

        String insertsql3 = "insert into TOR_HORIZON_USER_POSITION(ID,USER_ID,POSITION_ID,JOIN_TIME,QUIT_TIME,ACTIVE,ORDER_NO)values(?,?,?,?,?,?,?)";

        StringBuilder sb = new StringBuilder();
        // With a null array nothing is added to the map, and the method still returns true.
        if (depts != null) {
            for (int i = 0; i < depts.length; i++) {
                String deptid = depts[i];
                // A leading "D_" is stripped, so "D_a" and "a" select the same department.
                if (deptid.startsWith("D_")) {
                    deptid = deptid.substring(2);
                }

                // 根节点时取内存树中的全部部门
                if (deptid.equals("root_node_id")) {
                    Tree sysdeptTree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
                    List lis = sysdeptTree.getAllNodes();
                    for (int j = 0; j < lis.size(); j++) {
                        Dept d = (Dept) lis.get(j);
                        deptid = d.getId();
                        // The OR chain is built from the "xxx" marker, which each query below
                        // replaces with its own column name.
                        if (sb.length() == 0) {
                            sb.append(" xxx = '" + deptid + "' ");
                        } else {
                            sb.append(" or ").append("xxx = '" + deptid + "' ");
                        }
                    }
                    break;
                }

                // For ids before the root, the prefix depends on the index: the first id has none,
                // and each later id is joined with " or ". For ["D_a","b"] this gives " xxx = 'a'
                // or xxx = 'b'".
                if (i == 0) {
                    sb.append(" xxx = '" + deptid + "'");
                } else {
                    sb.append(" or ").append("xxx = '" + deptid + "'");
                }
            }
            String sql1 = "select ID,POSITION_ID,DEPT_ID from TOR_HORIZON_POSITION_DEPT where " + sb.toString().replaceAll("xxx", "DEPT_ID");
            // Each selected row is used directly as the parameter list of the matching insert, so
            // the select column order must match the insert column order.
            List pdList = Access.getMultiList(sql1, null, dbIdentifier);
            String sql2 = "select t.ID,t.POSITION_NAME,t.CREATED,t.MODIFIED,t.CREATOR,t.MODIFICATOR,t.RECYCLE,t.POSITION_CODE,t.PARENT_ID,t.POSITION_DEPT,t.POSITION_DESCRIPTION,t.PARENT_NAME " +
                    "from TO_HORIZON_POSITION t, TOR_HORIZON_POSITION_DEPT tor where t.id = tor.POSITION_ID and (" + sb.toString().replaceAll("xxx", "tor.DEPT_ID") + ")";
            List posList = Access.getMultiList(sql2, null, dbIdentifier);
            String sql3 = "select t.ID,t.USER_ID,t.POSITION_ID,t.JOIN_TIME,t.QUIT_TIME,t.ACTIVE,t.ORDER_NO " +
                    "from TOR_HORIZON_USER_POSITION t,TOR_HORIZON_POSITION_DEPT tor where t.POSITION_ID = tor.POSITION_ID " +
                    "and (" + sb.toString().replaceAll("xxx", "tor.DEPT_ID") + ")";
            List puList = Access.getMultiList(sql3, null, dbIdentifier);
            // Both deletes go in first with null parameters, so the LinkedHashMap order puts them
            // before any inserts.
            insertMapSql.put(delsql1, null);
            insertMapSql.put(delsql2, null);
            // An insert is added only when its select returned rows, so an empty result leaves the
            // tables cleared by the deletes.
            if (posList != null && !posList.isEmpty())
                insertMapSql.put(insertsql1, posList);
            if (pdList != null && !pdList.isEmpty())
                insertMapSql.put(insertsql2, pdList);
            if (puList != null && !puList.isEmpty())
                insertMapSql.put(insertsql3, puList);

            return true;
        }
        return true;
    }

}
