package com.taldera.o2o.fragment.blddh.bean;

/**
 * 设备类型
 */
public interface IBean{
}
