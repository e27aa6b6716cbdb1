/*
 * Empty marker interface with no methods that the Feign client interfaces extend as a common
 * supertype.
 */
package com.calnelor.coop.mix.client;

public interface MixClient {

}
