/*
 * Contract for objects that consume a raw response string after a request finishes.
 */
package com.quabetix.parents.rest;

public interface Processor {
    void parse(int currentWeekView, String response, String paramId);
}
