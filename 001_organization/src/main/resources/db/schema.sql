-- Tables and views of the organization module (H2, MODE=Oracle). Run once when the database is created.

create table TO_HORIZON_USER (
  ID varchar(64) primary key, NAME varchar(200), LOGIN_NAME varchar(100), EMAIL varchar(200), ACTIVE int,
  ORDER_NO bigint, USER_STYLE varchar(100), DELETE_TIME varchar(32), REGISTER_TIME varchar(32), PASSWORD varchar(256),
  FIRSTNAME varchar(100), GIVENNAME varchar(100), EMP_NUM varchar(100), CERTIFICATE varchar(200), SEX varchar(10),
  BIRTH_DATE varchar(32), HAS_IMAGE varchar(10), TELEPHONE varchar(100), CELLPHONE varchar(100), CERT_TYPE varchar(100),
  CERT_NO varchar(100), POSTCODE varchar(50), ADDRESS varchar(500), IP varchar(100), COMMENTS varchar(1000),
  SEC_ID varchar(64), ENGNAME varchar(200), POSITION varchar(200), FAX varchar(100), DN varchar(1000),
  WORK_DESC varchar(1000), TELEPHONE_HOME varchar(100), OTHER_POSITION varchar(200), LDAP_UNID varchar(200),
  F1 varchar(500), F2 varchar(500), F3 varchar(500), F4 varchar(500), F5 varchar(500), F6 varchar(500),
  F7 varchar(500), F8 varchar(500), F9 varchar(500), F10 varchar(500)
);

create table TO_HORIZON_USER_INFO (
  ID varchar(64) primary key, USER_ID varchar(64), SEX varchar(10), BIRTH_DATE varchar(32), HAS_IMAGE varchar(10),
  TELEPHONE varchar(100), CELLPHONE varchar(100), CERT_TYPE varchar(100), CERT_NO varchar(100), POSTCODE varchar(50),
  ADDRESS varchar(500), IP varchar(100), COMMENTS varchar(1000)
);

create table TO_HORIZON_USER_PASSWORD (
  ID varchar(64) primary key, USER_ID varchar(64), PASSWORD varchar(256), OPER_TIME varchar(32), GROUP_FLAG int
);

create table TO_HORIZON_USER_PWD_SAFE (ID varchar(64) primary key, USERID varchar(64), OPER_TIME varchar(32));

create table TO_HORIZON_DEPT (
  ID varchar(64) primary key, DEPT_NAME varchar(200), DEPT_LEVEL int, DEPT_CODE varchar(100), PARENT_ID varchar(64),
  ORDER_NO bigint, CREATEDATE varchar(32), LEADER varchar(1000), ADMIN_ID varchar(1000), SEC_ID varchar(1000),
  DESIGNER_ID varchar(1000), DEPT_REMARK varchar(1000), COMMENTS varchar(1000), DN varchar(1000), IS_INDEPENDENT int,
  SHORT_NAME varchar(200), DEPT_GRADE varchar(50), LDAP_UNID varchar(200),
  F1 varchar(500), F2 varchar(500), F3 varchar(500), F4 varchar(500), F5 varchar(500)
);

create table TOR_HORIZON_USER_DEPT (
  ID varchar(64) primary key, USER_ID varchar(64), DEPT_ID varchar(64), JOIN_TIME varchar(32), QUIT_TIME varchar(32),
  ACTIVE int, ORDER_NO bigint, ISDEFAULT int
);

create table TO_HORIZON_DEPT_ADMIN (
  ID varchar(64) primary key, USER_ID varchar(64), DEPT_ID varchar(64), OPER_TYPE varchar(10), ORG_TYPE varchar(10)
);

create table TO_HORIZON_GROUP (
  ID varchar(64) primary key, GROUP_NAME varchar(200), GROUP_CODE varchar(100), PARENT_ID varchar(64), ORDER_NO bigint,
  CREATE_TIME varchar(32), GROUP_REMARK varchar(1000), COMMENTS varchar(1000), DN varchar(1000), IS_INDEPENDENT int,
  SHORT_NAME varchar(200), ACTIVE int, DEPT_ID varchar(64),
  F1 varchar(500), F2 varchar(500), F3 varchar(500), F4 varchar(500), F5 varchar(500)
);

create table TOR_HORIZON_USER_GROUP (
  ID varchar(64) primary key, USER_ID varchar(64), WORKGROUP_ID varchar(64), JOIN_TIME varchar(32),
  QUIT_TIME varchar(32), ACTIVE int, ORDER_NO bigint
);

create table TO_HORIZON_POSITION (
  ID varchar(64) primary key, POSITION_NAME varchar(200), POSITION_CODE varchar(100), PARENT_ID varchar(64),
  PARENT_NAME varchar(200), POSITION_DEPT varchar(64), POSITION_DESCRIPTION varchar(1000), POSITION_TYPE_ID varchar(64),
  ORDER_NO bigint, CREATED varchar(32), MODIFIED varchar(32), CREATOR varchar(100), MODIFICATOR varchar(100),
  RECYCLE varchar(10)
);

create table TO_HORIZON_POSITION_TYPE (
  ID varchar(64) primary key, CATEGORY_NAME varchar(200), CATEGORY_CODE varchar(100), PARENT_ID varchar(64),
  ORDER_NO bigint, COMMENTS varchar(1000), CREATED varchar(32), MODIFIED varchar(32), CREATOR varchar(100),
  MODIFICATOR varchar(100)
);

create table TOR_HORIZON_POSITION_OBJ (
  ID varchar(64) primary key, POSITION_ID varchar(64), OBJECT_ID varchar(64), OBJECT_TYPE varchar(10), DEPT_ID varchar(64)
);

create table TOR_HORIZON_POSITION_DEPT (ID varchar(64) primary key, POSITION_ID varchar(64), DEPT_ID varchar(64));

create table TOR_HORIZON_USER_POSITION (
  ID varchar(64) primary key, USER_ID varchar(64), POSITION_ID varchar(64), JOIN_TIME varchar(32), QUIT_TIME varchar(32),
  ACTIVE int, ORDER_NO bigint, OBJECT_TYPE varchar(10), IS_PT varchar(10)
);

create table TO_HORIZON_ROLE (
  ID varchar(64) primary key, ROLE_NAME varchar(200), ROLE_CODE varchar(100), ROLE_TYPE varchar(50),
  ROLE_CLASS varchar(50), ORDER_NO bigint, CREATE_TIME varchar(32), ORG_ID varchar(64)
);

create table TPR_HORIZON_OBJ_ROLE (
  ID varchar(64) primary key, ROLE_ID varchar(64), OBJECT_ID varchar(64), OBJECT_TYPE varchar(10), ORDER_NO bigint,
  VERIFY_TYPE int, GRANT_FLAG int
);

create table TPR_HORIZON_OBJ_RESOURCE (
  ID varchar(64) primary key, OBJECT_ID varchar(64), OBJECT_TYPE varchar(10), RES_OBJECT_ID varchar(64), RES_TYPE int,
  ORDER_NO bigint
);

create table TP_HORIZON_ROLE (
  ID varchar(64) primary key, ROLE_ID varchar(64), RES_ID varchar(64), RES_TYPE int, RES_GROUP_ID varchar(64)
);

-- business permissions on departments and work groups: USER_ID may do OPER_TYPE on OBJECT_ID
create table TP_HORIZON_DEPT (ID varchar(64) primary key, OBJECT_ID varchar(64), USER_ID varchar(64), OPER_TYPE varchar(50));
create table TP_HORIZON_GROUP (ID varchar(64) primary key, OBJECT_ID varchar(64), USER_ID varchar(64), OPER_TYPE varchar(50));

create table TP_HORIZON_RESOURCE (ID varchar(64) primary key, RES_NAME varchar(200));
create table TP_HORIZON_RESOURCE_GROUP (ID varchar(64) primary key, RES_GROUP_NAME varchar(200));
create table TS_HORIZON_MENU (ID varchar(64) primary key, MENU_NAME varchar(200));
create table TPR_HORIZON_RESOURCE_GROUP (RES_ID varchar(64), RES_GROUP_ID varchar(64));
create table TPR_HORIZON_RESOURCE_ORG (ID varchar(64) primary key, RES_ID varchar(64), RES_TYPE int);

create table TS_HORIZON_SYSTEM_PARAMETER (ID varchar(64), PARAM_NAME varchar(100) primary key, PARAM_VALUE varchar(1000));

create table TS_HORIZON_SERVER (ID varchar(64) primary key, SERVER_DN varchar(1000), ISLOCAL varchar(10));

create table TS_HORIZON_TENANT (
  TENANT_CODE varchar(100) primary key, TENANT_ORGRANGE varchar(4000), TENANT_ORGTYPE varchar(10), TENANT_ADMIN varchar(100)
);

create table TSR_HORIZON_TENANT_MODULE (
  ID varchar(64) primary key, TENANT_CODE varchar(100), FUN_TYPE varchar(50), USSD_ID varchar(64)
);

create table TO_HORIZON_CONFIG (ID varchar(64) primary key, APP_NAME varchar(200), MODEL varchar(50), CONTENT varchar(4000));

-- attachments: an uploaded file, linked to the user (or other object) that it belongs to
create table TA_HORIZON_INFO (
  ID varchar(64) primary key, USER_ID varchar(64), FILE_NAME varchar(500), FILE_CONTENT_ID varchar(64)
);

create view VO_HORIZON_USER as select * from TO_HORIZON_USER;
create view VO_HORIZON_DEPT as select * from TO_HORIZON_DEPT;
create view VO_HORIZON_DEPT_ADMIN as select * from TO_HORIZON_DEPT_ADMIN;
create view VOR_HORIZON_USER_DEPT as select * from TOR_HORIZON_USER_DEPT;
