/*
 * Scene entity on device that keeps the scene name in the device-name slot and its member entries
 * in devContains. The entries convert to and from a semicolon-separated string.
 */
package net.ralvolio.mobileimsdk.android.device;

import com.taldera.o2o.fragment.blddh.device;

import java.util.ArrayList;
import java.util.List;

public class SceneType extends device{
	
	
	public boolean isExpand = false;
	
	/**
	 * Always non-null, so getContainStr never needs a null check.
	 */
	public List<String> devContains = new ArrayList<String>();
	
	public SceneType() {}
	
	/**
	 * Copies the entries into this object's own list, so later changes to the caller's list do not
	 * reach the scene; the id is empty and the scene starts offline and unchecked.
	 */
	public SceneType(String type,boolean isExpand,List<String> devContains) {
		super("",type,false, false);
		this.isExpand = isExpand;
		this.devContains.addAll(devContains);
	}
	
	/**
	 * split drops trailing empty pieces, so "a;b;" yields [a, b], while "" yields one empty entry.
	 */
	public SceneType(String type,boolean isExpand,String strDevContains){
		this(type, isExpand,strDevContains.split(";"));
	}
	
	public SceneType(String type,boolean isExpand,String[] strDevContains){
		this(type, isExpand,asArrayToList(strDevContains));
	}
	
	public String getContainStr(){
		return stringJoin(devContains, ";");
	}
	
	public static <E> List<E> asArrayToList(E[] strDevContains){
		 List<E> list = new ArrayList<E>();
		    for(E e : strDevContains) {
		        list.add(e);
		    }
		    return list;
	}
	
    /**
     * Returns "" for a null or empty list; for [a, b, c] with ";" it appends a, then ";b", then
     * ";c", giving "a;b;c".
     */
    public static String stringJoin(List<String> list, String split) {

        StringBuilder sb = new StringBuilder();

        if (list != null) {
            if (list.size() > 0) {
                sb.append(list.get(0));

                if (list.size() > 1) {
                    for (int i = 1; i < list.size(); i++) {
                        sb.append(split);
                        sb.append(list.get(i));
                    }
                }
            }

        }

        return sb.toString();
    }
    
	
	
}
