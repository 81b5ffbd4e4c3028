package com.taldera.o2o.adapter;

/**
 * 个人中心-权益卡-适配器
 * 
 */
public class HorizontalRightsAdapter
{

}
