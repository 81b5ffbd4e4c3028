/*
 * Callback contract for a component whose displayed title can be set by others.
 */
package com.taldera.o2o.common;

/**
 * 更换标题申明接口
 *
 */
public interface ChangeTitle
{
    public void  changeTitle(String title);
}
