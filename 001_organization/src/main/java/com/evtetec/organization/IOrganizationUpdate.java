/*
 * Declares add, update and delete operations on User, Dept and WorkGroup objects, plus adding and
 * removing users in a group, each reporting its outcome only as a boolean.
 */
package com.evtetec.organization;

import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;

public interface IOrganizationUpdate {
    boolean addUser(User user);

    boolean updateUser(User user);

    boolean deleteUsers(String[] userIds);

    /**
     * Users, departments and work groups each have both a single-id delete and an array delete.
     */
    boolean deleteUser(String userId);
    boolean addDept(Dept dept);

    boolean updateDept(Dept dept);

    boolean deleteDept(String deptId);

    boolean deleteDepts(String[] deptIds);

    boolean addWorkGroup(WorkGroup workGroup);

    boolean deleteWorkGroup(String groupId);

    boolean updateWorkGroup(WorkGroup workGroup);

    boolean addUser2Group(String userId, String groupId);

    boolean deleteUserFromGroup(String[] userIds, String groupId);

    boolean deleteWorkGroups(String[] groupIds);

}
