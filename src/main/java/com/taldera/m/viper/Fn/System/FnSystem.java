/*
 * Loads a key-value configuration from a hidden XML file into a map that is read through
 * getString. reload tries the external-storage path first and then a root path, parses <string>
 * elements whose first attribute is the key and whose text is the value, and replaces the map. On
 * any failure it makes sure the map exists and sets shortname and longname to empty strings.
 * getString turns a missing map or key into an empty string, and getShortName and getLongName read
 * those two default keys.
 */
package com.taldera.m.viper.Fn.System;

import android.os.Environment;
import android.util.Xml;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FnSystem
{
    public final static String Tag = "FnSystem :";
    public final static String SYSTEM_CFG_NAME = ".system";
    public final static String[] SYSTEM_CFG_DIR = new String[]{Environment.getExternalStorageDirectory() + "/.system/.factory/", "/.system/.factory/"};
    public final static String[] DEF_SYSTEM_KEY_STRINGS = new String[] {"shortname", "longname"};
    public final static String[] DEF_SYSTEM_VALUE_STRINGS = new String[] {"", ""};
    public Map<String, String> map;
    
    public void reload()
    {
        File file=null;
        try
        {
            for(int n=0; n< SYSTEM_CFG_DIR.length; n++)
            {
                file=new File(SYSTEM_CFG_DIR[n], SYSTEM_CFG_NAME);
                if (file.exists())
                {
                    break;
                }
            }

            // If no candidate exists, file is left as the last path and opening it throws, so
            // control goes to the defaults branch.
            FileInputStream fis = new FileInputStream(file);
            if (map != null)
            {
                // Clearing happens before parsing, so a parse failure leaves an empty map to which
                // the catch block adds only the defaults.
                map.clear();
            }
            try
            {
                map = getXml(fis);
            }
            finally
            {
                fis.close();
            }
            return;
        }catch(Exception e)
        {
            if (map == null)
            {
                map = new HashMap<String, String>();
            }
            // Index n pairs each default key with the value at the same position, so both arrays
            // must stay the same length.
            for (int n=0; n<DEF_SYSTEM_KEY_STRINGS.length; n++)
            {
                // 初始化默认值
                map.put(DEF_SYSTEM_KEY_STRINGS[n], DEF_SYSTEM_VALUE_STRINGS[n]);
            }
            e.printStackTrace();
        }
    }
    
    private Map<String, String> getXml(InputStream is) throws Exception
    {
        String tagName="";            // 临时变量，用于存放临时节点
        String tmpid=null,tmpvalue=null; // 存放键、值
        Map<String, String> hashMap = null;
        
        //调试用
        TkNetSocketOpt.ViperLogI(Tag, " in getXml");
        
        // A.1 创建XML解析器
        XmlPullParser parser;
        parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        // A.2 执行解析
        for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            // getName is null for text and document events, so tagName is only meaningful on tag
            // events.
            tagName= parser.getName();
            
            //调试用
            TkNetSocketOpt.ViperLogI(Tag, " name:" + tagName);

            switch(event)
            {
            case XmlPullParser.START_DOCUMENT:
                // START_DOCUMENT is the parser's first event, so the map exists before any END_TAG
                // stores into it.
                hashMap = new HashMap<String, String>();
                break;
            case XmlPullParser.START_TAG:
                if("string".equals(tagName))
                {
                    // The first attribute is taken as the key whatever its name, so <string
                    // name="shortname">X</string> yields key shortname and value X.
                    tmpid = parser.getAttributeValue(0); /* 第一个属性值作为键 */
                    
                    //调试用
                    TkNetSocketOpt.ViperLogI(Tag, " key:" + tmpid);
                }
                break;
            case XmlPullParser.TEXT:        // 文件内容
                //调试用
                TkNetSocketOpt.ViperLogI(Tag, " in TEXT");
                // Text is captured only inside a <string> tag; whitespace between other tags
                // arrives while tmpid is null and is skipped.
                if (tmpid != null)
                {
                    tmpvalue = parser.getText();
                    //调试用
                    TkNetSocketOpt.ViperLogI(Tag, " tmpvalue:" + tmpvalue);
                }
                break;
            case XmlPullParser.END_TAG:
                if("string".equals(tagName))
                {
                    // An empty element such as <string name="a"></string> produces no TEXT event,
                    // so the key maps to null, which getString returns as an empty string.
                    hashMap.put(tmpid, tmpvalue);
                    tmpvalue = tmpid = null; /* 重置 */
                }
                break;
            }
        }

        return hashMap;
    }
    
    public String getString(String key)
    {
        if(map == null)
        {
            return "";
        }
        String tmpval = map.get(key);
        if(tmpval == null)
        {
            return "";
        }
        
        return tmpval;
    }

    public String getShortName()
    {
        // Index 0 of the default keys is shortname; getLongName uses index 1, longname.
        return getString(DEF_SYSTEM_KEY_STRINGS[0]);
    }
    
    public String getLongName()
    {
        return getString(DEF_SYSTEM_KEY_STRINGS[1]);
    }
    
    public void PrintMap()
    {
        String tmpKey;
        String tmpVal;

        if(map == null)
        {
            return;
        }

        // Logs every entry; HashMap iteration order is unspecified, so the log order can vary.
        for(Map.Entry<String, String> entry : map.entrySet())
        {
            tmpKey = entry.getKey();
            tmpVal = entry.getValue();
            //调试用
            TkNetSocketOpt.ViperLogI(Tag, " key:[" + tmpKey + "] val:[" + tmpVal +"]");
        }

        return;
    }
}
