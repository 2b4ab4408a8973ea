/*
 * Connects to an LDAP server with a simple bind, using the ldapUrl, ldapLoginDN and ldapPassword
 * entries. search runs a subtree query under a base DN. getDataList turns the matching entries
 * into maps keyed by mapping value, each holding the resolved value plus the entry's "dn"; those
 * maps later feed genValueDb. Connection and search failures are printed and return null, and
 * getDataList passes a null search result on as null.
 */
package com.evtetec.organization.synchronous.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapOperateUtil {
	 /**
     * 获取LDAP的连接
     * 
     * @return
     */
    public static InitialDirContext getLdapConnect(LinkedHashMap<String, String> baseConfig) {
		// The context factory is the JDK's built-in LDAP provider. The credentials are sent with
		// simple authentication.
		Hashtable envi = new Hashtable();;
        try {
            envi.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            envi.put(Context.PROVIDER_URL, baseConfig.get("ldapUrl"));
            envi.put(Context.SECURITY_AUTHENTICATION, "simple");
            envi.put(Context.SECURITY_PRINCIPAL,  baseConfig.get("ldapLoginDN"));
            envi.put(Context.SECURITY_CREDENTIALS, baseConfig.get("ldapPassword"));
            InitialDirContext iCnt = new InitialDirContext(envi);
            return iCnt ;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
	}
    
    /**
     * 关闭Ldap连接
     * 
     * @param iCnt 需要关闭的Ldap连接对象
     */
    public static void closeLdapConnect(InitialDirContext iCnt){
        try{
            if(iCnt != null){
                iCnt.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 通过过滤条件获取Ldap中的信息
     * 
     * @param iCnt Ldap连接对象
     * @param baseDN 查询根节点DN
     * @param filter 过滤条件
     * @return
     */
    public static NamingEnumeration search(InitialDirContext iCnt,String baseDN,String filter){
        SearchControls constraints = new SearchControls();
        // Subtree scope covers the base entry and all of its descendants.
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        NamingEnumeration result=null;
        try {
            // A NamingException leaves result null, which getDataList then reports and returns as
            // null.
            result= iCnt.search(baseDN, filter, constraints);
        } catch (NamingException e) {
            e.printStackTrace();
        }
        return result ;
    }
	
    /**
     * only the fields in the dataMappingConfig will record in the result map
     * @param dataMappingConfig LinkedHashMap with the key-mapValue
     * @param result NamingEnumeration from the query context
     * @return
     */
	public static List getDataList(Map dataMappingConfig,NamingEnumeration result){
    	if(result==null){
    		System.out.println("the value is null");
    		return null;
    	}
    	try {
    		List list = new ArrayList();
    		while (result.hasMore()) {
    			// Example: for mapping name=cn, the result map gets "cn" set to the cn attribute.
    			// A marker such as HZ_UUID is stored under its own name.
    			Set dataMapKeys = dataMappingConfig.keySet();;
    			Iterator dataMapiterator = dataMapKeys.iterator();
    			Map resultInfoMap = new HashMap();
    			Object obj=result.nextElement();
    			// Elements that are not SearchResult instances are skipped without adding a map.
    			if (obj instanceof SearchResult){
    				SearchResult rs = (SearchResult) obj ;
    				String dn =rs.getNameInNamespace() ; 
    				Attributes attr =rs.getAttributes();
    				// "dn" is always stored first. A mapping value of "dn" would overwrite it with
    				// that attribute's value.
    				resultInfoMap.put("dn", dn);
    				while(dataMapiterator.hasNext()){
    					String dataMapKey = (String)dataMapiterator.next();
    					if("HZ_DEL_FILTER".equals(dataMapKey))continue;
    					String valueKey =(String)dataMappingConfig.get(dataMapKey);
    					resultInfoMap.put(valueKey, GenValueUtil.genValueLdap(attr, valueKey,dn));
    				}
    				list.add(resultInfoMap);
    			}
    		}	
    		return list ;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}	
    	// An exception on any entry discards the whole list and returns null.
    	return null ;
    }
}
