package com.sina.vr.sinavr.modle;

/**
 * Contract for string-keyed stores shared by the modle singletons.
 */
public interface Modle<T> {

    //添加数据
    void add(String key,T t);

    //删除数据
    void delete(String key);

    //获取数据
    T get(String key);

    //清空数据
    void clear();
}
