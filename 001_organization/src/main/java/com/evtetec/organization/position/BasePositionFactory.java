/*
 * Hands out new data-access and service objects for positions and position types, each bound to
 * the database identifier the caller passes. The enum gives a single shared factory without
 * instance state, so callers reach it through a constant and get a fresh object on every call.
 */
package com.evtetec.organization.position;

import com.evtetec.organization.position.dao.positon.IPositionDao;
import com.evtetec.organization.position.dao.positon.PositionDao;
import com.evtetec.organization.position.dao.type.IPositionTypeDao;
import com.evtetec.organization.position.dao.type.PositionTypeDao;
import com.evtetec.organization.position.service.PositionTypeInterface;
import com.evtetec.organization.position.service.impl.PositionTypeImpl;

public enum BasePositionFactory {
	/**
	 * Neither constant holds state, so both behave the same.
	 */
	INSTANCE, PositionFactory;
	
	/**
	 * 创建岗位类型数据访问对象
	 * @return 岗位类型数据访问接口实例对象
	 */
	public IPositionTypeDao positionTypeDao(String dbIdentifier){
		// Each call builds a new DAO; nothing is cached or shared between callers.
		return new PositionTypeDao(dbIdentifier);
	}
	
	/**
	 * 创建岗位数据访问对象
	 * @return 岗位数据访问接口实例对象
	 */
	public IPositionDao positionDao(String dbIdentifier){
		return new PositionDao(dbIdentifier);
	}
	
	/**
	 * 创建岗位类型服务接口实例对象
	 * @return 岗位类型服务接口实例对象
	 */
	public PositionTypeInterface positionTypeService(String dbIdentifier){
		return new PositionTypeImpl(dbIdentifier);
	}
	
	/**
	 * 创建岗位服务接口实例对象
	 * @return 岗位服务接口实例对象
	 */
	public com.evtetec.organization.position.service.PositionOperInterface positionService(String dbIdentifier){
		// Fully qualified because this package also has its own PositionOperInterface and
		// PositionOperImpl.
		return new com.evtetec.organization.position.service.impl.PositionOperImpl(dbIdentifier);
	}
}
