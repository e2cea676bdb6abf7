/*
 * Wraps an ORMLite Dao for one entity type and key type. It gives subclasses read, insert, delete
 * and update calls that catch SQLException, print the stack trace and return a fallback value
 * instead of throwing. Each method goes straight to the Dao, which is the only state and can be
 * replaced with setDao.
 */
package com.velnovex.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 所有DBM的通用类。 T代表各表对应的java实体类，ID代表实体类主键的类型。 生成dao时，需传入这两种类型
 * 
 */
public abstract class AbstractDBM<T, ID> {

    /** 子类DBM都继承此Dao */
    public Dao<T, ID> dao;

    public AbstractDBM(Dao<T, ID> dao) {
	this.dao = dao;
    }

    public Dao<T, ID> getDao() {
	return dao;
    }

    public void setDao(Dao<T, ID> dao) {
	this.dao = dao;
    }

    /**
     * 查询所有
     */
    public List<T> getAll() {
	// Returns null on failure, which lets callers tell a failed query apart from an empty table.
	List<T> resultList = null;
	try {
	    resultList = dao.queryForAll();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return resultList;
    }

    /**
     * 添加一条数据
     * 
     * @return 若成功添加记录，则返回>0
     */
    public int addOne(T t) {
	Dao.CreateOrUpdateStatus stat = null;
	try {
	    // If createOrUpdate throws, the code falls back to a plain create and returns that call's
	    // row count. If create fails too, both traces are printed and -1 is returned.
	    stat = dao.createOrUpdate(t);
	} catch (SQLException e) {
	    try {
		return dao.create(t);
	    } catch (SQLException e1) {
		e1.printStackTrace();
		e.printStackTrace();
	    }
	}
	// A stored row gives the number of changed lines, for example 1.
	return stat == null ? -1 : stat.getNumLinesChanged();
    }

    /**
     * 添加多条数据
     * 
     * @param dataList
     *        要添加的数据列表
     */
    public void addList(List<T> dataList) {
	// Null or empty input does nothing; after that, each item is stored on its own, and a failure
	// on one item does not stop the rest.
	if (dataList == null || dataList.isEmpty())
	    return;
	for (T t : dataList) {
	    addOne(t);
	}
    }

    /**
     * 根据ID删除一行数据。
     */
    public int deleteById(ID id) {
	// A result of -1 means the call failed, while 0 means no row matched the id.
	int rows = -1;
	try {
	    rows = dao.deleteById(id);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return rows;
    }

    /**
     * 根据表实体类删除一行。
     */
    public int delete(T t) {
	int rows = -1;
	try {
	    rows = dao.delete(t);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return rows;
    }

    /**
     * 删除表中所有数据
     */
    public int deleteAll() {
	// Starts at 0, so a failed delete returns the same value as deleting from an empty table.
	int rows = 0;
	DeleteBuilder<T, ID> deleteBuilder = dao.deleteBuilder();
	try {
	    rows = deleteBuilder.delete();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return rows;
    }

    /**
     * 根据ID获得表中数据。
     */
    public T getOneById(ID id) {
	T t = null;
	try {
	    t = dao.queryForId(id);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return t;
    }

    /**
     * 更新
     */
    public int update(T data) {
	int rows = -1;
	try {
	    rows = dao.update(data);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return rows;
    }
}
