/*
 * Serializable holder of one server message text, read and replaced through its getter and setter.
 */
package com.solribex.mesghal;

import java.io.Serializable;

public final class ServerMessage implements Serializable {

    private String message;

    public final String getMessage() {
        return message;
    }

    public final void setMessage(final String newMessage) {
        this.message = newMessage;
    }

}
