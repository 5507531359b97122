package com.galvonex.erp.event;

/**
 * The user's ERP role changed.
 */
public class RoleChangedEvent {
}
