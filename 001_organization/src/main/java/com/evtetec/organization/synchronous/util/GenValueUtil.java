/*
 * Resolves the value of one mapped field, either from an LDAP entry or from a row map already
 * built. Special marker keys take priority: they can produce a new UUID, the root id, a literal
 * constant, or an MD5 of all or part of the entry DN. Otherwise the key is used as an attribute
 * name or map key.
 */
package com.evtetec.organization.synchronous.util;

import com.evtetec.db.Access;
import com.evtetec.util.encrypt.MD5;

import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class GenValueUtil {
	//根节点id
	private static final String ROOT_NODE_ID = "root_node_id";
	//生成UUID
	private static final String HZ_UUID = "HZ_UUID";
	//上级DN的MD5值
	private static final String HZ_LDAP_PID_DN = "HZ_LDAP_PID_DN";
	//从ou开始的DN的MD5值
	private static final String HZ_LDAP_PUD_DN = "HZ_LDAP_PUD_DN";
	//DN的MD5值
	private static final String HZ_LDAP_DN = "HZ_LDAP_DN";
	//常量
	private static final String HZ_STATIC_VAR="HZ_STATIC_VAR_";
	//根节点
	private static final String HZ_ORG_ROOT="HZ_ORG_ROOT";
	
	 /**
     * 根据配置的key从LDAP数据中取值
     * 
     * @param attr
     * @param key
     * @param content
     * @return
     * @throws NamingException
     */
    public static String genValueLdap(Attributes attr,String key,String content) throws NamingException{
    	//特殊key值处理
		if(HZ_LDAP_DN.equals(key))return genMD5Id(content);
		if(HZ_UUID.equals(key))return Access.getUUID();
		// Hashes the parent DN, meaning the text after the first comma. For example,
		// "cn=a,ou=b,dc=c" hashes "ou=b,dc=c". With no comma, indexOf gives -1, so the whole DN is
		// hashed.
		if(HZ_LDAP_PID_DN.equals(key))return genMD5Id(content.substring(content.indexOf(",")+1));
		if(HZ_ORG_ROOT.equals(key))return ROOT_NODE_ID;
		// Matching is case-sensitive and finds the first "ou" anywhere in the DN. If there is
		// none, substring(-1) throws.
		if(HZ_LDAP_PUD_DN.equals(key))return  genMD5Id(content.substring(content.indexOf("ou")));
		// For example, HZ_STATIC_VAR_ACTIVE yields the constant "ACTIVE".
		if(key!=null&&key.startsWith(HZ_STATIC_VAR))return key.replace(HZ_STATIC_VAR, "");
		Attribute value = attr.get(key);
		// Only the attribute's first value is returned, and it is cast to String.
		return value==null?null:(String)value.get();
    }
    
    public static String genValueDb(Map data,Map dataMapping,String dataMapKey){
		String key = (String)dataMapping.get(dataMapKey);
		//特殊key值处理
		if(HZ_UUID.equals(key))return Access.getUUID();
		if(HZ_ORG_ROOT.equals(key))return ROOT_NODE_ID;
		if(key!=null&&key.startsWith(HZ_STATIC_VAR))return key.replace(HZ_STATIC_VAR, "");
		// The lookup uses the mapping value, matching how getDataList keys its result maps.
		return (String)data.get(dataMapping.get(dataMapKey));
    }
    
    public static String genMD5Id(String content){
    	MD5 md5 = new MD5();
    	String result =md5.getMD5ofStr(content);
    	return result ;
    }
}
