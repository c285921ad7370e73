/*
 * Keeps a static map from an id to a list of action-type strings, and runs each of them through
 * ActionUtils.runAction when notifyDataAction is called for that id. The map is static, so
 * registrations made through any instance are shared. Only the context used to run the actions
 * belongs to each instance.
 */
package com.sina.vr.sinavr.controller;

import android.content.Context;

import com.sina.vr.sinavr.action.ActionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Wathcer {


    /**
     * Duplicates are kept: an action added twice runs twice. deleteAction removes only the first
     * equal entry and leaves an empty list in the map.
     */
    private static final Map<Long,ArrayList<String>> map = new HashMap<Long,ArrayList<String>>();
    private Context context;

    public Wathcer(Context context){
        this.context = context;
    }

    public void addAction(long id ,String actionType){
        if(map.containsKey(id)){
            map.get(id).add(actionType);
        }else{
            ArrayList<String> list = new ArrayList<String>();
            list.add(actionType);
            map.put(id,list);
        }
    }

    public void deleteAction(long id ,String actionType){
        if(map.containsKey(id)){
            map.get(id).remove(actionType);
        }
    }

    public void notifyDataAction(long id){
        if(map.containsKey(id)){
            ArrayList<String> list = map.get(id);
            for(String s : list){
                ActionUtils.runAction(context,s);
            }
        }
    }
}
