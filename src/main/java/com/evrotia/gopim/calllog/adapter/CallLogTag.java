/*
 * Carries the number bound to a recent-calls row for its dial click.
 */
package com.evrotia.gopim.calllog.adapter;

class CallLogTag {
    String name;
}
