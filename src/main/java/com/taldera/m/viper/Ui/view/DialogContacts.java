/*
 * Holds one contact row's name and phone, plus an error text.
 */
package com.taldera.m.viper.Ui.view;

public class DialogContacts {
    public String name;
    public String phone;
    public String error;
}
