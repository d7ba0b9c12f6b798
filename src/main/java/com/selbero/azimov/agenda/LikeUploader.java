/*
 * Holds one message and hands it to MessageService on upload; calling upload before setMessage, or
 * after setting null, sends nothing.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.content.Message2;
import com.selbero.azimov.services.MessageService;

/**
 * Sends a post written on the device to the server (MessageService.postMessage), which keeps it as
 * synced once the server has it.
 */
public class LikeUploader {

    private Message2 message;

    public void setMessage(Message2 message) {
        this.message = message;
    }

    public void upload() {
        if (message != null) {
            MessageService.getInstance().postMessage(message);
        }
    }
}
