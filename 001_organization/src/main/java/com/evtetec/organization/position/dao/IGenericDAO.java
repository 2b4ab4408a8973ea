package com.evtetec.organization.position.dao;

import com.evtetec.db.module.Pages;

import java.io.Serializable;
import java.util.List;

/**
 * T is the stored model type and PK its primary key type, which must be Serializable.
 */
public interface IGenericDAO<T, PK extends Serializable> {

	/**
	 * 热点模型-根据主键id获取数据
	 * @param id
	 * @return
	 * */
	public T getById(PK id);
	
	/**
	 * 热点模型-获取所有元素
	 * @return
	 * */
	public List<T> getAll();
	public List<T> getAllByPaging(Pages page);
	
	/**
	 * 模型--oper
	 * @param t
	 * @return
	 * */
	public boolean save(T t);					//保存
	public boolean delete(T t);					//删除
	public boolean update(T t);					//更新

}
