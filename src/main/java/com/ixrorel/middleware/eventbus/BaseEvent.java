/*
 * Event payload carrying one integer operation type; the no-argument constructor leaves it at 0.
 */
package com.ixrorel.middleware.eventbus;

public class BaseEvent {

    private int opertype;

    public BaseEvent() {
    }

    public BaseEvent(int opertype) {
        this.opertype = opertype;
    }

    public int getOpertype() {
        return opertype;
    }

    public void setOpertype(int opertype) {
        this.opertype = opertype;
    }
}
