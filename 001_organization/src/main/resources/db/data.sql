-- Fixed rows of the organization module: roots, system parameters, system roles, the admin user and the default tenant.

insert into TO_HORIZON_DEPT (ID, DEPT_NAME, DEPT_LEVEL, DEPT_CODE, PARENT_ID, ORDER_NO) values ('root_node_id', '部门根', -1, 'root', null, 0);
insert into TO_HORIZON_DEPT (ID, DEPT_NAME, DEPT_LEVEL, DEPT_CODE, PARENT_ID, ORDER_NO, CREATEDATE, IS_INDEPENDENT, DN)
  values ('hz_org_unit', '总部', 0, 'hzorg', 'root_node_id', 1, '2026-01-01 00:00:00', 0, 'o=hzorg');
insert into TO_HORIZON_GROUP (ID, GROUP_NAME, GROUP_CODE, PARENT_ID, ORDER_NO) values ('root_node_id', '工作组根', 'root', null, 0);
insert into TO_HORIZON_POSITION (ID, POSITION_NAME, POSITION_CODE, PARENT_ID, ORDER_NO) values ('root_node_id', '岗位树', 'root', null, 0);
insert into TO_HORIZON_POSITION_TYPE (ID, CATEGORY_NAME, CATEGORY_CODE, PARENT_ID, ORDER_NO)
  values ('HZ2882f64974315d01497444477d0016', '默认类别', 'default', 'root_node_id', 0);

insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p1', 'DEPT_ROOT_ID', 'root_node_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p2', 'DEPT_SUPER_ROOT_ID', 'root_node_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p3', 'DEPT_REC_ID', 'dept_rec_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p4', 'DEPT_ALL_ID', 'dept_all_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p5', 'DEPT_ALL_USER_ID', 'dept_all_user_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p6', 'GROUP_ROOT_ID', 'root_node_id');
insert into TS_HORIZON_SYSTEM_PARAMETER (ID, PARAM_NAME, PARAM_VALUE) values ('p7', 'GROUP_ALL_ID', 'group_all_id');

insert into TO_HORIZON_ROLE (ID, ROLE_NAME, ROLE_CODE, ROLE_TYPE, ROLE_CLASS, ORDER_NO, CREATE_TIME)
  values ('HZ402881321aa4f8ef011aa4ffb0a400', '系统管理员', 'SYSTEM_ADMINISTRATOR', 'sys', 'sys', 1, '2026-01-01 00:00:00');
insert into TO_HORIZON_ROLE (ID, ROLE_NAME, ROLE_CODE, ROLE_TYPE, ROLE_CLASS, ORDER_NO, CREATE_TIME)
  values ('HZ_ORGANIZATION_ADMINISTRATOR', '组织机构管理员', 'ORGANIZATION_ADMINISTRATOR', 'sys', 'sys', 2, '2026-01-01 00:00:00');

-- resources, a resource group and a menu of the platform that roles are granted
insert into TP_HORIZON_RESOURCE (ID, RES_NAME) values ('HZ_ORG_RES_DEPT', '部门管理');
insert into TP_HORIZON_RESOURCE (ID, RES_NAME) values ('HZ_ORG_RES_USER', '人员管理');
insert into TP_HORIZON_RESOURCE_GROUP (ID, RES_GROUP_NAME) values ('HZ_ORG_RES_GROUP', '组织机构管理');
insert into TPR_HORIZON_RESOURCE_GROUP (RES_ID, RES_GROUP_ID) values ('HZ_ORG_RES_DEPT', 'HZ_ORG_RES_GROUP');
insert into TPR_HORIZON_RESOURCE_GROUP (RES_ID, RES_GROUP_ID) values ('HZ_ORG_RES_USER', 'HZ_ORG_RES_GROUP');
insert into TS_HORIZON_MENU (ID, MENU_NAME) values ('HZ_ORG_MENU', '组织机构');

insert into TO_HORIZON_USER (ID, NAME, LOGIN_NAME, EMAIL, ACTIVE, ORDER_NO, USER_STYLE, REGISTER_TIME, PASSWORD, FIRSTNAME, GIVENNAME, F9, F10)
  values ('admin', '系统管理员', 'admin', 'admin@org.example', 1, 1, 'default', '2026-01-01 00:00:00', 'FjZp32TSSjE=', '系统', '管理员', 'xitong', 'x');
insert into TO_HORIZON_USER_INFO (ID, USER_ID) values ('admin_info', 'admin');
insert into TOR_HORIZON_USER_DEPT (ID, USER_ID, DEPT_ID, ACTIVE, ORDER_NO, ISDEFAULT) values ('admin_dept', 'admin', 'hz_org_unit', 1, 1, 1);
insert into TPR_HORIZON_OBJ_ROLE (ID, ROLE_ID, OBJECT_ID, OBJECT_TYPE, ORDER_NO, VERIFY_TYPE, GRANT_FLAG)
  values ('admin_role', 'HZ402881321aa4f8ef011aa4ffb0a400', 'admin', 'U', 0, 0, 1);

insert into TS_HORIZON_TENANT (TENANT_CODE, TENANT_ORGRANGE, TENANT_ORGTYPE, TENANT_ADMIN) values ('system', null, '0', 'U_admin');
