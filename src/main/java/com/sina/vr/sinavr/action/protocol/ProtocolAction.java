/*
 * Protocol-level action whose run chooses the final action; getAction runs, then returns it.
 */
package com.sina.vr.sinavr.action.protocol;

import com.sina.vr.sinavr.action.Action;

public abstract class ProtocolAction extends Action {

    protected Action action;

    public Action getAction(){
        run();
        return action;
    }
}
