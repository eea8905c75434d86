/*
 * Event extending BusEvent that wraps a single Kv script object, fixed at construction and exposed
 * by getScript.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

public class ExecScriptEvent extends BusEvent {
    private Kv script;

    public ExecScriptEvent(Kv script) {
        this.script = script;
    }

    public Kv getScript() {
        return script;
    }
}
