/*
 * Stand-in for AgentWeb's com.just.agentweb.PermissionInterceptor (AgentWeb for the X5 engine can't be had).
 */
package com.just.agentweb;

public interface PermissionInterceptor {

    /** @return true to keep AgentWeb from asking for the permissions the page at url wants */
    boolean intercept(String url, String[] permissions, String action);
}
