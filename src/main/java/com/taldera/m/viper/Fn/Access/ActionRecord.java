/*
 * Mutable holder for an action's id, text, result and time, with state starting at 0.
 */
package com.taldera.m.viper.Fn.Access;

public class ActionRecord
{
    public  ActionRecord(){
    }

    public String id;
    public String action;
    public String result;
    public String time;
    public int state=0;
}
