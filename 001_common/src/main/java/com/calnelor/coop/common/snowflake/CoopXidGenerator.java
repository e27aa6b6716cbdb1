/*
 * Pluggable ID source that IdGenerator prefers over its snowflake worker once registered.
 */
package com.calnelor.coop.common.snowflake;

public interface CoopXidGenerator {
    long nextId();

    long[] nextIds(int idCount);

    String getNamespace();

}
