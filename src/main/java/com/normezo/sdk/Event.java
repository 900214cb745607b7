package com.normezo.sdk;

/**
 * An event the EventQueue keeps for the report.
 */
interface Event {
}
