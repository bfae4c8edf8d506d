/*
 * Declares one query, isHeader, which the Skit model answers with false.
 */
package com.zaltalin.zaltalin.models.pojo;

public interface BaseSkit
{
    public boolean isHeader();
}
