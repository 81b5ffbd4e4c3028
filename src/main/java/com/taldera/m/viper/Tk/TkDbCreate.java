/*
 * Builds CREATE TABLE SQL from a table of column definitions. For example, {{"_id","INTEGER
 * PRIMARY KEY"},{"name","TEXT"}} yields "_id INTEGER PRIMARY KEY ,name TEXT ", which
 * CreateTableString wraps as "CREATE TABLE IF NOT EXISTS t ( ... );".
 */
package com.taldera.m.viper.Tk;

public final class TkDbCreate
{
	public static String CreateColumnString(String [][] DbItem)
	{
		String temp = new String();
		for(int i = 0;i < DbItem.length;i++)
		{
			temp += DbItem[i][0] + " ";
			temp += DbItem[i][1] + " ";
			
			// The comma is skipped after the last row; an empty array returns "", and only the
			// first two entries of each row are used.
			if(i == DbItem.length - 1)
				break;
			temp += ",";
		}
		
		return temp;
	}
	
	public static String CreateTableString(String TableName,String Column)
	{
		String SqlStatements = "CREATE TABLE IF NOT EXISTS " + TableName + " ( " + Column + " );";
		
		return SqlStatements;
		
	}
	

}
