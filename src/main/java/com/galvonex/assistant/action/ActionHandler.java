/*
 * Receives a finished card action, e.g. after CardActionDispatcher has added the uploaded image
 * ids.
 */
package com.galvonex.assistant.action;

import com.galvonex.assistant.net.model.ButtonClick;

/**
 * Carries out a card action for the screen: opens its link or sends it to the assistant.
 */
public interface ActionHandler {
    void handle(ButtonClick action);
}
